package mytrip.app.mytripprovider.Hellper;

import android.content.Context;

import com.google.gson.Gson;

import mytrip.app.mytripprovider.Manager.AppPreferences;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;

public class InstallPreference {

    /**
     * Parses the stored install data into a new object on every call, since callers change the
     * features they get; null when nothing is stored.
     */
    public static InstallClass GetInstall(Context context) {
        String install = AppPreferences.getString(context, "install");
        if (install == null) return null;
        return new Gson().fromJson(install, InstallClass.class);
    }
}

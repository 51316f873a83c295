/*
 * Renders the about-app screen. It inflates the layout, applies the app font, sets the host
 * activity's toolbar title, and shows the about-us HTML from the stored install settings in a text
 * view.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;

public class AboutAppFragment extends Fragment {
    MKLoader mkLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        FontManager.applyFont(getActivity(), view);
        initView(view);
        return view;
    }

    /**
     * Assumes the host is a ForgetPasswordActivity, because the cast fails for any other activity.
     */
    private void initView(View view) {
        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.Aboutapp));
        TextView body_text = view.findViewById(R.id.body_text);
        InstallClass install = InstallPreference.GetInstall(getActivity());
        // If there is no install object or it has no settings, an empty string is rendered, so the
        // text view stays blank.
        body_text.setText(Html.fromHtml(install != null && install.settings != null ? install.settings.getAbout_us() : ""));
        // The font is applied again to the text view after its text is set.
        FontManager.applyFont(getActivity(), body_text);
        mkLoader = view.findViewById(R.id.mkLoader);

    }
}

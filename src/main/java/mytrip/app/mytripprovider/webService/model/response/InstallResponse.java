/*
 * Gson response model that parses the JSON "data" object into an InstallClass, alongside the
 * RootResponse fields.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mytrip.app.mytripprovider.Medol.Install.InstallClass;

public class InstallResponse extends RootResponse {
    @SerializedName("data")
    @Expose
    public InstallClass data;
}

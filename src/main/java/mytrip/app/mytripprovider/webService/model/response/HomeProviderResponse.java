/*
 * Gson response model that parses the JSON "data" object into a HomeProvider.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mytrip.app.mytripprovider.Medol.Install.HomeProvider;

public class HomeProviderResponse extends RootResponse {
    /**
     * Left null when the response has no "data" key.
     */
    @SerializedName("data")
    @Expose
    public HomeProvider homeProvider;

}

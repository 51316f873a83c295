/*
 * Gson response model for one page of offers: the "Offers" array plus paging details, both read
 * through getters.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Offers;
import mytrip.app.mytripprovider.Medol.Paging;

public class OffersResponse  extends RootResponse {

    @SerializedName("Offers")
    @Expose
    public List<Offers> offers = null;
    public Paging paging;

    public List<Offers> getOffers() {
        return offers;
    }
    public Paging getPaging() {
        return paging;
    }
}

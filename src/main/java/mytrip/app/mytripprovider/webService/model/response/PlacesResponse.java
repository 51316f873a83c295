/*
 * Gson response model for one page of places: the "Places" array plus paging details, with a
 * setter that replaces the list.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Paging;
import mytrip.app.mytripprovider.Medol.Places.Places;

public class PlacesResponse extends RootResponse {
    @SerializedName("Places")
    @Expose
    public List<Places> Places = null;
    public Paging paging;

    public List<Places> getPlaces() {
        return Places;
    }

    public void setPlaces(List<Places> places) {
        Places = places;
    }

    public Paging getPaging() {
        return paging;
    }
}

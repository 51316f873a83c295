/*
 * Gson response model wrapping a single place parsed from the JSON "Place" object, exposed through
 * a getter and setter.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mytrip.app.mytripprovider.Medol.Places.Places;

public class PlaceResponse extends RootResponse {
    @Expose
    @SerializedName("Place")
    public Places Place;

    public Places getPlace() {
        return Place;
    }

    /**
     * Lets code swap the parsed place after deserialization.
     */
    public void setPlace(Places place) {
        Place = place;
    }
}

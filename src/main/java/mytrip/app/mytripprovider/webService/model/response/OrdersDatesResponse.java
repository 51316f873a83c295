/*
 * Gson response model holding the reservation list parsed from the JSON "Reservations" array.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Install.Reservations;

public class OrdersDatesResponse extends RootResponse {

    /**
     * Stays null when the response omits "Reservations", so callers should check it.
     */
    @SerializedName("Reservations")
    @Expose
    public List<Reservations> stringList;

}

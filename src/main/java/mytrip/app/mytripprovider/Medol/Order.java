/*
 * Order record as delivered by the server, including dates, price, status, reasons, the linked
 * place and user, reservations and selected features. Most values are plain getters over strings,
 * so callers must parse dates and price themselves.
 */
package mytrip.app.mytripprovider.Medol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.Medol.Places.Places;

public class Order {
    private String offer_id;
    private String payment_method_id;
    private String enter_at;
    private String leave_at;
    private String status;
    private String description;
    private String payment_details;
    private String cancel_reason;
    private String reject_reason;
    private String price;
    private String place_id;
    private String user_id;
    private String user_name;
    private String user_mobile;

    /**
     * The JSON key "CategoryFeatures" binds to PlaceFeatures items, not CategoryFeatures items.
     */
    @SerializedName("CategoryFeatures")
    @Expose
    private List<PlaceFeatures> CategoryFeatures;


    public int getId() {
        return id;
    }

    /**
     * Declared below its getter; the order of fields has no effect on behavior.
     */
    private int id;

    public String getPlace_id() {
        return place_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getOffer_id() {
        return offer_id;
    }

    public String getPayment_method_id() {
        return payment_method_id;
    }

    public String getEnter_at() {
        return enter_at;
    }

    public String getLeave_at() {
        return leave_at;
    }

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public String getPayment_details() {
        return payment_details;
    }

    public String getCancel_reason() {
        return cancel_reason;
    }

    public String getReject_reason() {
        return reject_reason;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Starts as an empty Places, so getPlace returns an object rather than null unless the field
     * is reassigned, for example to a JSON null.
     */
    private Places Place = new Places();

    public Places getPlace() {
        return Place;
    }

    @SerializedName("User")
    @Expose
    private User user = new User();

    public User getUser() {
        return user;
    }

    /**
     * Reservations come as strings; no parsing into dates is done here.
     */
    @SerializedName("order_reservations")
    @Expose
    private List<String> order_reservations;

    public List<String> getOrder_reservations() {
        return order_reservations;
    }

    public List<PlaceFeatures> getCategoryFeatures() {
        return CategoryFeatures;
    }

    public void setCategoryFeatures(List<PlaceFeatures> categoryFeatures) {
        CategoryFeatures = categoryFeatures;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_mobile() {
        return user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }
}

package mytrip.app.mytripprovider.Medol.Places;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Install.Cities;
import mytrip.app.mytripprovider.Medol.Install.Utilities;
import mytrip.app.mytripprovider.Medol.Offers;

/**
 * Gson model of a place; it also travels between screens as JSON in the "str_plces" extra.
 * The scalar fields bind by their names; "1" means yes for the amenity flags.
 */
public class Places {
    private int id;
    private String name;
    private String description;
    private String price;
    private String city_id;
    private String category_id;
    private String address;
    private String lat;
    private String lng;
    private String time_in;
    private String time_out;
    private String rate;
    private String comments_count;
    private String orders_count;
    private String offers_count;
    private String special_for;
    private String kids_allowed;
    private String Events_allowed;
    private String people_count;
    private String neighborhood;
    private String place_code;
    private String video_url;
    private String boards;
    private String boards_primary_size;
    private String boards_extra_size;
    private String boards_outer_size;
    private String boards_extension_size;
    private String kitchen_table_size;
    private String bathrooms;
    private String bedrooms;
    private String kitchen_oven;
    private String kitchen_refrigerator;
    private String kitchen_microwave;
    private String kitchen_coffee_machine;
    private String bathroom_wipes;
    private String bathroom_soap;
    private String bathroom_bath_tub;
    private String bathroom_shampoo;
    private String bathroom_Bathrobe;
    private String bathroom_shower;
    private List<String> order_reservations;
    private boolean is_favourite;

    @SerializedName("City")
    @Expose
    private Cities city;

    @SerializedName("Offer")
    @Expose
    private Offers offer;

    @SerializedName("Attachments")
    @Expose
    private List<Attachments> attachments;

    @SerializedName("Rates")
    @Expose
    private List<Rates> rates;

    @SerializedName("CategoryFeatures")
    @Expose
    private List<PlaceFeatures> categoryFeatures;

    @SerializedName("Utilities")
    @Expose
    private List<Utilities> utilities;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getTime_in() {
        return time_in;
    }

    public String getTime_out() {
        return time_out;
    }

    public String getRate() {
        return rate;
    }

    public String getComments_count() {
        return comments_count;
    }

    public String getOrders_count() {
        return orders_count;
    }

    public String getOffers_count() {
        return offers_count;
    }

    public String getSpecial_for() {
        return special_for;
    }

    public String getKids_allowed() {
        return kids_allowed;
    }

    public String getEvents_allowed() {
        return Events_allowed;
    }

    public String getPeople_count() {
        return people_count;
    }

    public String getNeighborhood() {
        return neighborhood;
    }

    public String getPlace_code() {
        return place_code;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getBoards() {
        return boards;
    }

    public String getBoards_primary_size() {
        return boards_primary_size;
    }

    public String getBoards_extra_size() {
        return boards_extra_size;
    }

    public String getBoards_outer_size() {
        return boards_outer_size;
    }

    public String getBoards_extension_size() {
        return boards_extension_size;
    }

    public String getKitchen_table_size() {
        return kitchen_table_size;
    }

    public String getBathrooms() {
        return bathrooms;
    }

    public String getBedrooms() {
        return bedrooms;
    }

    public String getKitchen_oven() {
        return kitchen_oven;
    }

    public String getKitchen_refrigerator() {
        return kitchen_refrigerator;
    }

    public String getKitchen_microwave() {
        return kitchen_microwave;
    }

    public String getKitchen_coffee_machine() {
        return kitchen_coffee_machine;
    }

    public String getBathroom_wipes() {
        return bathroom_wipes;
    }

    public String getBathroom_soap() {
        return bathroom_soap;
    }

    public String getBathroom_bath_tub() {
        return bathroom_bath_tub;
    }

    public String getBathroom_shampoo() {
        return bathroom_shampoo;
    }

    public String getBathroom_Bathrobe() {
        return bathroom_Bathrobe;
    }

    public String getBathroom_shower() {
        return bathroom_shower;
    }

    public Cities getCity() {
        return city;
    }

    public Offers getOffer() {
        return offer;
    }

    public List<Attachments> getAttachments() {
        return attachments;
    }

    public List<Rates> getRates() {
        return rates;
    }

    public List<PlaceFeatures> getCategoryFeatures() {
        return categoryFeatures;
    }

    public List<Utilities> getUtilities() {
        return utilities;
    }

    public List<String> getOrder_reservations() {
        return order_reservations;
    }

    public boolean isIs_favourite() {
        return is_favourite;
    }
}

package mytrip.app.mytripprovider.Medol.Places;

/**
 * Gson model of a feature on a place or an order; available means the place offers it (during
 * booking: that it is chosen).
 */
public class PlaceFeatures {
    private int id;
    private String category_feature_id;
    private String final_name;
    private String image;
    private String price;
    private boolean available;

    public int getId() {
        return id;
    }

    public String getCategory_feature_id() {
        return category_feature_id;
    }

    public String getFinal_name() {
        return final_name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}

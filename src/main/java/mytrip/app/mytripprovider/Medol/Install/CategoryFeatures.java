package mytrip.app.mytripprovider.Medol.Install;

/**
 * Gson model of a feature a category offers; available and the optional extra price are set by
 * the add/edit place screen.
 */
public class CategoryFeatures {
    public int id;
    private String final_name;
    private String image;
    private String price;
    private boolean available;

    public int getId() {
        return id;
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

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }
}

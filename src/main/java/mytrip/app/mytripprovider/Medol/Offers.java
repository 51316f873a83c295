package mytrip.app.mytripprovider.Medol;

/**
 * Gson model of an offer on a place.
 */
public class Offers {
    private int id;
    private String name;
    private String price;
    private String start_at;
    private String expired_at;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getStart_at() {
        return start_at;
    }

    public String getExpired_at() {
        return expired_at;
    }
}

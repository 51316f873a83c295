/*
 * Read-only record of one user's rating of a place, holding the rate and the review as strings. It
 * has no setters, so its fields are filled from outside the class and only read through getters,
 * wherever they are declared.
 */
package mytrip.app.mytripprovider.Medol.Places;

public class Rates {
    private int id;
    private String place_id;
    private String user_id;
    private String rate;

    public int getId() {
        return id;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getRate() {
        return rate;
    }

    public String getReview() {
        return review;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    private String review;
    private String created_at;
    private String updated_at;
}

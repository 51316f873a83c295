package mytrip.app.mytripprovider.Medol.Install;

/**
 * Gson model of who a place is meant for (families, singles...).
 */
public class PlaceSpecialFor {
    private int id;
    private String final_name;
    private String name_ar;

    public int getId() {
        return id;
    }

    public String getFinal_name() {
        return final_name;
    }

    public String getName_ar() {
        return name_ar;
    }
}

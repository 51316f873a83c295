package mytrip.app.mytripprovider.Medol.Install;

/**
 * Gson model of a city; final_name is the name in the request language.
 */
public class Cities {
    private int id;
    private String final_name;

    public int getId() {
        return id;
    }

    public String getFinal_name() {
        return final_name;
    }
}

package mytrip.app.mytripprovider.Medol;

/**
 * A home, menu or analytics card: id (a menu key or a count), title and drawable id.
 */
public class HomeCategory {
    private int id;
    private String name;
    private int imgRes;

    public HomeCategory(int id, String name, int imgRes) {
        this.id = id;
        this.name = name;
        this.imgRes = imgRes;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getImgRes() {
        return imgRes;
    }
}

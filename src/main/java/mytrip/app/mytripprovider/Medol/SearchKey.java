/*
 * Key–value pair with an optional id, used as a search field. Every value is a string and each one
 * can be changed through its setter.
 */
package mytrip.app.mytripprovider.Medol;

public class SearchKey {
    private String namekey;
    private String Value;
    private String id;

    public SearchKey(String namekey, String value, String id) {
        this.namekey = namekey;
        Value = value;
        this.id=id;
    }

    /**
     * Leaves id null, so getId returns null for pairs built this way.
     */
    public SearchKey(String namekey, String value) {
        this.namekey = namekey;
        Value = value;
    }

    public void setNamekey(String namekey) {
        this.namekey = namekey;
    }

    public void setValue(String value) {
        Value = value;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNamekey() {
        return namekey;
    }

    public String getValue() {
        return Value;
    }
}

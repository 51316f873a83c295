package mytrip.app.mytripprovider.Medol;

/**
 * Gson model of a list reply's "paging": the total count of items.
 */
public class Paging {
    private int total;

    public int getTotal() {
        return total;
    }
}

/*
 * Read-only holder for the provider home counts of places, offers and orders by state. With no
 * setters or constructor, every count stays 0 unless the fields are filled directly.
 */
package mytrip.app.mytripprovider.Medol.Install;

public class HomeProvider {
    private int Shalet_count;
    private int Resort_count;
    private int Offer_count;
    private int OrderNew;
    private int OrderAccepted;
    private int OrderRejected;
    private int OrderFinished;

    public int getShalet_count() {
        return Shalet_count;
    }

    public int getResort_count() {
        return Resort_count;
    }

    public int getOffer_count() {
        return Offer_count;
    }

    public int getOrderNew() {
        return OrderNew;
    }

    public int getOrderAccepted() {
        return OrderAccepted;
    }

    public int getOrderRejected() {
        return OrderRejected;
    }

    public int getOrderFinished() {
        return OrderFinished;
    }
}

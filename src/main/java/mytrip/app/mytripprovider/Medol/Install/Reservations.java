package mytrip.app.mytripprovider.Medol.Install;

import java.util.List;

/**
 * Gson model of one place's booked days, each "yyyy-MM-dd".
 */
public class Reservations {
    private String name;
    private List<String> reservation;

    public String getName() {
        return name;
    }

    public List<String> getReservation() {
        return reservation;
    }
}

package mytrip.app.mytripprovider.Hellper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Counts the booked days between two "yyyy-MM-dd" dates, both ends included; 0 when a date does
 * not parse or the end comes before the start.
 */
public class getCountOfDays {

    public static int getCountOfDays(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date startDate = format.parse(start);
            Date endDate = format.parse(end);
            long days = TimeUnit.MILLISECONDS.toDays(endDate.getTime() - startDate.getTime());
            return days < 0 ? 0 : (int) days + 1;
        } catch (ParseException e) {
            return 0;
        }
    }
}

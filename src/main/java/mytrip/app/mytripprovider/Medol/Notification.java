package mytrip.app.mytripprovider.Medol;

/**
 * Gson model of a notification; read_at is null while unread.
 */
public class Notification {
    private String title;
    private String message;
    private String read_at;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getRead_at() {
        return read_at;
    }
}

package mytrip.app.mytripprovider.Callback;

/**
 * Reports the contact dialog: the title, then the message.
 */
public interface InstallTwoValueStringCallback {
    void onStatusDone(String title, String message);
}

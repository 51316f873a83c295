package mytrip.app.mytripprovider.Callback;

/**
 * Reports a dialog outcome: "Yes", "No", "close"/"Close", or the text the user entered.
 */
public interface InstallCallback {
    void onStatusDone(String status);
}

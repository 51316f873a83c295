package mytrip.app.mytripprovider.Callback;

/**
 * Reports the rating dialog: the star count and the review text.
 */
public interface InstallTwoValueCallback {
    void onStatusDone(int rate, String comment);
}

/*
 * A reply that carries a notifications list beside the status block inherited from RootResponse;
 * the getter returns the parsed list exactly as Gson built it.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import mytrip.app.mytripprovider.Medol.Notification;

public class NotificationsResponse extends RootResponse {

    /**
     * Null when the reply has no "Notifications" key.
     */
    @SerializedName("Notifications")
    @Expose
    private List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }
}

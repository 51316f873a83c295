/*
 * The login reply: the inherited status block plus the provider's user record, which Gson reads
 * from the "User" key.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import mytrip.app.mytripprovider.Medol.Install.User;

public class LoginResponse extends RootResponse {

    @SerializedName("User")
    @Expose
    private User user;

    public User getUser() {
        return user;
    }
}

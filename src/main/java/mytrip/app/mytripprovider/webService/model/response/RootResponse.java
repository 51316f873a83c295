/*
 * Gson model of the status envelope; subclasses add their payload fields beside it. Callers
 * compare getStatus().getStatus() with literal strings and pass getMessage() on for display. Gson
 * leaves either field null when its key is missing.
 */
package mytrip.app.mytripprovider.webService.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The "status" object every reply carries: "success", "fail" or "error", and a message.
 */
public class RootResponse {

    @SerializedName("status")
    @Expose
    private Status status;

    public Status getStatus() {
        return status;
    }

    public static class Status {

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("message")
        @Expose
        private String message;

        public String getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }
}

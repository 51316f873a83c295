/*
 * Shared constants and mutable static state for the app: HTTP status codes and their reason
 * phrases, order and follow type codes, user type strings, server base URLs, and booking values
 * kept in static fields. Nothing here is per-instance, so every field is global to the process.
 */
package mytrip.app.mytripprovider.Manager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;

public class RootManager {
    //اعداد وريسبونس صح
    public static final int RESPONSE_CODE_OK = 200;

    /**
     * Standard HTTP error codes; each pairs with the reason phrase of the same suffix below, e.g.
     * 422 with "Unprocessable Entity".
     */
    public static final int RESPONSE_CODE_UNPROCESSABLE_ENTITY = 422;
    public static final int RESPONSE_CODE_BAD_REQUEST = 400;
    public static final int RESPONSE_CODE_CONFLICT = 409;
    public static final int RESPONSE_CODE_FORBIDDEN = 403;
    public static final int RESPONSE_CODE_NOT_FOUND = 404;
    public static final int RESPONSE_CODE_UNAUTHORIZED = 401;

    public static final int RESPONSE_CODE_CREATED = 201;
    public static final int RESPONSE_CODE_NO_CONTENT = 204;

    /**
     * Reason phrases as text, matching the standard phrase for the code of the same name.
     */
    public static final String RESPONSE_STATUS_OK = "OK";
    public static final String RESPONSE_STATUS_CREATED = "Created";
    public static final String RESPONSE_STATUS_NO_CONTENT = "No Content";


    public static final String RESPONSE_STATUS_UNPROCESSABLE_ENTITY = "Unprocessable Entity";
    public static final String RESPONSE_STATUS_BAD_REQUEST = "Bad Request";
    public static final String RESPONSE_STATUS_CONFLICT = "Conflict";
    public static final String RESPONSE_STATUS_FORBIDDEN = "Forbidden";
    public static final String RESPONSE_STATUS_NOT_FOUND = "Not Found";
    public static final String RESPONSE_STATUS_UNAUTHORIZED = "Unauthorized";

    ////orderStatus
    public static final int RESPONSE_ORDER_STATUS_PENDING = 0;
    /**
     * Order status codes continue from pending at 0 up to declined at 4.
     */
    public static final int RESPONSE_ORDER_STATUS_ACCEPTED = 1;
    public static final int RESPONSE_ORDER_STATUS_START_TRIP = 2;
    public static final int RESPONSE_ORDER_STATUS_END_TRIP = 3;
    public static final int RESPONSE_ORDER_STATUS_DECLINED = 4;

    //Follow
    public static final int Follow_User = 1;
    public static final int Follow_Advertisement = 2;
    public static final int Follow_Category = 3;

    /// status
    public static final String Type_Customer = "1";
    /**
     * User types are strings, not ints, unlike the other codes here, so compare them with equals.
     */
    public static final String Type_Provider = "2";

    public static final String device = "android";
    /**
     * API calls use the api/ path, while images and install data use the site root. The JVM
     * property mytrip.server (for example http://127.0.0.1:8089/) points them at another server.
     */
    public static final String URL = System.getProperty("mytrip.server", "https://trip-service.example/") + "api/";
    /**
     * Each base URL is read from the system property once, when the class is first loaded, so
     * setting the property later has no effect. The value needs a trailing slash, since URL
     * appends "api/" directly.
     */
    public static final String URL_INSTALL = System.getProperty("mytrip.server", "https://trip-service.example/");
    public static final String IMAGE_URL = System.getProperty("mytrip.server", "https://trip-service.example/");
    /**
     * Static and mutable, so the list and its fragments live as long as the class, not any screen.
     */
    public static List<Fragment> fragmentList = new ArrayList<>();
    public static boolean backToMyListProfile;

    /**
     * Booking fields start as empty strings, so reading one before assignment gives "" rather than
     * null.
     */
    public static String NameUser_Booking = "";
    public static String Start_Date_Booking = "";
    public static String End_Date_Booking = "";
    public static String Mobile_Booking = "";
    /**
     * Defaults to 1 until something assigns it.
     */
    public static int Payment_method = 1;
    public static List<PlaceFeatures> PlaceFeaturesFinal = new ArrayList<>();

    /**
     * These codes differ from the RESPONSE_ORDER_STATUS values above: here 2 means reject, while
     * there 2 means start trip, so the two sets cannot be swapped.
     */
    public static int Order_New = 0;
    public static int Order_Accept = 1;
    public static int Order_Reject = 2;
    public static int Order_Cancel = 3;
}

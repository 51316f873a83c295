/*
 * Declares the REST endpoints of the provider app as a Retrofit interface; Retrofit generates the
 * implementation, and each method returns an unexecuted Call that the caller must execute or
 * enqueue. Paths are relative and resolve against the base URL given to the Retrofit builder in
 * RetrofitWebService, whose interceptor adds the Accept, language and token headers. Bodies come
 * in three forms: form-url-encoded @Field values, a User object turned into JSON by the Gson
 * converter, or multipart parts. Some updates keep the HTTP verb POST and pass the intended verb
 * in a "_method" field or part. Overloads share one path and differ only in which optional fields
 * they send.
 */
package mytrip.app.mytripprovider.webService;

import java.util.List;
import java.util.Map;

import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.webService.model.response.HomeProviderResponse;
import mytrip.app.mytripprovider.webService.model.response.InstallResponse;
import mytrip.app.mytripprovider.webService.model.response.LoginResponse;
import mytrip.app.mytripprovider.webService.model.response.NotificationsResponse;
import mytrip.app.mytripprovider.webService.model.response.OrdersDatesResponse;
import mytrip.app.mytripprovider.webService.model.response.OrdersResponse;
import mytrip.app.mytripprovider.webService.model.response.PlaceResponse;
import mytrip.app.mytripprovider.webService.model.response.PlacesResponse;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Each method here maps to one request, and a Call object can run only once, so a repeat request
 * needs a fresh call to the method or Call.clone().
 */
public interface RetrofitService {


    /**
     * Form-encoded: the five values are sent as key=value pairs, and the int type is written as
     * its decimal text. The other auth endpoints below return the same LoginResponse.
     */
    @FormUrlEncoded
    @POST("auth/social_login")
    Call<LoginResponse> SocialLogin(@Field("provider")String provider,
            @Field("token")String token,
            @Field("type")int type,
            @Field("device_token")String device_token,
            @Field("device_type")String device_type

    );

    /**
     * The User object becomes the JSON body through the Gson converter; by default Gson leaves out
     * null fields, so only the populated properties reach the server.
     */
    @POST("auth/signup")
    Call<LoginResponse> createRegistration(@Body User user);

    /**
     * Same JSON-body mechanism and response type as createRegistration, with the User carrying the
     * login fields.
     */
    @POST("auth/login")
    Call<LoginResponse> createLogin(@Body User user);

    /**
     * Takes no parameters, so the user is identified only by the Authorization header that the
     * client interceptor adds when a stored user exists.
     */
    @GET("auth/me")
    Call<LoginResponse> GetProfile();


    /**
     * Sends the whole User as JSON; with Gson's defaults, fields left null are omitted rather than
     * sent as null.
     */
    @POST("auth/update")
    Call<LoginResponse> UpdateProfile(@Body User user);


    /**
     * All three values go as form fields exactly as given; no comparison of password and
     * confirmation happens in this method.
     */
    @FormUrlEncoded
    @POST("auth/change_password")
    Call<RootResponse> UpdateUserPassword(@Field("old_password")String old_password,
                                          @Field("password") String password,
                                          @Field("password_confirmation") String password_confirmation);

    @FormUrlEncoded
    @POST("auth/forget_password")
    Call<RootResponse> ForgetPassword(@Field("email")String email);

    /**
     * Sends email, new password, confirmation and code together as one form-encoded request.
     */
    @FormUrlEncoded
    @POST("auth/reset_password")
    Call<RootResponse> ResetPassword(@Field("email")String email,
                                     @Field("password")String password,
                                     @Field("password_confirmation")String password_confirmation,
                                     @Field("code")String code);


    @GET("install")
    Call<InstallResponse> GetInstall();

    /**
     * Paging goes in the query string, for example page=2 and per_page=10 give
     * notifications?page=2&per_page=10.
     */
    @GET("notifications")
    Call<NotificationsResponse> GetNotifications(@Query("page") int page, @Query("per_page") int per_page);

    @POST("notifications/read_all")
    Call<RootResponse> ReadAllNotifications();


    /**
     * Offers come back in the same PlacesResponse type as the place listings.
     */
    @GET("offers")
    Call<PlacesResponse> GetOffersList( @Query("page") int page,
                                        @Query("per_page") int per_page);


    @GET("home")
    Call<HomeProviderResponse> HomeProvider();

    /**
     * Same path as the other "places" queries below; only the query parameters differ.
     */
    @GET("places")
    Call<PlacesResponse> GetNewPlaces(@Query("page") int page, @Query("per_page") int per_page);

  /**
   * Adds city_id ahead of the paging parameters, for example city 5 gives
   * places?city_id=5&page=1&per_page=20.
   */
  @GET("places")
  Call<PlacesResponse> GetNewPlacesByCityId(@Query("city_id") int city_id, @Query("page") int page, @Query("per_page") int per_page);


  /**
   * Sends the same query parameters as GetNewPlacesByCityId.
   */
  @GET("places")
    Call<PlacesResponse> GetPlacesByCity(@Query("city_id") int city_id, @Query("page") int page, @Query("per_page") int per_page);

    @GET("places")
    Call<PlacesResponse> GetPlacesByCity(@Query("city_id") int city_id,@Query("order_by") String order_by, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * Sorting without a city filter; a null order_by leaves only the paging parameters.
     */
    @GET("places")
    Call<PlacesResponse> GetPlacesOrderBy(@Query("order_by") String order_by, @Query("page") int page, @Query("per_page") int per_page);


    /**
     * Each map entry becomes a query parameter, in the map's iteration order, before page and
     * per_page; for example {name=sea} with page 1 and per_page 20 gives
     * places?name=sea&page=1&per_page=20. Retrofit rejects a null map, key or value with
     * IllegalArgumentException.
     */
    @GET("places")
    Call<PlacesResponse> SearchPlaces(@QueryMap Map<String, String> params, @Query("page") int page, @Query("per_page") int per_page);

    /**
     * The id fills the {id} segment, so 42 requests places/42.
     */
    @GET("places/{id}")
    Call <PlaceResponse> GetDetialsPlaceById(@Path("id") int place_id);


    /**
     * Form-encoded order; enter_at and leave_at are sent as the caller's strings, so their format
     * is up to the caller.
     */
    @FormUrlEncoded
    @POST("orders")
    Call <RootResponse> CreateNewOrder(@Field("place_id") int place_id,
                                       @Field("enter_at") String enter_at,
                                       @Field("leave_at") String leave_at,
                                       @Field("payment_method_id") int payment_method_id,
                                       @Field("user_name") String user_name,
                                       @Field("user_mobile") String user_mobile);

    @Multipart
    @POST("orders")
    Call <RootResponse> CreateNewOrder(@Part("place_id") RequestBody place_id,
                                       @Part("enter_at") RequestBody enter_at,
                                       @Part("leave_at") RequestBody leave_at,
                                       @Part("payment_method_id") RequestBody payment_method_id,
                                       @Part() List<MultipartBody.Part> image);

    /**
     * Same as the previous overload plus user_name and user_mobile; parts are written in parameter
     * order, so these two follow the images.
     */
    @Multipart
    @POST("orders")
    Call <RootResponse> CreateNewOrder(@Part("place_id") RequestBody place_id,
                                       @Part("enter_at") RequestBody enter_at,
                                       @Part("leave_at") RequestBody leave_at,
                                       @Part("payment_method_id") RequestBody payment_method_id,
                                       @Part() List<MultipartBody.Part> image,
                                       @Part("user_name") RequestBody user_name,
                                       @Part("user_mobile") RequestBody user_mobile);


    /**
     * RequestBody parameters are sent as given, but the int and double parts go through the Gson
     * converter, so city_id 3 becomes a part with body "3" and lat 24.7 becomes "24.7", both typed
     * application/json. The image, video, document and extraImages lists add their parts as they
     * are.
     */
    @Multipart
    @POST("places")
    Call<RootResponse> CreateNewPlace(@Part("name") RequestBody name,
                                      @Part("description") RequestBody description,

                                      @Part("price") RequestBody price,
                                      @Part("city_id") int city_id,
                                      @Part("special_for") int special_for,
                                      @Part("category_id") int category_id,
                                      @Part("address") RequestBody address,
                                      @Part("lat") double lat,
                                      @Part("lng") double lng,
                                      @Part("time_in") RequestBody time_in,
                                      @Part("time_out") RequestBody time_out,
                                      @Part() List<MultipartBody.Part> image,
                                      @Part() List<MultipartBody.Part> video,
                                      @Part() List<MultipartBody.Part> document,
                                      @Part("kids_allowed") int kids_allowed,
                                      @Part("Events_allowed") int Events_allowed,

                                      @Part("people_count") RequestBody people_count,
                                      @Part("neighborhood") RequestBody  neighborhood,
                                      @Part("boards") int boards,
                                      @Part("boards_primary_size") int boards_primary_size,
                                      @Part("boards_extra_size") int boards_extra_size,
                                      @Part("boards_outer_size") int boards_outer_size,
                                      @Part("boards_extension_size") int boards_extension_size,
                                      @Part("kitchen_table_size") int kitchen_table_size,
                                      @Part("kitchen_oven") int kitchen_oven,
                                      @Part("kitchen_refrigerator")int kitchen_refrigerator,
                                      @Part("kitchen_microwave") int kitchen_microwave,
                                      @Part("kitchen_coffee_machine")  int kitchen_coffee_machine,
                                      @Part("bathrooms")  int bathrooms,
                                      @Part("bedrooms")  int bedrooms,
                                      @Part("bathroom_wipes") int bathroom_wipes,
                                      @Part("bathroom_soap") int bathroom_soap,
                                      @Part("bathroom_bath_tub") int bathroom_bath_tub,
                                      @Part("bathroom_shampoo")  int bathroom_shampoo,
                                      @Part("bathroom_Bathrobe") int bathroom_Bathrobe,
                                      @Part("bathroom_shower")  int bathroom_shower,
                                      @Part() List<MultipartBody.Part> extraImages);


    /**
     * Identical to the previous overload except for the extra video_url part, which comes right
     * after the document list.
     */
    @Multipart
    @POST("places")
    Call<RootResponse> CreateNewPlace(@Part("name") RequestBody name,
                                      @Part("description") RequestBody description,

                                      @Part("price") RequestBody price,
                                      @Part("city_id") int city_id,
                                      @Part("special_for") int special_for,
                                      @Part("category_id") int category_id,
                                      @Part("address") RequestBody address,
                                      @Part("lat") double lat,
                                      @Part("lng") double lng,
                                      @Part("time_in") RequestBody time_in,
                                      @Part("time_out") RequestBody time_out,
                                      @Part() List<MultipartBody.Part> image,
                                      @Part() List<MultipartBody.Part> video,
                                      @Part() List<MultipartBody.Part> document,
                                      @Part("video_url") RequestBody video_url,
                                      @Part("kids_allowed") int kids_allowed,
                                      @Part("Events_allowed") int Events_allowed,

                                      @Part("people_count") RequestBody people_count,
                                      @Part("neighborhood")RequestBody  neighborhood,
                                      @Part("boards") int boards,
                                      @Part("boards_primary_size") int boards_primary_size,
                                      @Part("boards_extra_size") int boards_extra_size,
                                      @Part("boards_outer_size") int boards_outer_size,
                                      @Part("boards_extension_size") int boards_extension_size,
                                      @Part("kitchen_table_size") int kitchen_table_size,
                                      @Part("kitchen_oven") int kitchen_oven,
                                      @Part("kitchen_refrigerator")int kitchen_refrigerator,
                                      @Part("kitchen_microwave") int kitchen_microwave,
                                      @Part("kitchen_coffee_machine")  int kitchen_coffee_machine,
                                      @Part("bathrooms")  int bathrooms,
                                      @Part("bedrooms")  int bedrooms,
                                      @Part("bathroom_wipes") int bathroom_wipes,
                                      @Part("bathroom_soap") int bathroom_soap,
                                      @Part("bathroom_bath_tub") int bathroom_bath_tub,
                                      @Part("bathroom_shampoo")  int bathroom_shampoo,
                                      @Part("bathroom_Bathrobe") int bathroom_Bathrobe,
                                      @Part("bathroom_shower")  int bathroom_shower,
                                      @Part() List<MultipartBody.Part> extraImages);


    /**
     * Multipart update sent as POST to places/{id}; the intended verb travels in the "_method"
     * part, which the caller must supply as a RequestBody. Primitive parts are converted by Gson
     * as in CreateNewPlace.
     */
    @Multipart
    @POST("places/{id}")
    Call<RootResponse> UpdatePlaceById(@Path("id") int place_id,
                                       @Part("_method") RequestBody method,
                                      @Part("name") RequestBody name,
                                      @Part("description") RequestBody description,

                                      @Part("price") RequestBody price,
                                      @Part("city_id") int city_id,
                                      @Part("special_for") int special_for,
                                      @Part("category_id") int category_id,
                                      @Part("address") RequestBody address,
                                      @Part("lat") double lat,
                                      @Part("lng") double lng,
                                      @Part("time_in") RequestBody time_in,
                                      @Part("time_out") RequestBody time_out,
                                      @Part() List<MultipartBody.Part> image,
                                      @Part() List<MultipartBody.Part> video,
                                      @Part() List<MultipartBody.Part> document,
                                       @Part("kids_allowed") int kids_allowed,
                                       @Part("Events_allowed") int Events_allowed,

                                       @Part("people_count") RequestBody people_count,
                                       @Part("neighborhood")RequestBody  neighborhood,
                                       @Part("boards") int boards,
                                       @Part("boards_primary_size") int boards_primary_size,
                                       @Part("boards_extra_size") int boards_extra_size,
                                       @Part("boards_outer_size") int boards_outer_size,
                                       @Part("boards_extension_size") int boards_extension_size,
                                       @Part("kitchen_table_size") int kitchen_table_size,
                                       @Part("kitchen_oven") int kitchen_oven,
                                       @Part("kitchen_refrigerator")int kitchen_refrigerator,
                                       @Part("kitchen_microwave") int kitchen_microwave,
                                       @Part("kitchen_coffee_machine")  int kitchen_coffee_machine,
                                       @Part("bathrooms")  int bathrooms,
                                       @Part("bedrooms")  int bedrooms,
                                       @Part("bathroom_wipes") int bathroom_wipes,
                                       @Part("bathroom_soap") int bathroom_soap,
                                       @Part("bathroom_bath_tub") int bathroom_bath_tub,
                                       @Part("bathroom_shampoo")  int bathroom_shampoo,
                                       @Part("bathroom_Bathrobe") int bathroom_Bathrobe,
                                       @Part("bathroom_shower")  int bathroom_shower,
                                       @Part() List<MultipartBody.Part> extraImages
                                   );

    /**
     * Same as the update above with the added video_url part after the document list.
     */
    @Multipart
    @POST("places/{id}")
    Call<RootResponse> UpdatePlaceById(@Path("id") int place_id,
                                       @Part("_method") RequestBody method,
                                       @Part("name") RequestBody name,
                                       @Part("description") RequestBody description,

                                       @Part("price") RequestBody price,
                                       @Part("city_id") int city_id,
                                       @Part("special_for") int special_for,
                                       @Part("category_id") int category_id,
                                       @Part("address") RequestBody address,
                                       @Part("lat") double lat,
                                       @Part("lng") double lng,
                                       @Part("time_in") RequestBody time_in,
                                       @Part("time_out") RequestBody time_out,
                                       @Part() List<MultipartBody.Part> image,
                                       @Part() List<MultipartBody.Part> video,
                                       @Part() List<MultipartBody.Part> document,
                                       @Part("video_url") RequestBody video_url,
                                       @Part("kids_allowed") int kids_allowed,
                                       @Part("Events_allowed") int Events_allowed,

                                       @Part("people_count") RequestBody people_count,
                                       @Part("neighborhood")RequestBody  neighborhood,
                                       @Part("boards") int boards,
                                       @Part("boards_primary_size") int boards_primary_size,
                                       @Part("boards_extra_size") int boards_extra_size,
                                       @Part("boards_outer_size") int boards_outer_size,
                                       @Part("boards_extension_size") int boards_extension_size,
                                       @Part("kitchen_table_size") int kitchen_table_size,
                                       @Part("kitchen_oven") int kitchen_oven,
                                       @Part("kitchen_refrigerator")int kitchen_refrigerator,
                                       @Part("kitchen_microwave") int kitchen_microwave,
                                       @Part("kitchen_coffee_machine")  int kitchen_coffee_machine,
                                       @Part("bathrooms")  int bathrooms,
                                       @Part("bedrooms")  int bedrooms,
                                       @Part("bathroom_wipes") int bathroom_wipes,
                                       @Part("bathroom_soap") int bathroom_soap,
                                       @Part("bathroom_bath_tub") int bathroom_bath_tub,
                                       @Part("bathroom_shampoo")  int bathroom_shampoo,
                                       @Part("bathroom_Bathrobe") int bathroom_Bathrobe,
                                       @Part("bathroom_shower")  int bathroom_shower,
                                       @Part() List<MultipartBody.Part> extraImages
    );

    /**
     * A real HTTP DELETE with no body; the id fills the {id} path segment.
     */
    @DELETE("places/{id}")
    Call<RootResponse> DeletePlacesById(@Path("id") int place_id);

    /**
     * Paged listing of orders, sent as page and per_page query parameters.
     */
    @GET("orders")
    Call<OrdersResponse> GetMyOrdersList(@Query("page") int page, @Query("per_page") int per_page);


    @GET("orders_dates")
    Call<OrdersDatesResponse> HomeOrdersDates();

    /**
     * Sends only the place id as a form field.
     */
    @FormUrlEncoded
    @POST("favourites")
    Call <RootResponse> AddToFavourites(@Field("place_id") int place_id);

    @FormUrlEncoded
    @POST("contact_us")
    Call <RootResponse> ContactUs(@Field("title") String title, @Field("message") String message);


    /**
     * Order state change sent as POST; the caller's method string goes as the "_method" field and
     * the status as an int field.
     */
    @FormUrlEncoded
    @POST("orders/{id}")
    Call <RootResponse> UpdateStateOrder(@Path("id") int order_id,
                                         @Field("_method") String method,
                                         @Field("status") int status);


    @FormUrlEncoded
    @POST("orders/{id}")
    Call <RootResponse> UpdateStateOrder(@Path("id") int order_id,
                                         @Field("_method") String method,
                                         @Field("status") int status,
                                         @Field("reject_reason") String reject_reason);


    /**
     * The place id goes into the path and the int rate and the review text into the form body; for
     * example place 7 posts to places/7/rate.
     */
    @FormUrlEncoded
    @POST("places/{id}/rate")
    Call <RootResponse> AddRateStars(@Path("id") int place_id,
                                     @Field("rate") int rate,
                                     @Field("review") String review);


    /**
     * The int passed as image_id fills the same {id} slot of places/{id}/image.
     */
    @DELETE("places/{id}/image")
    Call <RootResponse> DeleteImageAdvertisementById(@Path("id") int image_id );


  @DELETE("offers/{id}")
  Call <RootResponse> DeleteOfferById(@Path("id") int offer_id );


  /**
   * Multipart offer update sent as POST with the verb in "_method"; it carries no place id, only
   * the offer id in the path.
   */
  @Multipart
  @POST("offers/{id}")
  Call<RootResponse> UpdateOfferPlaceById(@Path("id") int offer_id,
                                    @Part("_method") RequestBody method,
                                    @Part("name") RequestBody name,
                                    @Part("price") RequestBody price,
                                    @Part("start_at") RequestBody start_at,
                                    @Part("expired_at") RequestBody expired_at
  );

  /**
   * Creates an offer by POST to "offers", with the place id sent as a Gson-converted part rather
   * than in the path.
   */
  @Multipart
  @POST("offers")
  Call<RootResponse> CreateOfferPlaceById(@Part("place_id") int place_id,
                                                  @Part("name") RequestBody name,
                                                  @Part("price") RequestBody price,
                                                  @Part("start_at") RequestBody start_at,
                                                  @Part("expired_at") RequestBody expired_at
  );


  /**
   * Paged favourites list, returned in the same PlacesResponse type as the place listings.
   */
  @GET("favourites")
    Call<PlacesResponse> FavouritesPlaces(@Query("page") int page, @Query("per_page") int per_page);



}

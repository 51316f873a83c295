/*
 * Third step of the reservation flow: it fills the form with the chosen place's price, the booking
 * name, phone and dates, totals the cost and sends the order when confirm is tapped. The place
 * comes from the host CreateReservationActivity. The other values are static RootManager fields
 * set by earlier steps, including the payment method chosen in StepTwoFragment, which SelectCash
 * or SelectVisa shows again here. CreateBookingWebService picks one of two CreateNewOrder calls
 * depending on whether any features were chosen. It shows the activity's MKLoader while the
 * request runs, and moves on to StepFourFragment only from the success dialog's callback.
 */
package mytrip.app.mytripprovider.UI.Fragments.StepsFragmets;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyenmonkey.mkloader.MKLoader;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Hellper.getCountOfDays;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.CreateReservationActivity;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerFacilitiesSelect;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepsThreeFragment extends Fragment {


    ImageView img_step, img_cash, img_visa;
    TextView text_step_title, text_cash, text_visa;
    LinearLayout layout_cash, layout_visa, layout_recycler_facilities;
    EditText edit_price, edit_name, edit_phone, editfrom_date, editto_date;
    RecyclerView recyclerViewFacilities;
    RecyclerFacilitiesSelect adapter_facilities;
    MKLoader mkLoader;
    Button btn_confirm;


    /**
     * Overwritten in initSetUp by the activity's Places. If that returns null, places stays null,
     * the form stays empty and confirm sends nothing.
     */
    Places places = new Places();
    List<PlaceFeatures> featuresList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_steps_three, container, false);

        FontManager.applyFont(getActivity(), view);
        initSetUp(view);
        // Same bookkeeping as in StepTwoFragment: a trailing entry of this class is replaced, so
        // recreating the view leaves one entry rather than duplicates.
        if (RootManager.fragmentList.size()>0 && RootManager.fragmentList.get(RootManager.fragmentList.size() -1 )instanceof StepsThreeFragment){
            RootManager.fragmentList.remove(RootManager.fragmentList.size() -1);
        }
        RootManager.fragmentList.add(new StepsThreeFragment());


        return view;

    }

    private void initSetUp(View view) {

        img_step = getActivity().findViewById(R.id.img_step);
        text_step_title = getActivity().findViewById(R.id.text_step_title);
        // The loader lives in the activity's layout, like the step header, so the same widget is
        // shared by every step and outlives this fragment.
        mkLoader = getActivity().findViewById(R.id.mkLoader);
        img_step.setImageResource(R.drawable.img_step_3);
        text_step_title.setText(getResources().getString(R.string.ReservationConfirmation)+"");


        edit_price = view.findViewById(R.id.edit_price);
        edit_name = view.findViewById(R.id.edit_name);
        edit_phone = view.findViewById(R.id.edit_phone);
        editfrom_date = view.findViewById(R.id.editfrom_date);
        editto_date = view.findViewById(R.id.editto_date);

        layout_cash = view.findViewById(R.id.layout_cash);
        layout_visa = view.findViewById(R.id.layout_visa);

        img_cash = view.findViewById(R.id.img_cash);
        img_visa = view.findViewById(R.id.img_visa);
        text_cash = view.findViewById(R.id.text_cash);
        text_visa = view.findViewById(R.id.text_visa);

        btn_confirm = view.findViewById(R.id.btn_confirm);


        recyclerViewFacilities = view.findViewById(R.id.recyclerViewFacilities);
        layout_recycler_facilities = view.findViewById(R.id.layout_recycler_facilities);


        btn_confirm.setOnClickListener(v -> {
            CreateBookingWebService();
        });


        // The cast requires the host to be CreateReservationActivity; any other host throws
        // ClassCastException here.
        places = ((CreateReservationActivity) getActivity()).getPlaces();
        User userDetails = ((CreateReservationActivity) getActivity()).getUserDetails();

        if (places != null) {
            // An offer, when present, overrides the base price shown. For example, a base price of
            // 300 with an offer of 250 displays "250" followed by the R.string.SAR text.
            edit_price.setText(places.getPrice() + " " + getResources().getString(R.string.SAR) + "");
            if (places.getOffer() != null) {
                edit_price.setText(places.getOffer().getPrice() + " " + getResources().getString(R.string.SAR) + "");
            }
            if (userDetails != null) {
                // The name and phone come from RootManager, not from userDetails; userDetails only
                // decides whether they are filled in.
                edit_name.setText("" + RootManager.NameUser_Booking);
                edit_phone.setText("" + RootManager.Mobile_Booking);
            }

            editfrom_date.setText("" + RootManager.Start_Date_Booking);
            editto_date.setText("" + RootManager.End_Date_Booking);

            // The place price counts only when the day count is positive. With a price of 200 and
            // 3 days, priceOfPlace becomes 600.0 and the button reads the confirm text, then
            // "600.0", then the SAR text. With 0 or fewer days, priceOfPlace stays 0.0 and the
            // button keeps its layout text.
            int countDays = getCountOfDays.getCountOfDays(RootManager.Start_Date_Booking, RootManager.End_Date_Booking);
            Double priceOfPlace = 0.0;
            if (countDays > 0) {
                priceOfPlace = 0.0;
                // The price is parsed from its string form, so a value that is not a number throws
                // NumberFormatException while the view is being created.
                priceOfPlace = Double.parseDouble("" + places.getPrice());
                if (places.getOffer() != null) {
                    priceOfPlace = Double.parseDouble("" + places.getOffer().getPrice());
                }


                priceOfPlace = priceOfPlace * countDays;

                btn_confirm.setText(getResources().getString(R.string.confirm) + " " + priceOfPlace + " " + getResources().getString(R.string.SAR));
            }


            // Re-applies the choice made in StepTwoFragment. The rows in this layout get no click
            // listener, so this only displays the stored value and writes it back.
            if (RootManager.Payment_method == 1) {
                SelectCash();
            } else {
                SelectVisa();
            }


            // Sum of the available features' prices over the booked days
            Double priceOfPlaceFeatures = 0.0;
            // Example: feature A is available at 50, feature B is unavailable at 80, and the stay
            // is 3 days. The feature sum is 150, so with a place total of 600 the button shows
            // 750.0. If the list is non-null but empty, the button is still rewritten, with the
            // place total alone.
            if (RootManager.PlaceFeaturesFinal != null) {
                if (RootManager.PlaceFeaturesFinal.size() > 0) {
                    for (int i = 0; i < RootManager.PlaceFeaturesFinal.size(); i++) {
                        if (RootManager.PlaceFeaturesFinal.get(i).isAvailable()) {
                            Double priceOfPlaceFeatures2 = Double.parseDouble("" + RootManager.PlaceFeaturesFinal.get(i).getPrice());
                            priceOfPlaceFeatures2 = priceOfPlaceFeatures2 * countDays;

                            priceOfPlaceFeatures = priceOfPlaceFeatures + priceOfPlaceFeatures2;
                        }
                    }
                    // Called once, after the sum, whenever the list has entries; the grid's own
                    // visibility rules live in setupRecyclerFacilitirs.
                    setupRecyclerFacilitirs(RootManager.PlaceFeaturesFinal);

                }
                priceOfPlace = priceOfPlaceFeatures + priceOfPlace;
                btn_confirm.setText(getResources().getString(R.string.confirm) + " " + priceOfPlace + " " + getResources().getString(R.string.SAR));
            }


        }


    }

    /**
     * Filters to available features only to decide whether the facilities section is shown. When
     * none are available, both views keep their inflated visibility and no adapter is set. Taps on
     * items do nothing because the listener body is empty.
     */
    private void setupRecyclerFacilitirs(List<PlaceFeatures> Features) {

        List<PlaceFeatures> data = new ArrayList<>();
        for (int i = 0; i < Features.size(); i++) {
            if (Features.get(i).isAvailable()) {
                data.add(Features.get(i));
            }
        }
        if (data.size() > 0) {
            layout_recycler_facilities.setVisibility(View.VISIBLE);
            recyclerViewFacilities.setVisibility(View.VISIBLE);
            adapter_facilities = new RecyclerFacilitiesSelect(getActivity(), Features, R.layout.row_facilities_select, -1, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {
                }
            });

            // Lays the facilities out three per row.
            GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
            recyclerViewFacilities.setLayoutManager(mLayoutManager);
            recyclerViewFacilities.setAdapter(adapter_facilities);
        }
    }


    /**
     * Swaps R.id.fragment to the given step without a back-stack entry. The empty Bundle only
     * ensures non-null arguments.
     */
    private void OpenFragmetSteps(Fragment fragment) {

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();

    }

    /**
     * Does nothing when places is null. Otherwise it shows the loader and sends the order. Both
     * branches below handle the response the same way, and they differ only in how the features
     * and fields are encoded.
     */
    private void CreateBookingWebService() {
        if (places != null) {
            mkLoader.setVisibility(View.VISIBLE);


            Log.e("response", "" + places.getId() + " " + RootManager.Start_Date_Booking + " " + RootManager.End_Date_Booking + " " + RootManager.Payment_method);
            // Reads size() without a null check, so RootManager.PlaceFeaturesFinal must be
            // non-null by the time confirm is tapped, even though initSetUp tolerates null.
            if (RootManager.PlaceFeaturesFinal.size() > 0) {

                // With features present, the request is multipart. Each scalar becomes a
                // text/plain part, and the features become indexed form fields built by
                // ListPlaceFeaturesBodyItems.
                List<MultipartBody.Part> placeFeatures = ListPlaceFeaturesBodyItems();

                // Concatenating with "" turns each value, numbers included, into its text form
                // before it is wrapped as a plain-text body.
                RequestBody place_id = RequestBody.create(MediaType.parse("text/plain"), places.getId() + "");
                RequestBody from = RequestBody.create(MediaType.parse("text/plain"), RootManager.Start_Date_Booking + "");
                RequestBody end = RequestBody.create(MediaType.parse("text/plain"), RootManager.End_Date_Booking + "");
                RequestBody payment_method = RequestBody.create(MediaType.parse("text/plain"), RootManager.Payment_method + "");

                RequestBody name = RequestBody.create(MediaType.parse("text/plain"), RootManager.NameUser_Booking + "");
                RequestBody phone = RequestBody.create(MediaType.parse("text/plain"), RootManager.Mobile_Booking + "");


                // getService takes the activity as its context, so this must run while the
                // fragment is attached.
                Call<RootResponse> call = RetrofitWebService.getService(getActivity()).CreateNewOrder(place_id, from, end, payment_method, placeFeatures, name, phone);
                call.enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        // The loader is the activity's, so it is hidden even after the user left.
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }
                        Log.e("response", response.toString());

                        // Only an HTTP 200 response reads the body. Its status string picks the
                        // dialog: "success" shows an info dialog, and "error" or "fail" show the
                        // server message as an error. Any other status shows no dialog, but the
                        // loader is still hidden below.
                        if (response.code() == 200) {
                            String Message = ReadMessageArray.read(response.body().getStatus().getMessage());

                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), Message, new InstallCallback() {
                                    @Override
                                    public void onStatusDone(String status) {
                                        // The next step opens only from the dialog callback, so
                                        // the user sees the server's message before the screen
                                        // changes.
                                        OpenFragmetSteps(new StepFourFragment());
                                    }
                                });
                            } else if ("error".equals(response.body().getStatus().getStatus())) {

                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                            } else if ("fail".equals(response.body().getStatus().getStatus())) {

                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                            }
                        } else {
                            // Non-200 responses show the server's text from the error body in
                            // the dialog.
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                        }
                        // Reached on every path past the isAdded check, so the loader is hidden
                        // once the dialog has been shown.
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        // Same detachment guard as onResponse: hide the shared loader and skip
                        // dialogs that need getResources() and the activity.
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }

                        // Network or parsing failures show the throwable's toString(), which
                        // includes its class name and message.
                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.toString());

                        mkLoader.setVisibility(View.GONE);

                    }
                });
            } else {
                // Without features, this call takes the raw values instead of request-body parts.
                // Only the name and phone are turned into strings first.
                Call<RootResponse> call = RetrofitWebService.getService(getActivity()).CreateNewOrder(places.getId(), RootManager.Start_Date_Booking, RootManager.End_Date_Booking, RootManager.Payment_method, RootManager.NameUser_Booking + "", RootManager.Mobile_Booking + "");
                call.enqueue(new Callback<RootResponse>() {
                    @Override
                    public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }
                        Log.e("response", response.toString());

                        // Same status handling as the multipart branch: 200 with "success" leads
                        // to StepFourFragment after the dialog, and other outcomes show an error
                        // dialog.
                        if (response.code() == 200) {
                            String Message = ReadMessageArray.read(response.body().getStatus().getMessage());

                            if ("success".equals(response.body().getStatus().getStatus())) {
                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.info), Message, new InstallCallback() {
                                    @Override
                                    public void onStatusDone(String status) {
                                        OpenFragmetSteps(new StepFourFragment());
                                    }
                                });
                            } else if ("error".equals(response.body().getStatus().getStatus())) {

                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                            } else if ("fail".equals(response.body().getStatus().getStatus())) {

                                AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), Message);

                            }
                        } else {
                            AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), ReadMessageArray.readError(response.errorBody()));

                        }
                        mkLoader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<RootResponse> call, Throwable t) {
                        // Hides the shared loader even after the user has left this step, then
                        // returns before touching resources.
                        if (!isAdded()) {
                            mkLoader.setVisibility(View.GONE);
                            return;
                        }

                        AppErrorsManager.showCustomErrorDialog(getActivity(), getResources().getString(R.string.error), "" + t.toString());

                        mkLoader.setVisibility(View.GONE);

                    }
                });
            }


        }
    }


    /**
     * Builds one part per entry in PlaceFeaturesFinal, in list order and indexed from 0. For
     * example, category feature ids 7 and 9 become place_features[0]=7 and place_features[1]=9.
     */
    private List<MultipartBody.Part> ListPlaceFeaturesBodyItems() {
        List<MultipartBody.Part> placeFeaturesBodyItems = new ArrayList<>();
        for (int i = 0; i < RootManager.PlaceFeaturesFinal.size(); i++) {
            MultipartBody.Part placeFeaturesBodyItem = MultipartBody.Part.createFormData("place_features[" + i + "]", String.valueOf(RootManager.PlaceFeaturesFinal.get(i).getCategory_feature_id()));
            placeFeaturesBodyItems.add(placeFeaturesBodyItem);

        }

        return placeFeaturesBodyItems;
    }

    /**
     * Unlike StepTwoFragment, this marks cash with the grey selected background and card with
     * shape_select. It also stores 1 again, which matches the value that led here.
     */
    private void SelectCash() {
        img_cash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(getResources().getColor(R.color.colorWhite));
        layout_cash.setBackgroundResource(R.drawable.shape_select_grey);
        layout_cash.setTag("1");
        img_visa.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_gray), PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(getResources().getColor(R.color.text_gray));
        layout_visa.setBackgroundResource(R.drawable.shape_un_select);
        layout_visa.setTag("0");

        RootManager.Payment_method = 1;
    }

    /**
     * Greys the cash row, highlights the card row and stores 0, the same value the else branch in
     * initSetUp relied on.
     */
    private void SelectVisa() {
        img_cash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_gray), PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(getResources().getColor(R.color.text_gray));
        layout_cash.setBackgroundResource(R.drawable.shape_un_select);
        layout_cash.setTag("0");

        img_visa.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(getResources().getColor(R.color.colorWhite));
        layout_visa.setBackgroundResource(R.drawable.shape_select);
        layout_visa.setTag("1");

        RootManager.Payment_method = 0;
    }


}

/*
 * Builds and shows the app's modal dialogs through static helpers that take the hosting Activity
 * or Context. There are two families. One is plain AlertDialogs with a title, a message and
 * standard buttons. The other is built from an inflated layout whose window background is made
 * transparent. User choices go back through callback interfaces as a string, as a number with
 * text, or as an id with an action tag, and most handlers dismiss the dialog before calling back.
 * No state is kept between calls, and each call creates its own dialog instance.
 */
package mytrip.app.mytripprovider.Manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderView;

import java.io.FileNotFoundException;
import java.util.List;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.InstallTwoValueCallback;
import mytrip.app.mytripprovider.Callback.InstallTwoValueStringCallback;
import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Callback.OnItemClickTagListener;
import mytrip.app.mytripprovider.Medol.Order;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerFacilitiesSelect;
import mytrip.app.mytripprovider.UI.Adapters.SliderAdapter;

import org.json.JSONException;

/**
 * Has no fields; every method is static and builds a fresh dialog on each call.
 */
public class AppErrorsManager {
    /**
     * Plain error alert for callers that only hold a Context. A null Context returns without
     * showing anything, and the OK button only dismisses. Unlike the Activity overloads it cannot
     * check isFinishing, because Context has no such method.
     */
    public static void showErrorDialog(Context context, String message) {
        if (context == null) {
            return;
        }
        // show() both displays the dialog and returns it, and it must run before the lookups
        // below: AlertDialog creates its content views only when shown, so findViewById earlier
        // would return null.
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.error))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        // The message view is found through the framework id android.R.id.message, and the null
        // check below covers a dialog that lacks it.
        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        Button button1 = alertDialog.findViewById(android.R.id.button1);
        Button button2 = alertDialog.findViewById(android.R.id.button2);

        if (messageView != null) {
            messageView.setLineSpacing(0, 1.5f);
        }

    }

    /**
     * Same error alert, but the OK button runs the caller's listener. Nothing is shown when the
     * Activity is null or already finishing, because a finishing Activity can no longer host a new
     * dialog window.
     */
    public static void showErrorDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.error)
                .setMessage(message)
                .setPositiveButton(R.string.ok, onClickListener)
                .show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        Button button1 = alertDialog.findViewById(android.R.id.button1);
        Button button2 = alertDialog.findViewById(android.R.id.button2);

        if (messageView != null) {
            messageView.setLineSpacing(0, 1.5f);
        }


    }

    /**
     * Confirmation alert with a caller-given title. Confirm runs onClickListener and cancel runs
     * onClickListenerno; if either listener is null, that button still dismisses the dialog, as
     * AlertDialog.Builder does.
     */
    public static void showSuccessDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListener,  DialogInterface.OnClickListener onClickListenerno) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.confirm),onClickListener)
                .setNegativeButton(activity.getString(R.string.cancel), onClickListenerno)
                .show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        Button button1 = alertDialog.findViewById(android.R.id.button1);
        Button button2 = alertDialog.findViewById(android.R.id.button2);

        if (messageView != null) {
            messageView.setLineSpacing(0, 1.5f);
        }


    }
    /**
     * Read-only text dialog whose single close button runs the given listener; the title and
     * message are shown exactly as passed.
     */
    public static void showDescriptionDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onClickListenerno) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.close), onClickListenerno)
                .show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        Button button1 = alertDialog.findViewById(android.R.id.button1);
        Button button2 = alertDialog.findViewById(android.R.id.button2);

        if (messageView != null) {
            messageView.setLineSpacing(0, 1.5f);
        }


    }

    /**
     * Info alert titled with the info string and with a single OK button bound to the caller's
     * listener. It differs from the five-argument overload by taking no title and having no cancel
     * button.
     */
    public static void showSuccessDialog(Activity activity, String message, DialogInterface.OnClickListener onClickListener) {
        if ((activity == null) || (activity.isFinishing())) {
            return;
        }

        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.info))
                .setMessage(message)
                .setPositiveButton(activity.getString(R.string.ok), onClickListener)
                .show();

        TextView messageView = alertDialog.findViewById(android.R.id.message);
        TextView titleView = alertDialog.findViewById(R.id.alertTitle);
        Button button1 = alertDialog.findViewById(android.R.id.button1);
        Button button2 = alertDialog.findViewById(android.R.id.button2);

        if (messageView != null) {
            messageView.setLineSpacing(0, 1.5f);
        }


    }

    /**
     * Layout-based error dialog with one close label. Closing runs no callback, and back or an
     * outside touch also closes it because it stays cancellable.
     */
    public static void showCustomErrorDialog(Activity activity, String title, String body) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_custom_error_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        // The transparent drawable replaces the default dialog frame, so only the inflated
        // layout's own background is drawn around the content.
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        TextView text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);
        TextView close_dialog = dialog.findViewById(R.id.close_dialog);
        // FontManager.applyFont receives the inflated root before the dialog is shown, so its
        // changes are in place on first display.
        FontManager.applyFont(activity, dialog);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });

        // An empty title leaves whatever text the layout defines; the body is set in every case.
        if (!title.isEmpty())
            text_title_error_dialog.setText(title);
        text_body_error_dialog.setText(body);

        if (!(activity).isFinishing() && activity != null) {

            try {
                // If the Activity's window token is no longer valid, show throws
                // BadTokenException. It is caught here, so the dialog is simply not shown and
                // nothing is reported.
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }
    /**
     * Same layout as showCustomErrorDialog, but back presses and outside touches are ignored, so
     * the close label is the way out. That label reports "Close" with a capital C, while the
     * four-argument showCustomErrorDialog reports lowercase "close", so callers comparing the
     * string must match the exact case.
     */
    public static void showCustomErrorDialogNotCancel(Activity activity, String title, String body, final InstallCallback installCallback) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_custom_error_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        TextView text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);
        TextView close_dialog = dialog.findViewById(R.id.close_dialog);
        FontManager.applyFont(activity, dialog);

        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                // Dismiss runs before the callback, so the caller acts after the dialog is gone.
                installCallback.onStatusDone("Close");
            }
        });

        if (!title.isEmpty())
            text_title_error_dialog.setText(title);
        text_body_error_dialog.setText(body);

        if (!(activity).isFinishing() && activity != null) {

            try {
                // Set before show, so the dialog is non-cancellable for the whole time it is
                // visible.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Error dialog whose close label dismisses and then reports "close". The dialog stays
     * cancellable, so a back press or outside touch closes it without calling installCallback.
     */
    public static void showCustomErrorDialog(Activity activity, String title, String body, InstallCallback installCallback) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_custom_error_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        TextView text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);
        TextView close_dialog = dialog.findViewById(R.id.close_dialog);
        FontManager.applyFont(activity, dialog);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });


        if (!title.isEmpty())
            text_title_error_dialog.setText(title);
        text_body_error_dialog.setText(body);

        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Yes/no dialog built from the two-action layout: yes reports "Yes" and no reports "close".
     * Because it stays cancellable, back or an outside touch closes it with no report at all, so a
     * caller waiting for a result may get none.
     */
    public static void showCustomErrorDialogTwoAction(Activity activity, String title, String body, InstallCallback installCallback) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_custom_two_action_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);

        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        TextView text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);
        TextView yes_dialog = dialog.findViewById(R.id.yes_dialog);
        TextView no_dialog = dialog.findViewById(R.id.no_dialog);
        FontManager.applyFont(activity, dialog);

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });

        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("Yes");

            }
        });
        if (!title.isEmpty())
            text_title_error_dialog.setText(title);
        text_body_error_dialog.setText(body);

        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Collects a star rating and a required message. It passes both to installTwoValueCallback
     * only when both are present, then dismisses.
     */
    public static void showRatingDialog(Activity context ,final InstallTwoValueCallback installTwoValueCallback) {
        LayoutInflater li = context.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_rating_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontManager.applyFont(context, dialog);
        // A one-element array lets the anonymous listener below change the value; -1 means no
        // rating change has been seen yet.
        final int[] ratingGlobal = {-1};
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);
        Button btn_rate = dialog.findViewById(R.id.btn_rate);
        final EditText edit_message = dialog.findViewById(R.id.edit_message);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is cast down, so 3.5 stars become 3. If the user never touches
                // the bar, the value stays -1 and the button handler refuses it.
                ratingGlobal[0] = (int) rating;
            }
        });
        btn_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Emptiness is checked on the untrimmed text, so a message of only spaces passes
               // and reaches the callback as an empty string after trim.
               if (!TextUtils.isEmpty(edit_message.getText().toString())){
                   // Without a chosen rating the title shows the error and the dialog stays
                   // open, so the message typed is kept.
                   if (ratingGlobal[0] >-1)
                   {
                       // A rating of 0 is also accepted here, since only -1 is refused.
                       installTwoValueCallback.onStatusDone(ratingGlobal[0] ,edit_message.getText().toString().trim());
                   }
                   else
                   {
                       text_title_error_dialog.setError(context.getString(R.string.required_field));
                       return;
                   }
               }
               else
               {
                   edit_message.setError(context.getString(R.string.required_field));
                   edit_message.requestFocus();
                   // keep the dialog open so the error is visible
                   return;
               }
                // Reached only after a valid submit, because both failure branches return early.
                alertDialogBuilder.dismiss();
            }
        });

        alertDialogBuilder.show();
    }

    /**
     * Booking details dialog for one Order. It fills read-only fields from the order and
     * highlights its payment method. Accept and reject appear only for new orders, and taps are
     * reported through onItemClickListener with an id and an action tag.
     */
    public static void showDialogShowBooking(Activity activity, Order order , OnItemClickTagListener onItemClickListener) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_show_booking_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);
        final EditText edit_price = dialog.findViewById(R.id.edit_price);
        final EditText edit_name = dialog.findViewById(R.id.edit_name);
        final EditText edit_phone = dialog.findViewById(R.id.edit_phone);

        final EditText editfrom_date = dialog.findViewById(R.id.editfrom_date);
        Button btn_accept = dialog.findViewById(R.id.btn_accept);
        Button btn_reject = dialog.findViewById(R.id.btn_reject);

        final EditText editto_date = dialog.findViewById(R.id.editto_date);
        final ImageView img_close_dialog = dialog.findViewById(R.id.img_close_dialog);
        TextView text_dialog_name_place = dialog.findViewById(R.id.text_dialog_name_place);
        RecyclerView recyclerViewFacilities = dialog.findViewById(R.id.recyclerViewFacilities);
        // The list is made visible even if it stays empty, because the adapter is attached below
        // only when features exist.
        recyclerViewFacilities.setVisibility(View.VISIBLE);
        // The status is compared as a string, so the constant is turned into text with ""+. For
        // example, Order_New is 0, so this matches only the status "0".
        if (TextUtils.equals(order.getStatus(),""+RootManager.Order_New))
        {
            // These buttons are only ever made visible here; for any other status they keep the
            // visibility the layout gives them.
            btn_accept.setVisibility(View.VISIBLE);
            btn_reject.setVisibility(View.VISIBLE);

        }
        // A non-empty feature list is shown in a three-column grid; a null or empty list skips the
        // adapter entirely.
        if (order.getCategoryFeatures() != null &&order.getCategoryFeatures().size() > 0 ) {
            RecyclerFacilitiesSelect recyclerAdapter = new RecyclerFacilitiesSelect(activity, order.getCategoryFeatures(), R.layout.row_facilities_select, -1, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {

                }
            });
            recyclerViewFacilities.setLayoutManager(new GridLayoutManager(activity, 3));
            recyclerViewFacilities.setAdapter(recyclerAdapter);
        }

        LinearLayout layout_cash = dialog.findViewById(R.id.layout_cash);
        LinearLayout layout_visa = dialog.findViewById(R.id.layout_visa);
        ImageView img_cash = dialog.findViewById(R.id.img_cash);
        TextView text_cash = dialog.findViewById(R.id.text_cash);
        ImageView img_visa = dialog.findViewById(R.id.img_visa);
        TextView text_visa = dialog.findViewById(R.id.text_visa);
        // The suffix is appended after the linked user's name. It is added only when the order's
        // own user_name is non-empty and the linked user's name is not exactly the empty string;
        // for example, user name X and order name Y give "X  | Y".
        String name_suffix = "";
        if (!TextUtils.isEmpty(order.getUser_name()) && !TextUtils.equals("",order.getUser().getName())) {
            name_suffix = "  | "+ order.getUser_name();
        }
        String mobile_suffix = "";
        // The same rule applies to the phone: the order's user_mobile is appended after the linked
        // user's mobile, behind the same separator.
        if (!TextUtils.isEmpty(order.getUser_mobile()) && !TextUtils.equals("",order.getUser().getMobile())) {
            mobile_suffix = "  | "+ order.getUser_mobile();
        }

        // The price is followed by a space and the SAR string resource.
        edit_price.setText(order.getPrice()+" "+activity.getResources().getString(R.string.SAR));
        edit_name.setText(order.getUser().getName()+name_suffix);
        edit_phone.setText(order.getUser().getMobile()+mobile_suffix);
        // Only the first and last reservation entries are shown. With three entries, from gets
        // index 0 and to gets index 2; with one entry both fields show the same value, and an
        // empty list leaves both fields as the layout has them.
        List<String> date_appointment = order.getOrder_reservations();
        if (date_appointment.size() > 0) {
            editfrom_date.setText("" + date_appointment.get(0).toString());
            editto_date.setText("" + date_appointment.get(date_appointment.size() - 1).toString());
        }

        // Only the exact string "1" highlights cash; any other value, null included, highlights
        // the other option. Both helpers only change colours and backgrounds and attach no
        // listeners.
        if (TextUtils.equals("1",order.getPayment_method_id()))
        {
            SelectCash(activity,img_cash,text_cash,layout_cash,img_visa,text_visa,layout_visa);
        }
        else
        {
            SelectVisa(activity,img_cash,text_cash,layout_cash,img_visa,text_visa,layout_visa);
        }

        text_dialog_name_place.setText("" + order.getPlace().getName());
        // Tapping the place name reports the place id with tag "view", while accept and reject
        // report the order id. The listener must therefore read the tag to know which kind of id
        // it got.
        text_dialog_name_place.setOnClickListener(v -> {
            try {
                alertDialogBuilder.dismiss();
                onItemClickListener.onItemClick(v, order.getPlace().getId(), "view");
            } catch (JSONException e) {
                // The listener interface declares JSONException and FileNotFoundException; here
                // they are only printed, and the dialog has already been dismissed by then.
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        btn_accept.setOnClickListener(v -> {
            try {
                alertDialogBuilder.dismiss();
                onItemClickListener.onItemClick(v, order.getId(), "accept");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });
        btn_reject.setOnClickListener(v -> {
            try {
                alertDialogBuilder.dismiss();
                onItemClickListener.onItemClick(v, order.getId(), "reject");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        // Fonts are applied only after all texts are set, so the font change covers the filled-in
        // content.
        FontManager.applyFont(activity, dialog);
        img_close_dialog.setOnClickListener(view -> alertDialogBuilder.dismiss());


        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Highlights cash and dims the other option: cash gets a white tint, white text and
     * shape_select_grey, while the other gets text_gray and shape_un_select. Both helpers set all
     * six views, so whichever runs last decides which option looks selected.
     */
    public static void SelectCash(Context context, ImageView img_cash, TextView text_cash, LinearLayout layout_cash, ImageView img_visa, TextView text_visa, LinearLayout layout_visa) {
        img_cash.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(context.getResources().getColor(R.color.colorWhite));
        layout_cash.setBackgroundResource(R.drawable.shape_select_grey);
        img_visa.setColorFilter(ContextCompat.getColor(context, R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(context.getResources().getColor(R.color.text_gray));
        layout_visa.setBackgroundResource(R.drawable.shape_un_select);
    }

    /**
     * Mirror of SelectCash, with shape_select as the highlighted background instead of
     * shape_select_grey.
     */
    public static void SelectVisa(Context context, ImageView img_cash, TextView text_cash, LinearLayout layout_cash, ImageView img_visa, TextView text_visa, LinearLayout layout_visa) {
        img_visa.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(context.getResources().getColor(R.color.colorWhite));
        layout_visa.setBackgroundResource(R.drawable.shape_select);
        img_cash.setColorFilter(ContextCompat.getColor(context, R.color.text_gray), android.graphics.PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(context.getResources().getColor(R.color.text_gray));
        layout_cash.setBackgroundResource(R.drawable.shape_un_select);
    }

    /**
     * Place preview dialog: the attachments feed an image slider and the text fields come from the
     * place. Tapping the name dismisses and reports the place id with tag "view"; the close image
     * only dismisses.
     */
    public static void showDialogShowPlace(Activity activity, Places place , OnItemClickTagListener onItemClickListener) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_show_place_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);
        SliderView sliderView = dialog.findViewById(R.id.imageSlider);

        SliderAdapter sliderAdapter = new SliderAdapter(activity, place.getAttachments(), new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) throws JSONException, FileNotFoundException {

            }
        });

        sliderView.setSliderAdapter(sliderAdapter);

        TextView city_place_text = dialog.findViewById(R.id.city_place_text);
        TextView name_place_text = dialog.findViewById(R.id.name_place_text);
        TextView price_text = dialog.findViewById(R.id.price_text);
        TextView desc_text = dialog.findViewById(R.id.desc_text);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);


        // Concatenating with "" turns each value into a String, so a null name or description
        // shows as the text "null".
        city_place_text.setText("" + place.getCity().getFinal_name());
        name_place_text.setText("" + place.getName());
        price_text.setText(place.getPrice()+" "+activity.getResources().getString(R.string.SAR));
        desc_text.setText("" + place.getDescription());
        // A null rate leaves the bar at its layout default; otherwise the value is truncated to
        // whole stars, so 4.7 becomes 4.
        if (place.getRate() != null) {
            ratingBar.setRating(Double.valueOf(place.getRate()).intValue());
        }
        ImageView img_close_dialog = dialog.findViewById(R.id.img_close_dialog);

        TextView text_dialog_name_place = dialog.findViewById(R.id.text_dialog_name_place);

        text_dialog_name_place.setText("" + place.getName());
        text_dialog_name_place.setOnClickListener(v -> {
            try {
                alertDialogBuilder.dismiss();
                onItemClickListener.onItemClick(v, place.getId(), "view");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        });

        FontManager.applyFont(activity, dialog);
        img_close_dialog.setOnClickListener(view -> alertDialogBuilder.dismiss());
        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Price prompt. No reports "close", while yes reports the trimmed price text itself, so one
     * callback method delivers either "close" or the value the user entered.
     */
    public static void showDialogSetPrice(Activity activity, String title, final InstallCallback installCallback) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_set_price_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);

        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        final EditText edittext_price_dialog = dialog.findViewById(R.id.edittext_price_dialog);
        TextView yes_dialog = dialog.findViewById(R.id.yes_dialog);
        TextView no_dialog = dialog.findViewById(R.id.no_dialog);
        FontManager.applyFont(activity, dialog);

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("close");
            }
        });

        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String price = edittext_price_dialog.getText().toString().trim();
                // Trimming comes before the check, so input of only spaces is refused with the
                // required-field error and the dialog stays open.
                if (!TextUtils.isEmpty(price)) {
                    alertDialogBuilder.dismiss();
                    installCallback.onStatusDone(price);
                } else {
                    edittext_price_dialog.setError(activity.getResources().getString(R.string.required_field));
                    edittext_price_dialog.requestFocus();
                }

            }
        });
        if (!title.isEmpty())
            text_title_error_dialog.setText(title);


        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Delete confirmation using its own layout with Button views. Each button dismisses, then
     * reports "Yes" or "No", and the dialog is made non-cancellable so back and outside touches do
     * not close it.
     */
    public static void showDeleteTwoActionDialog(Activity activity, String title, String body, final InstallCallback installCallback) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_custom_two_delete_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontManager.applyFont(activity, dialog);
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        TextView text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);

        Button action_yes = dialog.findViewById(R.id.action_yes);
        Button action_no = dialog.findViewById(R.id.action_no);

        action_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("Yes");
            }
        });

        action_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogBuilder.dismiss();
                installCallback.onStatusDone("No");

            }
        });




        if (!title.isEmpty())
            text_title_error_dialog.setText(title);
        text_body_error_dialog.setText(body);

        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }


    /**
     * Asks for a rejection reason and passes the trimmed text through. The no button closes the
     * dialog without calling back.
     */
    public static void showDialogReject(Activity context, String title,  InstallCallback callback) {

        LayoutInflater li = context.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_reject_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);

        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);
        final EditText text_body_error_dialog = dialog.findViewById(R.id.text_body_error_dialog);
        TextView yes_dialog = dialog.findViewById(R.id.yes_dialog);
        TextView no_dialog = dialog.findViewById(R.id.no_dialog);
        FontManager.applyFont(context, dialog);

        no_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });

        yes_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the check means a reason of only spaces is refused; the dialog
                // stays open with the error on the field.
                String reason = text_body_error_dialog.getText().toString().trim();
                if (!TextUtils.isEmpty(reason)) {
                    alertDialogBuilder.dismiss();
                    callback.onStatusDone(reason);
                } else {
                    text_body_error_dialog.setError(context.getResources().getString(R.string.required_field));
                    text_body_error_dialog.requestFocus();
                }

            }
        });
        if (!title.isEmpty())
            text_title_error_dialog.setText(title);


        if (!(context).isFinishing() && context != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }
    /**
     * Full-image viewer. Tapping the image dismisses it, and back or an outside touch also closes
     * it because the dialog stays cancellable.
     */
    public static void showImage(Activity activity, String url) {

        LayoutInflater li = activity.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_view_image_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(activity).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogBuilder.setView(dialog);


        ImageView imageView = dialog.findViewById(R.id.imageView);
        // Glide loads the url asynchronously and is bound to the Activity's lifecycle, so the
        // dialog can appear before the image arrives.
        Glide.with(activity).load(url).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogBuilder.dismiss();
            }
        });


        if (!(activity).isFinishing() && activity != null) {

            try {
                alertDialogBuilder.show();
            } catch (WindowManager.BadTokenException e) {

            }

        }
    }

    /**
     * Support message dialog. The message and the title are both required and are checked in that
     * order, so when both are empty only the message field gets the error first.
     */
    public static void showSendTicketDialog(Activity context ,final InstallTwoValueStringCallback installCallback) {

        LayoutInflater li = context.getLayoutInflater();
        @SuppressLint("InflateParams") View dialog = li.inflate(R.layout.dialog_ticket_layout, null);
        final AlertDialog alertDialogBuilder = new AlertDialog.Builder(context).create();
        alertDialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FontManager.applyFont(context, dialog);
        alertDialogBuilder.setView(dialog);
        TextView text_title_error_dialog = dialog.findViewById(R.id.text_title_error_dialog);

        Button btn_send = dialog.findViewById(R.id.btn_send);
        EditText edit_message = dialog.findViewById(R.id.edit_message);
        EditText edit_title = dialog.findViewById(R.id.edit_title);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As in the rating dialog, the checks use untrimmed text, so values of only spaces
                // pass and reach the callback trimmed to empty.
                if (TextUtils.isEmpty(edit_message.getText().toString())){
                    edit_message.setError(context.getString(R.string.required_field));
                    edit_message.requestFocus();
                }
                else if (TextUtils.isEmpty(edit_title.getText().toString())){
                    edit_title.setError(context.getString(R.string.required_field));
                    edit_title.requestFocus();
                }

                else
                {
                    // The callback gets the title first and the message second, and the dialog is
                    // dismissed only after it returns.
                    installCallback.onStatusDone(edit_title.getText().toString().trim() ,edit_message.getText().toString().trim());
                    alertDialogBuilder.dismiss();
                }
            }
        });
        alertDialogBuilder.show();
    }

}

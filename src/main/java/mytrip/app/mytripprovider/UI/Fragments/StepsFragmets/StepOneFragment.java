/*
 * Runs the first booking step. It fills the price, name and mobile fields from the Places and User
 * held by CreateReservationActivity. It lets the user pick a stay range on a calendar where booked
 * days are drawn and refused. On Next it validates the form and writes the booking values into
 * RootManager's static fields. The calendar listener fills the from field first, then checks every
 * day of the range against the booked list before it fills the to field and hides the calendar,
 * while setEvent sorts the booked days into range starts, middles, ends and lone days for drawing.
 */
package mytrip.app.mytripprovider.UI.Fragments.StepsFragmets;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mytrip.app.mytripprovider.Hellper.EventDecorator;
import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Install.User;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.CreateReservationActivity;

import org.threeten.bp.LocalDate;

public class StepOneFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept from initSetUp so nextStep can branch on the place's category.
     */
    Places places;
    ImageView img_step;
    TextView text_step_title;
    ImageView edit_name_img, edit_phone_img;
    EditText edit_name, edit_phone, edit_price;


    EditText editfrom_date, editto_date;
    Button btn_next;

    /**
     * Midnight epoch milliseconds of the chosen start day and the tentative end day, compared to
     * reject an end that falls before the start; both are 0 until a day is picked or when parsing
     * fails.
     */
    Long startTime = 0L;
    Long endtTime = 0L;
    /**
     * Pattern shared by milliseconds and getLocalDate; it matches the text LocalDate.toString
     * gives, which is how picked days reach the date fields.
     */
    final String DATE_FORMAT = "yyyy-MM-dd";

    MaterialCalendarView materialCalendarView;
    LinearLayout layout_editfrom_date, layout_editto_date;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_one, container, false);
        FontManager.applyFont(getActivity(), view);

        initSetUp(view);

        // Keeps one entry for this step at the tail of the shared step list: a previous
        // StepOneFragment there is dropped before a fresh instance is appended, so recreating the
        // view does not stack duplicates.
        if (RootManager.fragmentList.size() > 0) {
            if (RootManager.fragmentList.get(RootManager.fragmentList.size() - 1) instanceof StepOneFragment) {
                RootManager.fragmentList.remove(RootManager.fragmentList.size() - 1);
            }
        }
        RootManager.fragmentList.add(new StepOneFragment());

        return view;
    }

    private void initSetUp(View view) {

        // The step image and title belong to the hosting activity's layout, not this fragment's,
        // so they are looked up through getActivity and each step sets its own image and title.
        img_step = getActivity().findViewById(R.id.img_step);
        text_step_title = getActivity().findViewById(R.id.text_step_title);
        img_step.setImageResource(R.drawable.img_step_1);
        text_step_title.setText("" + getResources().getString(R.string.Confirmyourbookingdetails));

        edit_price = view.findViewById(R.id.edit_price);
        edit_name = view.findViewById(R.id.edit_name);
        edit_phone = view.findViewById(R.id.edit_phone);
        edit_name_img = view.findViewById(R.id.edit_name_img);
        edit_phone_img = view.findViewById(R.id.edit_phone_img);

        edit_name_img.setOnClickListener(this);
        edit_phone_img.setOnClickListener(this);


        layout_editfrom_date = view.findViewById(R.id.layout_editfrom_date);
        layout_editto_date = view.findViewById(R.id.layout_editto_date);

        materialCalendarView = view.findViewById(R.id.calendarView);


        btn_next = view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        layout_editfrom_date.setOnClickListener(this);
        layout_editto_date.setOnClickListener(this);

        editfrom_date = view.findViewById(R.id.editfrom_date);
        editto_date = view.findViewById(R.id.editto_date);

        editfrom_date.setOnClickListener(this);
        editto_date.setOnClickListener(this);


        places = ((CreateReservationActivity) getActivity()).getPlaces();
        User userDetails = ((CreateReservationActivity) getActivity()).getUserDetails();

        if (places != null) {
            // An offer's price, when present, overwrites the base price written just above; both
            // get the localized currency suffix.
            edit_price.setText(places.getPrice() + " " + getResources().getString(R.string.SAR));

            if (places.getOffer() != null) {
                edit_price.setText(places.getOffer().getPrice() + " " + getResources().getString(R.string.SAR));
            }

            // Booked days from the place's reservations feed both the listener's rejection checks
            // and the calendar decorations.
            SetValueToCalendarView(places.getOrder_reservations());
            if (userDetails != null) {
                // The name is copied as it is, while the mobile is copied only when it has text.
                edit_name.setText("" + userDetails.getName());
                if (!TextUtils.isEmpty(userDetails.getMobile())) {
                    edit_phone.setText("" + userDetails.getMobile());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                nextStep();
                break;

            case R.id.edit_name_img:
                // Tapping the image beside a field enables that field for editing and moves focus
                // into it.
                edit_name.setEnabled(true);
                edit_name.requestFocus();
                break;

            case R.id.edit_phone_img:
                edit_phone.setEnabled(true);
                edit_phone.requestFocus();
                break;

            case R.id.layout_editfrom_date:
            case R.id.editfrom_date:
                // Picking the start again clears both fields, because an old end may no longer
                // form a valid range; the calendar listener then treats the next tap as a new
                // start.
                editfrom_date.setText("");
                editto_date.setText("");
                Animation(materialCalendarView);
                break;

            case R.id.layout_editto_date:
            case R.id.editto_date:
                // Only the end is cleared, so the next calendar tap is checked against the start
                // that was kept.
                editto_date.setText("");
                Animation(materialCalendarView);
                break;
        }

    }

    private void nextStep() {
        // The dates are stored in RootManager before any check, so they change even when
        // validation stops below; name and mobile are stored only once every check passes.
        RootManager.Start_Date_Booking = editfrom_date.getText().toString().trim();
        RootManager.End_Date_Booking = editto_date.getText().toString().trim();
        String name = edit_name.getText().toString().trim();
        String phone = edit_phone.getText().toString().trim();

        // Checks run in the order name, phone, start, end, and only the first empty field gets the
        // error and focus.
        if (TextUtils.isEmpty(name)) {
            edit_name.setError(getString(R.string.required_field));
            edit_name.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            edit_phone.setError(getString(R.string.required_field));
            edit_phone.requestFocus();
        } else if (TextUtils.isEmpty(RootManager.Start_Date_Booking)) {
            editfrom_date.setError(getString(R.string.required_field));
            editfrom_date.requestFocus();
        } else if (TextUtils.isEmpty(RootManager.End_Date_Booking)) {
            editto_date.setError(getString(R.string.required_field));
            editto_date.requestFocus();
        } else {
            RootManager.NameUser_Booking = name;
            RootManager.Mobile_Booking = phone;

            // Category id "1" goes straight to the second step; any other value, including null,
            // opens the service picker first.
            if (TextUtils.equals("1", places.getCategory_id())) {
                OpenFragmetSteps(new StepTwoFragment());
            } else {
                OpenFragmetSteps(new StepSelectServiceFragment());

            }
        }
    }

    private void SetValueToCalendarView(List<String> stringList) {
        materialCalendarView.setShowOtherDates(MaterialCalendarView.SHOW_OUT_OF_RANGE);
        materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // A day is refused when its LocalDate text equals any entry of the booked list, so
                // entries must use the same yyyy-MM-dd form to match.
                boolean isAvailable = true;
                for (int i = 0; i < stringList.size(); i++) {
                    if (TextUtils.equals(stringList.get(i), date.getDate().toString())) {
                        isAvailable = false;
                    }
                }

                if (isAvailable) {
                    // An empty from field means this tap picks the start; otherwise it picks the
                    // end and replaces any end already shown.
                    if (TextUtils.isEmpty(editfrom_date.getText())) {
                        editfrom_date.setText(date.getDate().toString());
                        startTime = milliseconds(date.getDate().toString());

                    } else {
                        endtTime = milliseconds(date.getDate().toString());

                        // Equal times pass this check, so a stay whose start and end are the same
                        // day is accepted.
                        if (startTime > endtTime) {
                            Toast.makeText(getActivity(), " " + getActivity().getResources().getString(R.string.Wrongtiming), Toast.LENGTH_SHORT).show();
                        } else {
                            boolean noConflict = true;
                            // Every day from the start to the tapped day, both included, is
                            // compared with the booked list; for a start on day 10 and a tap on
                            // day 13, days 10 to 13 are checked, and a booking on day 12 rejects
                            // the range even though both ends are free.
                            List<String> dates = getDates(editfrom_date.getText().toString(), date.getDate().toString());

                            for (int dayIndex = 0; dayIndex < dates.size(); dayIndex++)
                                for (int i = 0; i < stringList.size(); i++) {
                                    Log.e("iiiii", stringList.get(i) + " " + dates.get(dayIndex).toString());
                                    if (TextUtils.equals(stringList.get(i), dates.get(dayIndex).toString())) {
                                        noConflict = false;
                                    }
                                }
                            if (noConflict) {
                                editto_date.setText(date.getDate().toString());
                                // A valid range closes the calendar; after a rejection the
                                // calendar stays open and the to field stays empty for another
                                // try.
                                AnimationGONE(materialCalendarView);

                            } else {
                                Toast.makeText(getActivity(), " " + getActivity().getResources().getString(R.string.Thereisaconflictwithanotherreservation), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    Toast.makeText(getActivity(), " " + getActivity().getResources().getString(R.string.Thisdateisnotavailable), Toast.LENGTH_SHORT).show();
                }
            }
        });

        System.currentTimeMillis();

        setEvent(stringList);

        // The earliest selectable day is tomorrow, so today and earlier days can't be picked;
        // invalidateDecorators redraws the decorators added by setEvent.
        materialCalendarView.state().edit().setMinimumDate(CalendarDay.from(LocalDate.now().plusDays(1))).commit();
        materialCalendarView.invalidateDecorators();
    }


    /**
     * Parses a yyyy-MM-dd day with the default locale and time zone and returns its midnight in
     * epoch milliseconds; text that fails to parse returns 0.
     */
    public long milliseconds(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT);
        long timeInMilliseconds = 0;
        try {
            timeInMilliseconds = simpleDateFormat.parse(date).getTime();
            System.out.println("Date in milli :: " + timeInMilliseconds);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeInMilliseconds;
    }

    /**
     * Each call adds a new EventDecorator next to those already on the calendar, giving that group
     * of days its background.
     */
    void setDecor(List<CalendarDay> dates, int background) {
        materialCalendarView.addDecorators(
                new EventDecorator(getActivity(), background, dates));
    }

    /**
     * Parses the booked strings, dropping any that fail, and then draws each group of days with
     * its own background.
     */
    void setEvent(List<String> stringList) {

        List<LocalDate> dates = new ArrayList<>();
        List<CalendarDay> ExistDates_start = new ArrayList<>();
        List<CalendarDay> ExistDates_end = new ArrayList<>();

        List<CalendarDay> ExistDates_center = new ArrayList<>();
        List<CalendarDay> ExistDates_single = new ArrayList<>();

        for (String s : stringList) {
            LocalDate LD = getLocalDate(s);
            if (LD != null) {
                dates.add(LD);
            }
        }

        // group booked days by whether the day before / after is booked too
        for (LocalDate s : dates) {
            boolean previousBooked = false;
            boolean nextBooked = false;
            for (LocalDate ss : dates) {

                // Both loops are O(n²) over the booked list.
                if (s.isEqual(ss.plusDays(1))) {
                    previousBooked = true;
                }
                if (ss.isEqual(s.plusDays(1))) {
                    nextBooked = true;
                }

            }

            // For booked days 10, 11, 12 and 15, day 10 becomes a start, 11 a centre, 12 an end
            // and 15 a single.
            if (previousBooked && nextBooked) {
                ExistDates_center.add(CalendarDay.from(s));

            } else if (previousBooked) {
                ExistDates_end.add(CalendarDay.from(s));

            } else if (nextBooked) {
                ExistDates_start.add(CalendarDay.from(s));
            } else {
                ExistDates_single.add(CalendarDay.from(s));
            }
        }
        // For Arabic the end and start groups take ic_end and ic_start; for every other language
        // the two drawables are swapped, and lone days use ic_center in both cases.
        if (TextUtils.equals("ar", AppLanguage.getLanguage(getActivity()))) {
            setDecor(ExistDates_center, R.drawable.ic_center);
            setDecor(ExistDates_end, R.drawable.ic_end);
            setDecor(ExistDates_start, R.drawable.ic_start);
            setDecor(ExistDates_single, R.drawable.ic_center);
        } else {
            setDecor(ExistDates_center, R.drawable.ic_center);
            setDecor(ExistDates_end, R.drawable.ic_start);
            setDecor(ExistDates_start, R.drawable.ic_end);
            setDecor(ExistDates_single, R.drawable.ic_center);
        }
    }

    /**
     * Returns null for null input or text that fails to parse, and setEvent drops such entries.
     */
    LocalDate getLocalDate(String s) {
        SimpleDateFormat simpleDateFormat;
        Date date;
        Locale locale = null;
        String language = AppLanguage.getLanguage(getActivity());
        // The stored language may be a code or a display name; both forms of English and Arabic
        // map to the same locale, and any other value is used directly as a language code.
        switch (language) {
            case "en":
                locale = new Locale("en");

                break;
            case "ar":
                locale = new Locale("ar");

                break;
            case "English":
                locale = new Locale("en");

                break;

            case "العربية":
                locale = new Locale("ar");
                break;
            default:
                locale = new Locale(language);
                break;
        }
        simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, locale);
        try {
            date = simpleDateFormat.parse(s);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months count from 0 while LocalDate months count from 1, hence the +1.
            return LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        } catch (NullPointerException | ParseException ignored) {

            return null;
        }
    }

    /**
     * Shows the view and slides it in from 1000 pixels to the right over 500 ms.
     */
    private void Animation(View view) {
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 1000, 0f)
        );
        animatorSet.setDuration(500);
        animatorSet.start();
    }


    private void AnimationGONE(View view) {


        // Runs the same slide-in, then hides the view 500 ms later, once the animation has run,
        // without blocking the UI thread.
        view.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 1000, 0f)
        );
        animatorSet.setDuration(500);
        animatorSet.start();
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * Lists every day from the first date to the second, both included, as yyyy-MM-dd text; the
     * same day twice gives one entry, and a first date after the second gives an empty list.
     */
    private List<String> getDates(String dateString1, String dateString2) {
        ArrayList<String> dates = new ArrayList<>();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        Date date1 = null;
        Date date2 = null;

        try {
            date1 = df.parse(dateString1);
            date2 = df.parse(dateString2);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);

        // Stepping by Calendar.DATE carries over month and year ends, so a range across a month
        // boundary stays unbroken.
        while (!cal1.after(cal2)) {
            dates.add(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(cal1.getTime()));
            cal1.add(Calendar.DATE, 1);
        }
        return dates;
    }


    /**
     * Puts the next step in place of whatever is in the activity's fragment container, with an
     * empty argument bundle and no back-stack entry.
     */
    private void OpenFragmetSteps(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }
}

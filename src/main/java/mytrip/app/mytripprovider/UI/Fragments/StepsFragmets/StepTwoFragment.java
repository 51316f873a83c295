/*
 * Second step of the reservation flow. It offers a choice between two tappable payment rows, and
 * its next button swaps in StepsThreeFragment. The fragment keeps no selection of its own:
 * SelectCash and SelectVisa write it to the shared static RootManager.Payment_method (1 for cash,
 * 0 for the card option), and the next step reads it back. The step header image and title belong
 * to the host activity's layout, so they are updated through getActivity().
 */
package mytrip.app.mytripprovider.UI.Fragments.StepsFragmets;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.R;

public class StepTwoFragment extends Fragment implements View.OnClickListener {


    ImageView img_step, img_cash, img_visa;
    TextView text_step_title, text_cash, text_visa;
    LinearLayout layout_cash, layout_visa;
    Button btn_next;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_step_two, container, false);

        FontManager.applyFont(getActivity(), view);
        initSetUp(view);
        // Stops RootManager.fragmentList from collecting repeated entries of this class when the
        // view is recreated. If the last entry is already a StepTwoFragment, it is dropped before
        // a fresh instance is appended, so the list ends with exactly one.
        if (RootManager.fragmentList.size()>0 && RootManager.fragmentList.get(RootManager.fragmentList.size() -1 )instanceof StepTwoFragment){
            RootManager.fragmentList.remove(RootManager.fragmentList.size() -1);
        }
        RootManager.fragmentList.add(new StepTwoFragment());


        return view;

    }

    private void initSetUp(View view) {

        // These views are looked up in the activity rather than in view because the header sits
        // outside this fragment's container, so this needs the fragment to be attached.
        img_step = getActivity().findViewById(R.id.img_step);
        text_step_title = getActivity().findViewById(R.id.text_step_title);
        img_step.setImageResource(R.drawable.img_step_2);
        text_step_title.setText(getResources().getString(R.string.Paymentdetails)+"");


        layout_cash = view.findViewById(R.id.layout_cash);
        layout_visa = view.findViewById(R.id.layout_visa);
        img_cash = view.findViewById(R.id.img_cash);
        img_visa = view.findViewById(R.id.img_visa);
        text_cash = view.findViewById(R.id.text_cash);
        text_visa = view.findViewById(R.id.text_visa);
        btn_next = view.findViewById(R.id.btn_next);


        // A single listener, this, serves all three clickable views, and onClick tells them apart
        // by view id.
        layout_cash.setOnClickListener(this);
        layout_visa.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_cash) {
            SelectCash();

        } else if (id == R.id.layout_visa) {
            SelectVisa();

        } else if (id == R.id.btn_next) {
            nextStep();

        }
    }

    /**
     * Highlights the cash row (white icon and text, selected background, tag "1"), greys the card
     * row and records method 1. Neither row is highlighted until the user taps one.
     */
    private void SelectCash() {
        img_cash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(getResources().getColor(R.color.colorWhite));
        layout_cash.setBackgroundResource(R.drawable.shape_select);
        layout_cash.setTag("1");
        img_visa.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_gray), PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(getResources().getColor(R.color.text_gray));
        layout_visa.setBackgroundResource(R.drawable.shape_un_select);
        layout_visa.setTag("0");

        RootManager.Payment_method = 1;
    }

    private void SelectVisa() {
        img_cash.setColorFilter(ContextCompat.getColor(getActivity(), R.color.text_gray), PorterDuff.Mode.SRC_IN);
        text_cash.setTextColor(getResources().getColor(R.color.text_gray));
        layout_cash.setBackgroundResource(R.drawable.shape_un_select);
        layout_cash.setTag("0");

        img_visa.setColorFilter(ContextCompat.getColor(getActivity(), R.color.colorWhite), PorterDuff.Mode.SRC_IN);
        text_visa.setTextColor(getResources().getColor(R.color.colorWhite));
        layout_visa.setBackgroundResource(R.drawable.shape_select);
        layout_visa.setTag("1");

        // The value 0 stands for the card option; StepsThreeFragment treats any value other than 1
        // as this choice.
        RootManager.Payment_method = 0;
    }

    private void nextStep() {


        OpenFragmetSteps(new StepsThreeFragment());

    }



    private void OpenFragmetSteps(Fragment fragment) {

        // Replaces whatever is in the activity's R.id.fragment container without adding the
        // transaction to the back stack. The empty Bundle gives the new fragment non-null
        // arguments.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();

    }
}

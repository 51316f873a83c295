/*
 * Final step of the order flow. It fills the host activity's step header with the fourth step
 * image and an under-review status. It also records StepsThreeFragment in the shared
 * RootManager.fragmentList. Both the header back button and the finish button close the activity
 * with result code 201 and extra "result"="update".
 */
package mytrip.app.mytripprovider.UI.Fragments.StepsFragmets;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.R;

public class StepFourFragment extends Fragment {
    Button btn_finish;
    ImageView img_step;
    TextView text_step_title, text_step_order_state;
    FrameLayout layout_back;

    public StepFourFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_step_four, container, false);
        FontManager.applyFont(getActivity(), view);


        initSetUp(view);

        // Drops a trailing StepsThreeFragment before adding a new one. Recreating this view
        // therefore leaves exactly one StepsThreeFragment at the end of the list instead of
        // stacking copies. For example, list [A, StepsThree] becomes [A, StepsThree] again, and
        // [A] becomes [A, StepsThree].
        if (RootManager.fragmentList.size() > 0 &&
                (RootManager.fragmentList.get(RootManager.fragmentList.size() - 1) instanceof StepsThreeFragment)) {
            RootManager.fragmentList.remove(RootManager.fragmentList.size() - 1);
        }
        RootManager.fragmentList.add(new StepsThreeFragment());
        return view;
    }

    private void initSetUp(View view) {
        // These views are looked up in the host activity, not in this fragment's layout, so the
        // activity must contain img_step, text_step_title, text_step_order_state and layout_back.
        img_step = getActivity().findViewById(R.id.img_step);
        text_step_title = getActivity().findViewById(R.id.text_step_title);
        text_step_order_state = getActivity().findViewById(R.id.text_step_order_state);
        img_step.setImageResource(R.drawable.img_step_4);
        btn_finish = view.findViewById(R.id.btn_finish);
        layout_back = getActivity().findViewById(R.id.layout_back);

        text_step_title.setText("" + getResources().getString(R.string.OrderStatus));
        text_step_order_state.setText("" + getResources().getString(R.string.UnderReview));

        // Back and finish behave the same, so the caller receives the same 201 result and "update"
        // extra whichever is pressed.
        layout_back.setOnClickListener(view1 -> {
            Intent data = new Intent();
            data.putExtra("result", "update");
            getActivity().setResult(201, data);
            getActivity().finish();
        });
        btn_finish.setOnClickListener(view1 -> {

            Intent data = new Intent();
            data.putExtra("result", "update");
            getActivity().setResult(201, data);
            getActivity().finish();
        });
    }


}

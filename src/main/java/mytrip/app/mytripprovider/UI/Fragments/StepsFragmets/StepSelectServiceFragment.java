/*
 * Runs the service-selection step of a booking. It lists the place's available category features
 * in a three-column grid and lets the user toggle each one. On Next it stores the toggled features
 * in RootManager.PlaceFeaturesFinal and moves on to StepTwoFragment. The copied features'
 * available flag serves as the selection state, so the click handler and nextStep both read and
 * write that same flag.
 */
package mytrip.app.mytripprovider.UI.Fragments.StepsFragmets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mytrip.app.mytripprovider.Callback.OnItemClickListener;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Manager.RootManager;
import mytrip.app.mytripprovider.Medol.Places.PlaceFeatures;
import mytrip.app.mytripprovider.Medol.Places.Places;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.CreateReservationActivity;
import mytrip.app.mytripprovider.UI.Adapters.RecyclerFacilitiesSelect;

import org.json.JSONException;

public class StepSelectServiceFragment extends Fragment implements View.OnClickListener {

    RecyclerFacilitiesSelect adapter_facilities;
    RecyclerView recyclerViewFacilities;
    List<PlaceFeatures> featuresList = new ArrayList<>();
    List<PlaceFeatures> featuresListNew = new ArrayList<>();
    Button btn_next;

    ImageView img_step;
    TextView text_step_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_service, container, false);
        FontManager.applyFont(getActivity(), view);

        initSetUp(view);

        // Each new view starts with an empty selection, which nextStep leaves in place when
        // nothing is toggled.
        RootManager.PlaceFeaturesFinal = new ArrayList<>();

        // Uses the same tail replacement as the first step: a previous entry for this step is
        // swapped for a fresh instance rather than duplicated.
        if (RootManager.fragmentList.size() > 0) {
            if (RootManager.fragmentList.get(RootManager.fragmentList.size() - 1) instanceof StepSelectServiceFragment) {
                RootManager.fragmentList.remove(RootManager.fragmentList.size() - 1);
            }
        }
        RootManager.fragmentList.add(new StepSelectServiceFragment());

        return view;
    }

    private void initSetUp(View view) {
        // The shared step header in the activity is switched to the second step image and the
        // service title.
        img_step = getActivity().findViewById(R.id.img_step);
        text_step_title = getActivity().findViewById(R.id.text_step_title);
        img_step.setImageResource(R.drawable.img_step_2);
        text_step_title.setText("" + getResources().getString(R.string.selectService));

        recyclerViewFacilities = view.findViewById(R.id.recyclerViewFacilities);
        Places places = ((CreateReservationActivity) getActivity()).getPlaces();

        // Without a place the grid gets no adapter, and Next still moves on with an empty
        // selection.
        if (places != null) {
            setupRecyclerFacilitirs(places.getCategoryFeatures());
        }

        btn_next = view.findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
    }

    /**
     * Only features marked available are shown, as copies whose flag is cleared and reused as the
     * "selected" state, so the shared Places objects keep theirs for the next visit.
     */
    private void setupRecyclerFacilitirs(List<PlaceFeatures> features) {

        for (int lk = 0; lk < features.size(); lk++) {
            if (features.get(lk).isAvailable()) {
                // The Gson round trip builds a new object from the feature's serialized fields, so
                // the flag change below affects only this copy.
                PlaceFeatures feature = new Gson().fromJson(new Gson().toJson(features.get(lk)), PlaceFeatures.class);
                feature.setAvailable(false);
                featuresListNew.add(feature);
            }
        }

        adapter_facilities = new RecyclerFacilitiesSelect(getActivity(), featuresListNew, R.layout.row_facilities_select, -1, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) throws JSONException, FileNotFoundException {

                // Tapping flips the selection flag, and notifyDataSetChanged redraws every cell so
                // the grid shows the new state.
                if (featuresListNew.get(pos).isAvailable()) {
                    featuresListNew.get(pos).setAvailable(false);
                } else {
                    featuresListNew.get(pos).setAvailable(true);
                }
                adapter_facilities.notifyDataSetChanged();
            }
        });
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerViewFacilities.setLayoutManager(mLayoutManager);
        recyclerViewFacilities.setAdapter(adapter_facilities);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_next) {
            nextStep();
        }
    }

    private void nextStep() {

        List<PlaceFeatures> selectedFeatures = new ArrayList<>();
        // Only flagged copies are collected; when none are flagged, the empty list set in
        // onCreateView is kept.
        if (featuresListNew.size() > 0) {
            for (int lk = 0; lk < featuresListNew.size(); lk++) {
                if (featuresListNew.get(lk).isAvailable()) {
                    selectedFeatures.add((featuresListNew.get(lk)));
                }
            }

            if (selectedFeatures.size() > 0) {
                RootManager.PlaceFeaturesFinal = selectedFeatures;
            }
        }
        // Next always moves on to StepTwoFragment, with or without a selection.
        OpenFragmetSteps(new StepTwoFragment());
    }

    /**
     * Works like the first step's version: the next fragment takes the activity's fragment
     * container with an empty bundle and no back-stack entry.
     */
    private void OpenFragmetSteps(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        fragmentManager.beginTransaction().replace(R.id.fragment, fragment).commit();
    }

}

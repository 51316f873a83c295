/*
 * Shows the privacy policy from the install settings saved in preferences as HTML in the about-app
 * layout, and sets the host's toolbar title.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;

public class PrivacyPolicyFragment extends Fragment {
    MKLoader mkLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_app, container, false);
        FontManager.applyFont(getActivity(), view);
        initView(view);
        return view;
    }

    /**
     * The cast means this fragment must be hosted by ForgetPasswordActivity, or it throws
     * ClassCastException.
     */
    private void initView(View view) {
        ((ForgetPasswordActivity)getActivity()).SetTitleToolbar(getResources().getString(R.string.privacy_policy));

        TextView body_text  = view.findViewById(R.id.body_text);
        InstallClass ic = InstallPreference.GetInstall(getActivity());
        // Missing install data or settings give an empty body instead of a null.
        body_text.setText(Html.fromHtml(ic != null && ic.settings != null ? ic.settings.getPrivacy() : ""));

        FontManager.applyFont(getActivity(), body_text);
        mkLoader =  view.findViewById(R.id.mkLoader);
    }
}

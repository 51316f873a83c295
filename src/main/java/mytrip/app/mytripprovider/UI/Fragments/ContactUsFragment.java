/*
 * Shows the app's contact details from the saved install settings and turns each one into a tap
 * action, plus a card that sends a support ticket to the server. initView fills the text views and
 * keeps the settings in a field. onClick reads that field to build mail, dial or browser intents.
 * The ticket card opens a dialog, and the title and message from it go to SendTicketWebService.
 * The host is cast to ForgetPasswordActivity to set the toolbar title, so this fragment only works
 * inside that activity.
 */
package mytrip.app.mytripprovider.UI.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.tuyenmonkey.mkloader.MKLoader;

import mytrip.app.mytripprovider.Callback.InstallCallback;
import mytrip.app.mytripprovider.Callback.InstallTwoValueStringCallback;
import mytrip.app.mytripprovider.Hellper.InstallPreference;
import mytrip.app.mytripprovider.Hellper.ReadMessageArray;
import mytrip.app.mytripprovider.Manager.AppErrorsManager;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.Medol.Install.InstallClass;
import mytrip.app.mytripprovider.Medol.Install.Settings;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Activites.ForgetPasswordActivity;
import mytrip.app.mytripprovider.webService.RetrofitWebService;
import mytrip.app.mytripprovider.webService.model.response.RootResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsFragment extends Fragment implements View.OnClickListener {
    TextView text_email, text_phone, text_instagram, text_twitter, text_facebook, text_whatsapp;
    CardView card_send_ticket;
    MKLoader mkLoader;
    /**
     * Set only when the stored install data and its settings are both non-null; while it stays
     * null, every contact tap in onClick does nothing.
     */
    Settings settings;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_app, container, false);
        FontManager.applyFont(getActivity(), view);
        initView(view);

        return view;
    }

    private void initView(View view) {

        ((ForgetPasswordActivity) getActivity()).SetTitleToolbar(getResources().getString(R.string.ContactUs));

        text_email = view.findViewById(R.id.text_email);

        text_phone = view.findViewById(R.id.text_phone);
        text_instagram = view.findViewById(R.id.text_instagram);
        text_twitter = view.findViewById(R.id.text_twitter);
        text_facebook = view.findViewById(R.id.text_facebook);
        TextView body_text = view.findViewById(R.id.body_text);
        text_whatsapp = view.findViewById(R.id.text_whatsapp);
        card_send_ticket = view.findViewById(R.id.card_send_ticket);
        // The six text views and the card share one onClick, which picks the action by view id.
        card_send_ticket.setOnClickListener(this::onClick);

        text_email.setOnClickListener(this::onClick);
        text_phone.setOnClickListener(this::onClick);
        text_instagram.setOnClickListener(this::onClick);
        text_twitter.setOnClickListener(this::onClick);
        text_facebook.setOnClickListener(this::onClick);
        text_whatsapp.setOnClickListener(this::onClick);


        InstallClass installClass = InstallPreference.GetInstall(getActivity());

        // Without install settings the views keep their layout text and body_text is not changed,
        // though it still gets the font below.
        if (installClass != null) if (installClass.settings != null) {

            settings = installClass.settings;

            body_text.setText(getResources().getString(R.string.contactinformation));
            text_email.setText(installClass.settings.getEmail());
            text_phone.setText(installClass.settings.getMobile());
            text_instagram.setText(installClass.settings.getInstagram());
            text_twitter.setText(installClass.settings.getTwitter());
            text_facebook.setText(installClass.settings.getFacebook());
            text_whatsapp.setText(installClass.settings.getWhatsapp());

        }

        FontManager.applyFont(getActivity(), body_text);

        // The loader comes from this fragment's own layout, unlike the profile and password
        // screens, which take it from the activity.
        mkLoader = view.findViewById(R.id.mkLoader);


    }

    // Strips the host and scheme prefixes from a profile link and rebuilds it as https://<Key><handle>
    private String ConncationSocial(String social, String Key) {
        if (social.contains(Key)) social = social.replace(Key, "");
        if (social.contains("www.")) social = social.replace("www.", "");
        if (social.contains("https://")) social = social.replace("https://", "");
        if (social.contains("http://")) social = social.replace("http://", "");
        Log.e("ConncationSocial", "https://" + Key + social);
        return "https://" + Key + social;
    }

    @Override
    public void onClick(View v) {

        Intent mIntent = new Intent();

        switch (v.getId()) {

            case R.id.text_email:

                if (settings != null) {
                    // ACTION_SENDTO with a mailto URI limits the chooser to mail apps; the subject
                    // is the app name and the body starts empty.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", settings.getEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.app_name));
                    emailIntent.putExtra(Intent.EXTRA_TEXT, "");
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                }

                break;
            case R.id.text_phone:

                if (settings != null) {
                    String number = settings.getMobile();
                    // ACTION_DIAL only fills the dialer with the number; the user still has to
                    // place the call.
                    Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
                    startActivity(phoneIntent);

                }
                break;
            case R.id.text_instagram:

                if (settings != null) {

                    Intent mInIntent = new Intent(Intent.ACTION_VIEW);
                    mInIntent.setData(Uri.parse("" + ConncationSocial(settings.getInstagram(), "instagram.com/")));
                    startActivity(mInIntent);
                }

                break;
            case R.id.text_twitter:

                if (settings != null) {
                    Intent mTwIntent = new Intent(Intent.ACTION_VIEW);
                    mTwIntent.setData(Uri.parse("" + ConncationSocial(settings.getTwitter(), "twitter.com/")));
                    startActivity(mTwIntent);
                }

                break;
            case R.id.text_facebook:

                if (settings != null) {
                    Intent mFaIntent = new Intent(Intent.ACTION_VIEW);
                    mFaIntent.setData(Uri.parse("" + ConncationSocial(settings.getFacebook(), "facebook.com/")));
                    startActivity(mFaIntent);
                }

                break;
            case R.id.text_whatsapp:

                if (settings != null) {

                    Intent mInWhattsappIntent = new Intent(Intent.ACTION_VIEW);
                    // The stored number is appended to the link unchanged, with no formatting
                    // applied here.
                    mInWhattsappIntent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + settings.getWhatsapp()));
                    startActivity(mInWhattsappIntent);
                }

                break;
            // Unlike the other cases, this one does not depend on settings.
            case R.id.card_send_ticket:
                openDialogCreateTicket();

                break;
        }

    }

    private void openDialogCreateTicket() {

        // The dialog hands back the entered title and message; nothing is sent until the user
        // confirms it.
        AppErrorsManager.showSendTicketDialog(getActivity(), new InstallTwoValueStringCallback() {
            @Override
            public void onStatusDone(String title, String message) {
                SendTicketWebService(title, message);
            }
        });

    }


    private void SendTicketWebService(final String subject, String message) {

        mkLoader.setVisibility(View.VISIBLE);

        RetrofitWebService.getService(getActivity()).ContactUs(subject, message).enqueue(new Callback<RootResponse>() {
            @Override
            public void onResponse(Call<RootResponse> call, Response<RootResponse> response) {
                // If the fragment was detached, the result is dropped; the loader is part of this
                // fragment's view, so it goes away with it.
                if (!isAdded()) return;

                if (response.code() == 200) {

                    String statusMessage = ReadMessageArray.read(response.body().getStatus().getMessage());

                    // HTTP 200 only means the server answered; the body's status string decides
                    // the outcome, and any value other than success, error or fail shows no
                    // dialog.
                    if ("success".equals(response.body().getStatus().getStatus())) {
                        AppErrorsManager.showCustomErrorDialogNotCancel(getActivity(), "" + getResources().getString(R.string.info), statusMessage, new InstallCallback() {
                            @Override
                            public void onStatusDone(String val) {

                                // Closing the non-cancelable info dialog leaves the screen through
                                // the activity's back handling.
                                getActivity().onBackPressed();
                            }
                        });

                    } else if ("error".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);

                    } else if ("fail".equals(response.body().getStatus().getStatus())) {

                        AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), statusMessage);
                    }

                } else {

                    // For non-200 codes the HTTP reason phrase is shown instead of a body message.
                    AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), "" + response.message());

                }

                // Reached on every response path while the fragment is attached, so the loader
                // hides only after any dialog has been opened.
                mkLoader.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<RootResponse> call, Throwable t) {
                if (!isAdded()) return;

                AppErrorsManager.showCustomErrorDialog(getActivity(), "" + getResources().getString(R.string.error), "" + t.getMessage());
                mkLoader.setVisibility(View.GONE);

            }
        });

    }


}

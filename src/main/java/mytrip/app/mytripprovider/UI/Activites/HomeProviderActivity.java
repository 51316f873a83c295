package mytrip.app.mytripprovider.UI.Activites;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import mytrip.app.mytripprovider.Manager.AppLanguage;
import mytrip.app.mytripprovider.Manager.FontManager;
import mytrip.app.mytripprovider.R;
import mytrip.app.mytripprovider.UI.Fragments.AddFragment;
import mytrip.app.mytripprovider.UI.Fragments.HomeProviderFragment;
import mytrip.app.mytripprovider.UI.Fragments.MoreFragment;
import mytrip.app.mytripprovider.UI.Fragments.MyBookingFragment;
import mytrip.app.mytripprovider.UI.Fragments.OffersListFragment;

/**
 * The provider's main screen: five pages (add, bookings, home, offers, more) in a pager with a
 * bottom bar; it opens on home (page 2).
 */
public class HomeProviderActivity extends AppCompatActivity {
    ViewPager viewPager;
    TextView toolbarNameTxt;
    TextView[] tabs = new TextView[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLanguage.setContentLang(this);
        setContentView(R.layout.activity_home_provider);
        FontManager.applyFont(this, findViewById(R.id.layout));
        initSetUp(savedInstanceState);
    }

    private void initSetUp(Bundle savedInstanceState) {
        toolbarNameTxt = findViewById(R.id.toolbarNameTxt);
        viewPager = findViewById(R.id.viewPager);
        int[] tabIds = {R.id.tab_add, R.id.tab_booking, R.id.tab_home, R.id.tab_offers, R.id.tab_more};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetCurrentItemHome(page);
                }
            });
        }

        // All pages stay alive, so no page view is rebuilt as the user moves between tabs.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new AddFragment();
                    case 1:
                        return new MyBookingFragment();
                    case 2:
                        return new HomeProviderFragment();
                    case 3:
                        return new OffersListFragment();
                    default:
                        return new MoreFragment();
                }
            }

            @Override
            public int getCount() {
                return 5;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SelectTab(position);
            }
        });

        // After recreate() the pager restores its own page.
        if (savedInstanceState == null) {
            viewPager.setCurrentItem(2);
        }
        SelectTab(viewPager.getCurrentItem());
    }

    public void SetCurrentItemHome(int page) {
        viewPager.setCurrentItem(page);
        SelectTab(page);
    }

    private void SelectTab(int page) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(ContextCompat.getColor(this, i == page ? R.color.colorPrimary : R.color.text_gray));
        }
        toolbarNameTxt.setText(tabs[page].getText());
    }

    public void recreateActivity() {
        recreate();
    }

    /**
     * HomeProviderFragment asks for location through ActivityCompat with the activity, so the
     * result arrives here and is handed on to the pages.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

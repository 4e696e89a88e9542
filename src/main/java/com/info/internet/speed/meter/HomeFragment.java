/*
 * Hosts a three-tab pager of day, month and year usage screens, and sets up the ad-removal button
 * on the host activity's toolbar. onCreateView only inflates fragment_home. onViewCreated then
 * runs initViews, which finds views both in that layout and in the activity. TabPagerAdapter
 * builds each tab's fragment from its position, and tabTitles supplies both the tab count and the
 * labels.
 */
package com.info.internet.speed.meter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.info.internet.speed.meter.utility.DatabaseHelper;
import com.info.internet.speed.meter.utility.Preferences;

public class HomeFragment extends Fragment implements View.OnClickListener {
    @Override public void onClick(View view) {

    }
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 gives the day screen and position 1 the month screen. Every other
            // position, here only 2, gives the year screen.
            if (position == 0) return DayFragment.newInstance();
            else if (position == 1) return MonthFragment.newInstance();
            else return YearFragment.newInstance();
        }

        @Override
        public int getCount() { return tabTitles.length; }

        @Override
        public CharSequence getPageTitle(int position) { return tabTitles[position];}
    }

    private TabPagerAdapter pagerAdapter;
    private ImageButton premiumButton;
    private Toolbar toolbar = null;
    private Preferences preferences;
    private DatabaseHelper database;

    private String[] tabTitles = {"Day", "Month", "Year"};
    private TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    public void initViews(View mainView) {
        preferences = new Preferences(getActivity());
        database = new DatabaseHelper(getActivity());
        // The toolbar belongs to the activity, not this fragment, so the host layout must contain
        // tool_bar with ibLRight1. The click handler below also casts the host to MainActivity.
        toolbar = (Toolbar) getActivity().findViewById(R.id.tool_bar);
        premiumButton = (ImageButton) toolbar.findViewById(R.id.ibLRight1);
        premiumButton.setImageResource(R.drawable.noads);
         if(preferences.isAdsEnabled()) premiumButton.setVisibility(View.VISIBLE);
         else premiumButton.setVisibility(View.GONE);
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { ((MainActivity) getActivity()).removeAds();}
        });
        viewPager = (ViewPager) mainView.findViewById(R.id.viewpager);
        // The child fragment manager ties the tab fragments to this fragment's own lifecycle.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 up to 1, so one page on each side of the current tab
        // is still kept.
        viewPager.setOffscreenPageLimit(0);
        tabLayout = (TabLayout) mainView.findViewById(R.id.tlCategory);
        // Links the tab strip to the pager, and the labels come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

}

/*
 * Backs a ViewPager with two parallel lists: page i shows lstFragment's entry i and lstTitles'
 * entry i as its title.
 */
package com.zendevia.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> lstFragment = new ArrayList<>();
    private final List<String> lstTitles = new ArrayList<>();
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return lstFragment.size();
    }
    @Override
    public Fragment getItem(int position) {
        return lstFragment.get(position);
    }

    /**
     * Adds one fragment and its title together, keeping both lists the same length. Pages appear
     * in call order.
     */
    public void AddFragment(Fragment fragment , String title){
        lstFragment.add(fragment);
        lstTitles.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lstTitles.get(position);
    }
}

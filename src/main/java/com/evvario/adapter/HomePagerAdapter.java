/*
 * Feeds a ViewPager with one fragment per room tag and uses each tag's name as the page title.
 */
package com.evvario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvario.entity.RoomTags;
import com.evvario.ui.fragment.HallFragment;
import com.evvario.ui.fragment.HomeTabFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {

    public ArrayList<RoomTags> lists;

    public HomePagerAdapter(FragmentManager fm, ArrayList<RoomTags> lists) {
        super(fm);
        this.lists = lists;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Tag id 8 gets a HallFragment and any other id gets a HomeTabFragment; both are built
        // from the tag id. FragmentPagerAdapter calls this only when no fragment exists yet for
        // the position.
        return lists.get(i).getTag_id() == 8 ? HallFragment.newInstance(lists.get(i).getTag_id()) :
                HomeTabFragment.newInstance(lists.get(i).getTag_id());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lists.get(position).getTag_name();
    }

}

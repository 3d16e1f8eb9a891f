/*
 * Supplies one RelationFragment for each title in lists, each built from its page index and the
 * shared uid.
 */
package com.evvario.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evvario.ui.fragment.RelationFragment;

import java.util.ArrayList;

public class RelationPagerAdapter extends FragmentPagerAdapter {
    public ArrayList<String> lists;
    public int uid;

    public RelationPagerAdapter(FragmentManager fm, ArrayList<String> lists, int uid) {
        super(fm);
        this.lists = lists;
        this.uid = uid;
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Each fragment gets only its page index and the uid; the title list sets the page count
        // and tab names but is not passed on.
        return RelationFragment.newInstance(i,uid);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return lists.get(position);
    }

}

/*
 * Supplies a two-page FragmentPagerAdapter: page 0 is the left fragment and page 1 the main
 * fragment, both passed into the constructor.
 */
package com.evvario.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 房间横向滑动适配器
 */
public class RoomHorizontalPagerAdapter extends FragmentPagerAdapter {

    public Fragment mLeftFragment, mMainFragment;

    public RoomHorizontalPagerAdapter(FragmentManager fm, Fragment mLeftFragment, Fragment mMainFragment) {
        super(fm);
        this.mLeftFragment = mLeftFragment;
        this.mMainFragment = mMainFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 or 1 returns null, though getCount keeps the pager to these
        // two pages.
        switch (position) {
            case 0:
                return mLeftFragment;

            case 1:
                return mMainFragment;
        }
        return null;
    }
}

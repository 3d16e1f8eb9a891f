/*
 * Fragment that only inflates fragment_room_left; its view and data setup hooks are left empty.
 */
package com.evvario.ui.fragment.room;

import android.view.View;

import com.evvario.common.base.BaseFragment;
import com.evvario.ui.R;

public class RoomLeftFragment extends BaseFragment {

    @Override
    public int onBindLayout() {
        return R.layout.fragment_room_left;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void initData() {

    }
}

/*
 * Host-side room screen built on RoomActivity, marked as the pushing side through mPushOrPull.
 * initView places an input fragment and an AudioPushFragment, then sets up the same pager as the
 * viewer screen. A background picked through REQUESTCODE_ROOM_BG is sent to the server, and
 * updateBg records the applied id so that re-picking the same background sends nothing. Stop, mute
 * and remote-volume calls are passed to the audio push fragment when it exists.
 */
package com.evvario.ui.activity.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.evvario.common.network.model.common.LiveModel;
import com.evvario.ui.R;
import com.evvario.ui.adapter.RoomHorizontalPagerAdapter;
import com.evvario.ui.fragment.room.AudioPushFragment;
import com.evvario.ui.fragment.room.InputFragment;
import com.evvario.ui.fragment.room.PushStreamFragment;
import com.evvario.ui.fragment.room.RoomLeftFragment;
import com.evvario.utils.StatusBarUtil;
import com.evvario.widget.CustomViewPager;

public class PushStreamActivity extends RoomActivity  {
    public PushStreamFragment pushStreamFragment;
    public InputFragment mInputFragment;
    public AudioPushFragment mAudioPushFragment;
    public RoomLeftFragment roomLeftFragment;
    /**
     * Changed only by updateBg; onActivityResult compares a picked id against it.
     */
    public int roomBgId;
    public View rl_input;

    @Override
    public int onBindLayout() {
        return R.layout.activity_push_stream;
    }

    @Override
    public void onBackKeyDown(boolean immediate) {
        // Unlike the viewer, the back key does not finish directly; the push fragment decides, and
        // RoomActivity.onKeyDown passes true here.
        pushStreamFragment.stopPush(immediate);
    }

    @Override
    public void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        initCocos(R.id.fl_anim_container);
        // Marks this screen as the pushing side; the viewer screen never sets it, so it stays
        // false there.
        mPushOrPull = true;
        mInputFragment = new InputFragment();
        mAudioPushFragment = AudioPushFragment.getInstance();
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction()
                .replace(R.id.fl_input_container, mInputFragment, "input")
                .replace(R.id.room_push_container, mAudioPushFragment, "push")
                .commitAllowingStateLoss();
        CustomViewPager horizontalViewPager = findViewById(R.id.horizontal_view_pager);
        pushStreamFragment = new PushStreamFragment();
        roomLeftFragment = new RoomLeftFragment();
        RoomHorizontalPagerAdapter adapter = new RoomHorizontalPagerAdapter(fm,roomLeftFragment,pushStreamFragment);
        horizontalViewPager.setAdapter(adapter);
        horizontalViewPager.setCurrentItem(1);
        horizontalViewPager.setNoScroll(true);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //判断用户手指触摸点的坐标
        if (rl_input == null) {
            // Looked up once and cached, as on the viewer screen.
            rl_input = findViewById(R.id.rl_input);
        }
        if(ev.getAction() == MotionEvent.ACTION_DOWN && rl_input.getVisibility() == View.VISIBLE){
            int[] leftTop = {0, 0};
            //获取输入框当前的location，其实就是它的坐标位置点，可以把leftTop[0]看作是左边，leftTop[1]看作是顶边
            rl_input.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + rl_input.getHeight(),
                    right = left + rl_input.getWidth();
//                判断用户是否有点击输入框
            if(!new Rect(left, top, right, bottom).contains((int) ev.getX(), (int) ev.getY())){
                // Same outside-tap handling as the viewer: close the keyboard alone, or keyboard
                // and emoji panel, then consume the event.
                if(!mInputFragment.isShowFace()) {
                    mInputFragment.hideInputSoft(true);
                }else {
                    mInputFragment.hideInputAndEmoji();
                }
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Only RESULT_OK for request 111 is handled. A missing "id" gives 0, and 0 or the current
        // id sends no request. Example: roomBgId 5 and picked 7 commits 7; picked 5 does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_ROOM_BG) {
            int bgId = data.getIntExtra("id", 0);
            if (bgId != 0 && bgId != roomBgId) {
                // roomBgId is not updated here; it only changes when updateBg is called.
                commitRoomBg(bgId);
            }
        }
    }

    public void updateBg(int bgId) {
        roomBgId = bgId;
        mAudioPushFragment.updateBg(bgId);
    }

    private void commitRoomBg(int bgId) {
        // Sends the room id and background id through LiveModel.
        LiveModel.newInstance().setAudioRoomBg(getRoomId(),bgId);
    }
    public void stopPushStream() {
        // These null checks let the wrappers be called before initView has created the fragment.
        if(mAudioPushFragment != null){
            mAudioPushFragment.stopPushStream();
        }
    }

    public void setMute(boolean isMute) {
        if(mAudioPushFragment != null){
            mAudioPushFragment.setMute(isMute);
        }
    }

    public void setRemoteVolume(int uids) {
        if (mAudioPushFragment != null) {
            mAudioPushFragment.setRemoteVolume(uids);
        }
    }
}

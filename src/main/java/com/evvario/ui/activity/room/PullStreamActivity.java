/*
 * Viewer-side room screen built on RoomActivity. initView puts an input fragment and an audio
 * player fragment into fixed containers, then gives a left fragment and the stream fragment to a
 * horizontal pager that opens on item 1. A tap outside the visible input bar closes the keyboard
 * or emoji panel and is consumed. A new intent reloads the room id, room info and micro info
 * before the stream fragment switches room. Activity results go to the stream fragment, and
 * permission results go to its micro manager.
 */
package com.evvario.ui.activity.room;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import com.evvario.entity.MicroInfo;
import com.evvario.entity.PreEnterRoomInfo;
import com.evvario.event.GlobalMsgEvent;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.ui.R;
import com.evvario.ui.adapter.RoomHorizontalPagerAdapter;
import com.evvario.ui.fragment.room.AudioPullFragment;
import com.evvario.ui.fragment.room.InputFragment;
import com.evvario.ui.fragment.room.PullStreamFragment;
import com.evvario.ui.fragment.room.RoomLeftFragment;
import com.evvario.utils.StatusBarUtil;
import com.evvario.widget.CustomViewPager;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 *
 * 观众端
 */

public class PullStreamActivity extends RoomActivity {
    /**
     * Created in initView; onNewIntent calls switchRoom on it without a null check, so initView
     * must have run first.
     */
    public PullStreamFragment pullStreamFragment;
    public InputFragment mInputFragment;
    /**
     * The AudioPullFragment placed in the player container under tag "player"; updateBg forwards
     * to it with no null check.
     */
    public AudioPullFragment emptyFragment;
    public RoomLeftFragment roomLeftFragment;
    /**
     * Found lazily on the first touch in dispatchTouchEvent and then cached for later events.
     */
    public View rl_input;
    @Override
    public int onBindLayout() {
        return R.layout.activity_pull_stream;
    }

    public void updateBg(int bgId) {
        emptyFragment.updateBg(bgId);
    }

    /**
     * The immediate flag is ignored here: the viewer always leaves through exitRoom, which
     * finishes the activity.
     */
    @Override
    public void onBackKeyDown(boolean immediate) {
        exitRoom();
    }

    @Override
    public void finish() {
        super.finish();
        // super.finish() runs first, which sets mShouldExitActivity. A minimize event carrying the
        // anchor avatar is sent only when enterRoomInfo, its anchor and mRoomInfo are present and
        // the live status is not 3. Every other case sends EXIT_ROOM and also exits the pull stream
        // manager.
        if (enterRoomInfo != null && enterRoomInfo.getAnchor() != null && mRoomInfo != null && mRoomInfo.getLive_status() != 3){
            EventBus.getDefault()
                    .post(new GlobalMsgEvent(GlobalMsgEvent.Type.MINIMIZE_ROOM,new GlobalMsgEvent.Data(getRoomId(),enterRoomInfo.getAnchor().getPAvatar())));
        }else {
            EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.EXIT_ROOM));
            PullStreamRoomManager.getInstance().exitRoom();
        }
    }
    public void exitRoom() {
        finish();
    }
    @Override
    public void initView() {
        // TRANSLUCENT lets the window surface carry transparency.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtil.setTranslucentForImageViewInFragment(this,0,null);
        // initCocos attaches the Cocos view to this container only after a one-second delay.
        initCocos(R.id.fl_anim_container);
        FragmentManager fm = getSupportFragmentManager();
        mInputFragment = new InputFragment();
        emptyFragment = new AudioPullFragment();
        // commitAllowingStateLoss still commits after state has been saved, at the cost of the
        // transaction being lost if the activity is restored.
        fm.beginTransaction()
                .replace(R.id.fl_input_container, mInputFragment,"input")
                .replace(R.id.room_player_container, emptyFragment,"player")
                .commitAllowingStateLoss();
        CustomViewPager horizontalViewPager = findViewById(R.id.horizontal_view_pager);
        pullStreamFragment = new PullStreamFragment();
        roomLeftFragment = new RoomLeftFragment();
        RoomHorizontalPagerAdapter adapter = new RoomHorizontalPagerAdapter(fm,roomLeftFragment,pullStreamFragment);
        horizontalViewPager.setAdapter(adapter);
        // Selects the adapter's second item; the adapter was given roomLeftFragment first and
        // pullStreamFragment second.
        horizontalViewPager.setCurrentItem(1);
        horizontalViewPager.setNoScroll(true);
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //判断用户手指触摸点的坐标
        if (rl_input == null){
            rl_input = findViewById(R.id.rl_input);
        }
        // Only ACTION_DOWN is tested, and only while the input bar is visible; other events pass
        // straight through.
        if(ev.getAction() == MotionEvent.ACTION_DOWN && rl_input.getVisibility() == View.VISIBLE){
            int[] leftTop = {0, 0};
            //获取输入框当前的location，其实就是它的坐标位置点，可以把leftTop[0]看作是左边，leftTop[1]看作是顶边
            rl_input.getLocationInWindow(leftTop);
            // Example: bar at window (0,1500) sized 1080x200 gives the rect (0,1500,1080,1700), so
            // a tap at y=800 is outside it.
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + rl_input.getHeight(),
                    right = left + rl_input.getWidth();
//                判断用户是否有点击输入框
            if(!new Rect(left, top, right, bottom).contains((int) ev.getX(), (int) ev.getY())){
                // With the emoji panel hidden only the soft keyboard is closed; otherwise both
                // keyboard and emoji panel are closed.
                if(!mInputFragment.isShowFace()) {
                    mInputFragment.hideInputSoft(true);
                }else {
                    mInputFragment.hideInputAndEmoji();
                }
                // Returning true consumes the down event, so the tap that closes the input does
                // not reach the views underneath.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing "roomid" extra yields 0; room info and micro info are replaced only when their
        // extras have the expected type, otherwise the old values stay.
        setRoomId(intent.getIntExtra("roomid",0));
        Serializable roomInfo = intent.getSerializableExtra("roomInfo");
        if(roomInfo instanceof PreEnterRoomInfo){
            mRoomInfo = (PreEnterRoomInfo) roomInfo;
        }
        Serializable microinfo = intent.getSerializableExtra("microInfo");
        if(microinfo instanceof MicroInfo){
            microInfo = (MicroInfo) microinfo;
        }
        // Called after the fields above are updated so the fragment sees the new room.
        pullStreamFragment.switchRoom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        if (pullStreamFragment != null){
            pullStreamFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (pullStreamFragment != null) {
            // Both the fragment and its mMicroManager may be null; the results are dropped in that
            // case.
            if (pullStreamFragment.mMicroManager != null) {
                pullStreamFragment.mMicroManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}

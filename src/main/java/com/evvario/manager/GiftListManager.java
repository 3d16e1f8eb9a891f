/*
 * Drives a room's collapsible gift ranking panel inside a layout the caller supplies. The
 * constructor inflates the panel into that layout, binds three ranked seats (avatar, SVGA frame,
 * rank badge) and routes their clicks to one inner listener. updateGiftSeat parses the
 * audioRoomRank array, fills or clears the seats, then expands the panel and lets mVipHandler
 * collapse it three seconds later. updataVipVisibility does the actual show or hide with a width
 * animation and keeps toShowGiftList in step. Tapping the panel or an avatar opens a full gift
 * list dialog for the current roomId.
 */
package com.evvario.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.entity.GiftListBean;
import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.views.ResizeAnimation;
import com.evvario.views.room.GiftListView;
import com.evvario.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftListManager {

    public Activity activity;
    public View rootView;
    /**
     * Read only when a dialog is built, so onNewIntent affects the next dialog, not one already on
     * screen.
     */
    public int roomId;
    public RelativeLayout rl_room_gift_list_root, rl_room_gift_list;
    public ImageView iv_room_send_gift_point;
    public ImageView iv_room_gift_list_first_avatar, iv_room_gift_list_second_avatar, iv_room_gift_list_third_avatar;
    public ImageView iv_room_gift_list_first, iv_room_gift_list_second, iv_room_gift_list_third;
    public SVGAImageView iv_room_gift_list_first_avatar_frame, iv_room_gift_list_second_avatar_frame, iv_room_gift_list_third_avatar_frame;

    /**
     * Holds only the most recently created dialog; dismissDialog cannot reach earlier ones.
     */
    public MyDialog giftListDialog;
    /**
     * True while the panel is collapsed, meaning the next tap on the toggle icon should expand it.
     */
    public boolean toShowGiftList = true;

    public GiftListManager(Activity activity, int roomId, RelativeLayout giftListRootView) {
        this.activity = activity;
        this.roomId = roomId;

        MyClickListener myClickListener = new MyClickListener();
        // With a non-null root, View.inflate attaches the layout to giftListRootView and returns
        // that root, so the lookups below search the caller's layout.
        rootView = View.inflate(activity, R.layout.gift_list_views, giftListRootView);
        rl_room_gift_list_root = findViewById(R.id.rl_room_gift_list_root);
        rl_room_gift_list = findViewById(R.id.rl_room_gift_list);
        iv_room_send_gift_point = findViewById(R.id.iv_room_send_gift_point);
        iv_room_gift_list_first_avatar = findViewById(R.id.iv_room_gift_list_first_avatar);
        iv_room_gift_list_first_avatar_frame = findViewById(R.id.iv_room_gift_list_first_avatar_frame);
        iv_room_gift_list_first = findViewById(R.id.iv_room_gift_list_first);
        iv_room_gift_list_second_avatar = findViewById(R.id.iv_room_gift_list_second_avatar);
        iv_room_gift_list_second_avatar_frame = findViewById(R.id.iv_room_gift_list_second_avatar_frame);
        iv_room_gift_list_second = findViewById(R.id.iv_room_gift_list_second);
        iv_room_gift_list_third_avatar = findViewById(R.id.iv_room_gift_list_third_avatar);
        iv_room_gift_list_third_avatar_frame = findViewById(R.id.iv_room_gift_list_third_avatar_frame);
        iv_room_gift_list_third = findViewById(R.id.iv_room_gift_list_third);

        rl_room_gift_list.setOnClickListener(myClickListener);
        findViewById(R.id.iv_room_gift_list).setOnClickListener(myClickListener);
        iv_room_gift_list_first_avatar.setOnClickListener(myClickListener);
        iv_room_gift_list_second_avatar.setOnClickListener(myClickListener);
        iv_room_gift_list_third_avatar.setOnClickListener(myClickListener);
    }

    /**
     * The cast to T is unchecked; asking for the wrong view type fails with ClassCastException
     * where the result is assigned.
     */
    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void onNewIntent(int roomId) {
        this.roomId = roomId;
    }

    /**
     * Builds a new dialog and GiftListView on every call, placed at the bottom with a 395dp value
     * converted to pixels.
     */
    public void showGiftListDialog() {

        giftListDialog = new MyDialog();
        GiftListView giftListView = new GiftListView(activity, roomId);
        giftListDialog.showCustomDialog(activity, giftListView.getView(), 1.0f, Gravity.BOTTOM, -1, DensityUtil.dip2px(395F), 0, R.style.dialog_transparent);
    }

    public void dismissDialog() {
        if (giftListDialog != null && giftListDialog.isShowing()) {
            giftListDialog.dismiss();
        }
    }

    /**
     * 配置礼物列表vip icon显示隐藏
     *
     * @param expand true-展开
     */
    public void updataVipVisibility(Boolean expand) {
        // The flag changes before the finishing check, so it stays in step even when the views are
        // not touched.
        toShowGiftList = !expand;
        if (activity == null || activity.isFinishing()) return;
        // Expanding shows the list, switches the arrow image and animates the root from 51dp to
        // 151dp; collapsing does the reverse.
        if (expand) {
            if (rl_room_gift_list != null) {
                rl_room_gift_list.setVisibility(View.VISIBLE);
                iv_room_send_gift_point.setImageResource(R.mipmap.room_gift_list_right_point);
                updateTranslateX(rl_room_gift_list_root, DensityUtil.dip2px(51F), DensityUtil.dip2px(151F));
            }
        } else {
            if (rl_room_gift_list != null) {
                rl_room_gift_list.setVisibility(View.GONE);
                iv_room_send_gift_point.setImageResource(R.mipmap.room_gift_list_left_point);
                updateTranslateX(rl_room_gift_list_root, DensityUtil.dip2px(151F), DensityUtil.dip2px(51F));
            }
        }
    }

    /**
     * Runs a 300 ms ResizeAnimation from width to toWidth; starting it replaces any animation
     * already set on the view, and the listener callbacks do nothing.
     */
    private void updateTranslateX(RelativeLayout targetView, int width, int toWidth) {
        ResizeAnimation mAnim = new ResizeAnimation(targetView);
        mAnim.setDuration(300);
        mAnim.setParams(width, toWidth);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        targetView.startAnimation(mAnim);
    }

    /**
     * Message 1 collapses the panel and message 2 expands it. The no-argument Handler binds to the
     * constructing thread's Looper, so this manager must be created on a thread that has one.
     */
    public Handler mVipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing()) return;

            switch (msg.what) {
                case 1:
                    updataVipVisibility(false);
                    break;
                case 2:
                    updataVipVisibility(true);
                    break;
            }
        }
    };

    public void updateGiftSeat(JSONObject jsonObject) {
        // A message without this key leaves the seats and the panel state untouched.
        if (!jsonObject.has("audioRoomRank"))
            return;
        //解析礼物榜数据
        JSONArray weekData = jsonObject.optJSONArray("audioRoomRank");
        List<GiftListBean> giftList = new ArrayList<>();
        if (weekData != null && weekData.length() > 0) {
            int len = weekData.length();
            for (int i = 0; i < len; i++) {
                GiftListBean user = new GiftListBean();
                // An entry that is not an object makes optJSONObject return null, and the
                // resulting exception skips only that entry.
                try {
                    JSONObject object = weekData.optJSONObject(i);
                    user.setRoomId(object.optInt("roomId"));
                    user.setUid(object.optInt("uid"));
                    user.setContribute(object.optString("contribute"));
                    user.setRank(object.optInt("rank"));
                    user.setAvatar(object.optString("avatar"));
                    user.setAvatarFrameUrl(object.optString("avatarFrameUrl"));
                    giftList.add(user);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (giftList.size() > 0) {
            for (int i = 0; i < giftList.size(); i++) {
                // Only the first three entries fill seats; any later ones match no case and are
                // ignored.
                GiftListBean bean = giftList.get(i);
                switch (i) {
                    case 0:
                        iv_room_gift_list_first.setVisibility(View.VISIBLE);
                        ImageLoadManager.loadImageCircle(bean.getAvatar(), iv_room_gift_list_first_avatar);
                        ImageLoadManager.loadSVGAURLImage(activity, bean.getAvatarFrameUrl(), iv_room_gift_list_first_avatar_frame);
                        break;
                    case 1:
                        iv_room_gift_list_second.setVisibility(View.VISIBLE);
                        ImageLoadManager.loadImageCircle(bean.getAvatar(), iv_room_gift_list_second_avatar);
                        ImageLoadManager.loadSVGAURLImage(activity, bean.getAvatarFrameUrl(), iv_room_gift_list_second_avatar_frame);
                        break;
                    case 2:
                        iv_room_gift_list_third.setVisibility(View.VISIBLE);
                        ImageLoadManager.loadImageCircle(bean.getAvatar(), iv_room_gift_list_third_avatar);
                        ImageLoadManager.loadSVGAURLImage(activity, bean.getAvatarFrameUrl(), iv_room_gift_list_third_avatar_frame);
                        break;
                }
            }
        }

        if (giftList.size() <= 0) {
            iv_room_gift_list_first.setVisibility(View.GONE);
            iv_room_gift_list_first_avatar.setImageResource(0);
            iv_room_gift_list_first_avatar_frame.setImageResource(0);
        }
        // Clears avatar, frame and rank badge of the seats this update leaves unfilled. For
        // example, two entries clear only the third seat.
        if (giftList.size() <= 1) {
            iv_room_gift_list_second.setVisibility(View.GONE);
            iv_room_gift_list_second_avatar.setImageResource(0);
            iv_room_gift_list_second_avatar_frame.setImageResource(0);
        }
        if (giftList.size() <= 2) {
            iv_room_gift_list_third.setVisibility(View.GONE);
            iv_room_gift_list_third_avatar.setImageResource(0);
            iv_room_gift_list_third_avatar_frame.setImageResource(0);
        }

        if (mVipHandler != null) {
            // Pending messages are removed first, so each update expands the panel at once and
            // restarts the three-second window; updates at 0 s and 2 s collapse it at 5 s.
            mVipHandler.removeMessages(1);
            mVipHandler.removeMessages(2);
            mVipHandler.sendEmptyMessage(2);
            mVipHandler.sendEmptyMessageDelayed(1, 3000);
        }

    }

    /**
     * Only GiftListManager can create it, through the private constructor.
     */
    public class MyClickListener implements View.OnClickListener {

        private MyClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The panel body and any of the three avatars all open the full gift list dialog.
                case R.id.rl_room_gift_list:
                case R.id.iv_room_gift_list_first_avatar:
                case R.id.iv_room_gift_list_second_avatar:
                case R.id.iv_room_gift_list_third_avatar:
                    showGiftListDialog();
                    break;
                case R.id.iv_room_gift_list:
                    // When collapsed, expands and schedules a collapse in three seconds; when
                    // expanded, cancels the pending collapse and collapses at once.
                    if (toShowGiftList) {
                        updataVipVisibility(true);
                        mVipHandler.removeMessages(1);
                        mVipHandler.sendEmptyMessageDelayed(1, 3000L);
                    } else {
                        mVipHandler.removeMessages(1);
                        updataVipVisibility(false);
                    }
                    break;
            }
        }
    }

}

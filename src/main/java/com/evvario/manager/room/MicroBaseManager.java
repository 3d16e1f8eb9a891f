/*
 * Runs the seat ("micro") area of an audio room: it binds the anchor seat, a 4-column grid of
 * guest seats, the notice entry and the PK (contest) progress bar, then keeps them in step with
 * seat data from MicroModel requests or JSON pushes. The guest grid is drawn by one MicroAdapter
 * over the shared beanList, which both parse methods change in place. The constructor loads the PK
 * time options, but initView must run before any method that touches views or the adapter.
 * Subclasses supply changeMicroState and the grid click handling and may override the empty
 * updateUserState and updatePKState hooks. Clicks from the apply-list dialog come back through
 * onItemClick.
 */
package com.evvario.manager.room;

import android.Manifest;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.PermissionHelper.PermissionHelper;
import com.evvario.PermissionHelper.PermissionInterface;
import com.evvario.PermissionHelper.PermissionPageUtils;
import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.ApplyMicroBean;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.MicroBean;
import com.evvario.entity.MicroInfo;
import com.evvario.event.GiftEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.listener.OnApplyMicroClickListener;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.RoomNoticeActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.ui.adapter.MicroAdapter;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * des:麦位管理器
 */
public abstract class MicroBaseManager implements OnApplyMicroClickListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Action codes passed as the type argument of changeMicroAction; in this class only
     * ANCHOR_ACCEPT, ANCHOR_REFUSE and USER_STOP_APPLY_MICRO are sent, from onItemClick.
     */
    public static final int ANCHOR_INVITE_USER = 0;

    public static final int USER_ACCEPT = 1;

    public static final int ANCHOR_ACCEPT = 2;

    public static final int ANCHOR_REFUSE = 3;

    public static final int USER_REFUSE = 4;

    public static final int CLOSE_MICRO_AUDIO = 5;

    public static final int OPEN_MICRO_AUDIO = 6;

    public static final int USER_STOP_MICRO = 7;

    public static final int MICRO_LOCKED = 8;

    public static final int MICRO_OPEN_LOCK = 9;

    public static final int USER_APPLY_MICRO = 10;

    public static final int USER_REPLACE_MICRO = 11;

    public static final int USER_STOP_APPLY_MICRO = 12;

    //设置用户为房管
    public static final int ADD_ROOM_MANAGER = 17;

    //清除用户房管
    public static final int DELETE_ROOM_MANAGER = 18;

    /**
     * Login info read once in the constructor; its uid decides who can edit the notice and is the
     * uid sent when the user cancels an apply request.
     */
    public LoginInfo resultInfo;

    /**
     * Sends the seat, notice and PK requests and answers through IMicroCallback.
     */
    public MicroModel microModel;

    /**
     * Created in initView, so it is null until that runs; it draws beanList directly.
     */
    public MicroAdapter adapter;

    /**
     * The one list behind the adapter; both parseMicroListInfo overloads and showUserSpeakState
     * read or change it, so changes here are what the grid shows.
     */
    public List<MicroBean> beanList = new ArrayList<>();

    public View mContentView;

    public RecyclerView rv_micro;

    public TextView tv_room_anchor_gift_value;

    public TextView tv_room_notice;

    public ImageView iv_room_anchor_avatar;

    public SVGAImageView iv_room_anchor_avatar_frame;

    public TextView tv_room_audio_anchor_nickname;

    public RelativeLayout rl_micro_room_list_root;

    public RelativeLayout rl_micro_room_list;

    public TextView tv_room_audio_anchor_text;

    /**
     * 主播语音输入，动画显示
     */
    public SVGAImageView iv_anchor_micro_living;

    /**
     * 封麦状态浮层
     */
    public View v_anchor_header_cover;

    public PermissionHelper permissionHelper;

    /**
     * Last anchor mute state, written only by changeAnchorMicStatus.
     */
    public boolean isAnchorMute;

    /**
     * Kept so that a second notice request or dialog is skipped while one is still showing.
     */
    public MyDialog noticeDialog;

    /**
     * Of these flags, only permission_notice is read here, and only together with
     * activity.roomManager.
     */
    public boolean permission_invite_user, permission_micro_locked, permission_accept, permission_stop_micro, permission_notice, permission_clear_gift, permission_close_micro_audio, permission_start_pk;

    /**
     * 申请上麦管理菜单弹出框
     */
    public MicroApplyListManager mMicroApplyListManager;

    public RoomActivity activity;

    // pk进度
    public RelativeLayout rl_pk_progress;
    public TextView tv_left_pk_value;
    public ImageView iv_left_pk_result;
    public LinearLayout ll_pk_result_big;
    public ImageView iv_room_pk_result_left;
    public TextView tv_pk_state;
    public ImageView iv_room_pk_result_right;
    public ImageView iv_right_pk_result;
    public TextView tv_right_pk_value;

    /**
     * Only the PK time config is loaded here; views and the adapter stay null until initView is
     * called.
     */
    public MicroBaseManager(final RoomActivity activity, View contentView) {
        this.activity = activity;
        this.mContentView = contentView;
        mMicroApplyListManager = new MicroApplyListManager(activity);
        this.resultInfo = CommonData.newInstance().getLoginInfo();
        microModel = new MicroModel(activity);
        getAudioRoomPkTimeConfig();
    }

    /**
     * 切换语音房麦位显示
     */
    public void switchAudioRoomType(int audioRoomType) {
        tv_room_notice.setVisibility(View.VISIBLE);
        rl_micro_room_list_root.setVisibility(View.VISIBLE);
        // 类型为0且已有麦位信息时直接使用，否则重新拉取
        if (audioRoomType == 0) {
            if (activity.microInfo != null) {
                parseMicroListInfo(activity.microInfo);
                return;
            }
        }
        // The fetched result reaches parseMicroListInfo through the callback in getSeatList.
        getSeatList();
    }

    public void getSeatList() {
        microModel.getSeatList(new MicroModel.IMicroCallback() {
            @Override
            public void result(Object result) {
                // The model result is cast to MicroInfo, so the callback must deliver that type or
                // null.
                parseMicroListInfo((MicroInfo) result);
            }
        });
    }

    /**
     * The list is cleared even when info is null or has no entities. In that case the adapter shows
     * the emptied list and the PK state is left unchanged.
     */
    private synchronized void parseMicroListInfo(MicroInfo info) {
        // Clearing and notifying before refilling keeps the grid from briefly showing the old
        // seats next to the new ones.
        if (beanList.size() > 0) {
            beanList.clear();
            adapter.notifyDataSetChanged();
        }
        if (info != null) {
            updateAnchorMicroUi(info.getAnchorSeat());
            if (info.getEntities() != null && info.getEntities().size() > 0) {
                beanList.addAll(info.getEntities());
                // setNewData receives the same list the adapter already holds, so this mainly asks
                // it to redraw.
                adapter.setNewData(beanList);
                updateUserState(info.getEntities());
                updatePKState(info.getAudioRoomPK());
            }
        }
    }

    /**
     * Merges a pushed seat array into beanList. If seats already exist, each index i is compared
     * with beanList[i] by toString and only changed seats are replaced and redrawn; array entries
     * past the current list size are ignored. For example, with 8 seats and a 9-entry array, index
     * 8 is dropped. If the list is empty, every entry is appended and the adapter is refreshed
     * once. Both overloads are synchronized on this manager.
     */
    public synchronized void parseMicroListInfo(JSONArray jsonArray) {
        if (beanList.size() > 0) {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    MicroBean bean = MicroBean.JsonTobean(jsonObject);
                    //麦坑位已经有数据
                    if (beanList.size() > i) {
                        MicroBean bean_micro = beanList.get(i);
                        // 如果这俩个数据相等说明这个坑位数据没有发生变化不需要刷新
                        if (!bean.toString().equals(bean_micro.toString())) {
                            // 头像挂件未变化时保持原有挂件
                            if (!TextUtils.isEmpty(bean.getAvatarFrameUrl()) && bean.getAvatarFrameUrl().equals(bean_micro.getAvatarFrameUrl())) {
                                // Set only when the new frame URL is non-empty and equal to the
                                // old one; an empty URL never sets it.
                                bean.setKeepAvatarFrame(true);
                            }
                            beanList.set(i, bean);
                            adapter.notifyItemChanged(i);
                        }
                    }
                }
            }
        } else {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    MicroBean bean = MicroBean.JsonTobean(jsonObject);
                    beanList.add(bean);
                }
                adapter.setNewData(beanList);
            }
        }
    }

    /**
     * Called by changeAnchorMicStatus with the new mute flag, after the mute cover has been
     * updated.
     */
    public abstract void changeMicroState(boolean isAnchorMute);

    /**
     * 更新主播麦位显示
     */
    private void updateAnchorMicroUi(MicroInfo.AnchorMicroBean micro) {
        if (micro == null) {
            return;
        }
        // Called before the status check; setAnchorGiftCoinAmount itself forces 0 when the anchor
        // is offline.
        setAnchorGiftCoinAmount(micro.getGiftCoinAmount());
        //下播状态
        if (activity.mRoomInfo.getLive_status() == 3) {
            showOffLineAnchorUI();
        } else {
            // Mute is the inverse of isVoiceOpen. Other listeners get it by event and the local
            // cover gets it directly.
            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.UPDATE_ANCHOR_MICRO_STATE, !micro.isVoiceOpen()));
            changeAnchorMicStatus(!micro.isVoiceOpen());
            tv_room_audio_anchor_text.setVisibility(View.VISIBLE);
            tv_room_audio_anchor_nickname.setText(micro.getMemberNickname());

            String avatar = micro.getMemberAvatar();
            ImageLoadManager.loadImageCircle(activity, avatar, R.drawable.default_avatar, R.drawable.default_avatar, iv_room_anchor_avatar);
            String avatar_frame = micro.getAvatarFrameUrl();
            // A frame URL starts the SVGA frame; without one, any running frame animation is
            // stopped and the view hidden.
            if (!TextUtils.isEmpty(avatar_frame)) {
                iv_room_anchor_avatar_frame.setVisibility(View.VISIBLE);
                ImageLoadManager.loadSVGAURLImage(activity, avatar_frame, iv_room_anchor_avatar_frame);
            } else {
                ImageLoadManager.stopSVGAImage(iv_room_anchor_avatar_frame);
                iv_room_anchor_avatar_frame.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the flag, shows the cover only while muted, then hands off to the subclass.
     */
    public void changeAnchorMicStatus(boolean isMute) {
        isAnchorMute = isMute;
        v_anchor_header_cover.setVisibility(isAnchorMute ? View.VISIBLE : View.GONE);
        changeMicroState(isMute);
    }

    public void showOffLineAnchorUI() {
        // Returns quietly if initView has not run yet. Otherwise every anchor view goes back to
        // the empty-seat look and the gift value to 0.
        if (tv_room_audio_anchor_text == null) return;
        tv_room_audio_anchor_text.setVisibility(View.GONE);
        tv_room_audio_anchor_nickname.setText("主播麦位");
        iv_room_anchor_avatar.setImageResource(R.mipmap.micro_free);
        ImageLoadManager.stopSVGAImage(iv_room_anchor_avatar_frame);
        iv_room_anchor_avatar_frame.setVisibility(View.GONE);
        ImageLoadManager.stopSVGAImage(iv_anchor_micro_living);
        iv_anchor_micro_living.setVisibility(View.GONE);
        v_anchor_header_cover.setVisibility(View.GONE);
        setAnchorGiftCoinAmount(0);
    }

    /**
     * Must be called once before seat data arrives, since the parse, anchor and PK methods use the
     * fields bound here.
     */
    public void initView() {
        tv_room_audio_anchor_text = mContentView.findViewById(R.id.tv_room_audio_anchor_text);
        iv_anchor_micro_living = mContentView.findViewById(R.id.iv_anchor_micro_living);

        // The mute cover field is bound to the iv_anchor_micro_state id.
        v_anchor_header_cover = mContentView.findViewById(R.id.iv_anchor_micro_state);
        v_anchor_header_cover.setVisibility(View.GONE);

        tv_room_anchor_gift_value = mContentView.findViewById(R.id.tv_room_anchor_gift_value);
        iv_room_anchor_avatar = mContentView.findViewById(R.id.iv_room_anchor_avatar);
        iv_room_anchor_avatar_frame = mContentView.findViewById(R.id.iv_room_anchor_avatar_frame);
        tv_room_audio_anchor_nickname = mContentView.findViewById(R.id.tv_room_audio_anchor_nickname);
        tv_room_notice = mContentView.findViewById(R.id.tv_room_notice);
        rl_micro_room_list_root = mContentView.findViewById(R.id.rl_micro_room_list_root);
        rl_micro_room_list = mContentView.findViewById(R.id.rl_micro_room_list);
        rv_micro = mContentView.findViewById(R.id.rv_micro);
        // pk连接
        rl_pk_progress = mContentView.findViewById(R.id.rl_micro_room_pk_progress);
        tv_left_pk_value = mContentView.findViewById(R.id.tv_left_pk_value);
        iv_left_pk_result = mContentView.findViewById(R.id.iv_left_pk_result);
        ll_pk_result_big = mContentView.findViewById(R.id.ll_pk_result_big);
        iv_room_pk_result_left = mContentView.findViewById(R.id.iv_room_pk_result_left);
        tv_pk_state = mContentView.findViewById(R.id.tv_pk_state);
        iv_right_pk_result = mContentView.findViewById(R.id.iv_right_pk_result);
        tv_right_pk_value = mContentView.findViewById(R.id.tv_right_pk_value);
        iv_room_pk_result_right = mContentView.findViewById(R.id.iv_room_pk_result_right);

        tv_room_notice.setOnClickListener(clickListener);
        iv_room_anchor_avatar.setOnClickListener(clickListener);

        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        rv_micro.setLayoutManager(manager);
        // Given beanList itself, so later changes to beanList are what the grid shows.
        adapter = new MicroAdapter(R.layout.lay_microphone, beanList);
        adapter.setOnItemChildClickListener(this);
        rv_micro.setAdapter(adapter);
    }

    /**
     * A notice tap fetches and shows the room notice. An anchor-avatar tap posts an
     * OUTER_SEND_GIFT event whose bean holds only the anchor's avatar and uid, and does nothing
     * while enterRoomInfo is null.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_room_notice: {
                    getRoomNotice();
                }
                break;
                case R.id.iv_room_anchor_avatar: {
                    if (activity.enterRoomInfo == null) return;
                    //语音房送礼物
                    MicroBean bean = new MicroBean();
                    bean.setMemberAvatar(activity.enterRoomInfo.getAnchor().getAvatar());
                    bean.setMemberUid(activity.enterRoomInfo.getAnchor().getUid());
                    EventBus.getDefault().post(new GiftEvent(bean, GiftEvent.Type.OUTER_SEND_GIFT));
                }
                break;
            }
        }
    };

    public void getRoomNotice() {
        // Skips the request while the dialog is open; showRoomNoticeDialog checks again because
        // the reply comes later.
        if (noticeDialog != null && noticeDialog.isShowing()) return;
        microModel.getRoomNotice(new MicroModel.IMicroCallback() {
            @Override
            public void result(Object result) {
                showRoomNoticeDialog((String) result);
            }
        });
    }

    private void showRoomNoticeDialog(String content) {
        if (noticeDialog != null && noticeDialog.isShowing())return;
        // enterRoomInfo supplies the anchor uid below, so no dialog is built without it.
        if (activity.enterRoomInfo == null) return;
        noticeDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_room_notice, null);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        ImageView iv_edit_notice = view.findViewById(R.id.iv_edit_notice);
        TextView tv_room_notice_content = view.findViewById(R.id.tv_room_notice_content);
        tv_room_notice_content.setText(content);
        // The edit icon shows for the anchor, or for a room manager whose permission_notice is
        // set.
        iv_edit_notice.setVisibility(resultInfo.getUid() == activity.enterRoomInfo.getAnchor().getUid() || (activity.roomManager && permission_notice) ? View.VISIBLE : View.GONE);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noticeDialog.dismiss();
            }
        });
        iv_edit_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before RoomNoticeActivity opens with the room id as the
                // "roomId" extra.
                noticeDialog.dismiss();
                Intent intent = new Intent(activity, RoomNoticeActivity.class);
                intent.putExtra("roomId", activity.getRoomId());
                activity.startActivity(intent);
            }
        });
        // 299 dp and 385 dp are converted to pixels and passed as the dialog's size arguments.
        int padding = DensityUtil.dip2px(299);
        int padding1 = DensityUtil.dip2px(385);
        noticeDialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER, padding, padding1, 0, R.style.dialog_transparent);
    }

    public void changeMicroAction(int type, int micro, int uid, MicroModel.IMicroCallback callback, boolean canClose) {
        // Thin pass-through; callers pick the action code, seat, uid and callback.
        microModel.changeMicroAction(type, micro, uid, callback, canClose);
    }

    public void refreshApplylistDialog() {
        mMicroApplyListManager.refreshData();
    }

    /**
     * 调整麦序列表高度
     */
    public void refreshMicroListHeight() {
        // Fixes the grid at 200 dp; the cast assumes the RecyclerView sits in a RelativeLayout.
        // startPKTimer calls this.
        int padding = DensityUtil.dip2px(200);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rv_micro.getLayoutParams();
        params.height = padding;
        rv_micro.setLayoutParams(params);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Drops the adapter and view and passes only the position to the subclass.
        onItemChildClick(position);
    }

    @Override
    public void onItemClick(View view, ApplyMicroBean micro) {
        switch (view.getId()) {
            case R.id.iv_voice_accept://接受申请
                changeMicroAction(ANCHOR_ACCEPT, -2, micro.getUid(), new MicroModel.IMicroCallback() {
                    @Override
                    public void result(Object result) {
                        refreshApplylistDialog();
                    }
                }, false);
                break;
            case R.id.iv_voice_refuse://拒绝申请
                changeMicroAction(ANCHOR_REFUSE, -2, micro.getUid(), new MicroModel.IMicroCallback() {
                    @Override
                    public void result(Object result) {
                        refreshApplylistDialog();
                    }
                }, false);
                break;
            case R.id.btn_cancel_invite:
                changeMicroAction(USER_STOP_APPLY_MICRO, -2, resultInfo.getUid(), new MicroModel.IMicroCallback() {
                    @Override
                    public void result(Object result) {
                        dismissGuestApplyDialog();
                        Utils.showToast(activity.getString(R.string.tex_apply_cancel_invite));
                    }
                }, false);
                break;
        }

    }

    public abstract void onItemChildClick(int position);

    /**
     * Receives the outcome of the RECORD_AUDIO request made by requestPermissions.
     */
    public interface RequestPremissionCallback {

        void requestPermissionsSuccess();

        void requestPermissionsFail();
    }

    public void requestPermissions(final RequestPremissionCallback callback) {
        // Created on first use and then reused, so onRequestPermissionsResult has a helper to
        // forward to.
        if (permissionHelper == null)
            permissionHelper = new PermissionHelper(activity);

        permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionInterface() {
            @Override
            public void requestPermissionsFail(String reason) {
                // On denial the helper's reason is shown through PermissionPageUtils before the
                // caller hears of the failure.
                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(activity);
                permissionPageUtils.showNotice(reason);
                callback.requestPermissionsFail();
            }

            @Override
            public void requestPermissionsSuccess() {
                callback.requestPermissionsSuccess();
            }
        });
    }

    /**
     * Must be forwarded from the activity's permission callback; it does nothing if no request was
     * ever made.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper == null) return;
        if (permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults)) {
        }
    }

    public void release() {
        // The countdown is cancelled so it stops writing to tv_pk_state once the seat UI is
        // released.
        stopPKTimer();
        tv_room_notice.setVisibility(View.GONE);
        v_anchor_header_cover.setVisibility(View.GONE);
    }

    public void closeManager() {
        // Only when initView has created the adapter.
        if (adapter != null) {
            adapter.onDestroy();
        }
    }

    public void showLianmaiDialog(final int type) {
        // Passes this manager as the listener, so dialog clicks land in onItemClick.
        mMicroApplyListManager.showDialog(activity, type, activity.mRoomInfo.getAudioRoomType(), MicroBaseManager.this);
    }

    /**
     * 关闭申请列表弹窗
     */
    public void dismissGuestApplyDialog() {
        mMicroApplyListManager.dismissDialog();
    }

    // 设置主播流水
    public void setAnchorGiftCoinAmount(int val) {
        // Does nothing before initView. The shown value is forced to 0 when room info is missing
        // or live_status is 3. For example, 120 while live shows "120" on the gradient background,
        // and the same call while offline shows "0" on the dark one.
        if (tv_room_anchor_gift_value == null) return;
        if (activity.mRoomInfo == null || activity.mRoomInfo.getLive_status() == 3) {
            val = 0;
        }
        tv_room_anchor_gift_value.setText(val + "");
        tv_room_anchor_gift_value.setBackgroundResource(val > 0 ? R.drawable.shape_round_gradual : R.drawable.shape_round_black_30);
    }

    // 显示pk麦位
    public void showPkSeatListUi() {
        // PK mode: PK background, a 235 dp root and the progress bar shown; showCommonSeatListUi
        // undoes each of these.
        rl_micro_room_list_root.setBackgroundResource(R.mipmap.room_pk_bg);
        RelativeLayout.LayoutParams rl_micro_room_list_root_params = (RelativeLayout.LayoutParams) rl_micro_room_list_root.getLayoutParams();
        rl_micro_room_list_root_params.height = DensityUtil.dip2px(235);
        rl_micro_room_list_root.setLayoutParams(rl_micro_room_list_root_params);
        rl_pk_progress.setVisibility(View.VISIBLE);
    }

    // 显示普通模式麦位
    public void showCommonSeatListUi() {
        // Back to 210 dp with no background, and every PK score, state text and result image
        // cleared, so the next PK starts blank.
        rl_micro_room_list_root.setBackgroundResource(0);
        RelativeLayout.LayoutParams rl_micro_room_list_root_params = (RelativeLayout.LayoutParams) rl_micro_room_list_root.getLayoutParams();
        rl_micro_room_list_root_params.height = DensityUtil.dip2px(210);
        rl_micro_room_list_root.setLayoutParams(rl_micro_room_list_root_params);
        rl_pk_progress.setVisibility(View.GONE);
        tv_left_pk_value.setText("");
        tv_pk_state.setText("");
        tv_right_pk_value.setText("");
        iv_left_pk_result.setImageResource(0);
        iv_right_pk_result.setImageResource(0);
        ll_pk_result_big.setVisibility(View.GONE);
        iv_room_pk_result_left.setImageResource(0);
        iv_room_pk_result_right.setImageResource(0);
    }

    /**
     * Speaker keys have the form roomId + "_" + uid; for room 88 and uid 5 the key is "88_5". The
     * anchor key drives the speaking animation, which only plays while speaking and not offline.
     * Every guest key also goes through the seat list, where the first matching seat gets the
     * flag.
     */
    public void showUserSpeakState(String key, boolean isSpeaking) {
        if (activity.enterRoomInfo == null) return;
        if (key.equals(activity.getRoomId() + "_" + activity.enterRoomInfo.getAnchor().getUid())) {
            if (isSpeaking && activity.mRoomInfo.getLive_status() != 3) {
                ImageLoadManager.loadSVGAImage(activity, "audioroom/audio_room_speaking.svga", iv_anchor_micro_living);
                iv_anchor_micro_living.setVisibility(View.VISIBLE);
            } else {
                ImageLoadManager.stopSVGAImage(iv_anchor_micro_living);
                iv_anchor_micro_living.setVisibility(View.GONE);
            }
        }
        if (beanList != null && beanList.size() > 0) {
            int i = 0;
            for (; i < beanList.size(); i++) {
                MicroBean bean = beanList.get(i);
                if (key.equals(activity.getRoomId() + "_" + bean.getMemberUid())) {
                    bean.setSpeaking(isSpeaking);
                    break;
                }
            }
            // The frame view id is sent as a payload so the adapter can redraw just that part of
            // the item.
            adapter.notifyItemChanged(i, R.id.iv_micro_avatar_frame);
        }
    }

    public PKTimer pkTimer;

    /**
     * time is in seconds; 300 gives 300000 ms with 1 s ticks. Any running timer is cancelled
     * first, and time 0 or below leaves none running.
     */
    public void startPKTimer(int time) {
        refreshMicroListHeight();
        int time_eclipse = time * 1000;
        stopPKTimer();
        if (time > 0) {
            pkTimer = new PKTimer(time_eclipse, 1000);
            pkTimer.start();
        }
    }

    public void stopPKTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
        }
    }

    /**
     * Shows the remaining PK time as mm:ss in tv_pk_state once a second and "00:00" at the end.
     */
    public class PKTimer extends CountDownTimer {

        public PKTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds are taken by integer division. 125400 ms gives 125 s, which is minute
            // 2 and second 5, shown as "02:05". Ten minutes or more are not padded: 754000 ms
            // shows "12:34".
            int s = Integer.parseInt(String.valueOf(millisUntilFinished));
            int sd = s / 1000;
            StringBuffer sb = new StringBuffer();
            int time = sd / 60;
            if (time >= 10) {
                sb.append(time).append(":");
            } else {
                if (time < 10 && time > 0) {
                    sb.append("0").append(time).append(":");
                } else {
                    sb.append("00:");
                }
            }
            int ss = sd % 60;
            if (ss >= 10) {
                sb.append(ss);
            } else {
                if (ss < 10 && ss > 0) {
                    sb.append("0").append(ss);
                } else {
                    sb.append("00");
                }
            }
            tv_pk_state.setText(sb);
        }

        @Override
        public void onFinish() {
            tv_pk_state.setText("00:00");
        }
    }

    /**
     * Empty hook, given the seat list each time parseMicroListInfo(MicroInfo) loads entities.
     */
    public void updateUserState(ArrayList<MicroBean> list) {
    }

    /**
     * Shows the large win/fail/equal overlay from the two scores and clears it after 3 s. For
     * example, 30 against 20 puts the win image on the left. It then updates the small score bar.
     */
    public void showStopPkUi(int status, int leftValue, int rightValue) {
        ll_pk_result_big.setVisibility(View.VISIBLE);
        if (leftValue > rightValue) {
            iv_room_pk_result_left.setImageResource(R.mipmap.room_pk_result_win_bg);
            iv_room_pk_result_right.setImageResource(R.mipmap.room_pk_result_fail_bg);
        } else if (leftValue == rightValue) {
            iv_room_pk_result_left.setImageResource(R.mipmap.room_pk_result_equal_bg);
            iv_room_pk_result_right.setImageResource(R.mipmap.room_pk_result_equal_bg);
        } else {
            iv_room_pk_result_left.setImageResource(R.mipmap.room_pk_result_fail_bg);
            iv_room_pk_result_right.setImageResource(R.mipmap.room_pk_result_win_bg);
        }
        iv_room_pk_result_left.postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_pk_result_big.setVisibility(View.GONE);
                iv_room_pk_result_left.setImageResource(0);
                iv_room_pk_result_right.setImageResource(0);
            }
        }, 3000);
        refreshPKScore(status, leftValue, rightValue);
    }

    /**
     * Scores are always written. Only status 1 stops the countdown, sets the small result icons
     * and shows the ended text; any other status updates only the numbers.
     */
    public void refreshPKScore(int status, int leftValue, int rightValue) {
        tv_left_pk_value.setText("" + leftValue);
        tv_right_pk_value.setText("" + rightValue);
        if (status == 1) {
            stopPKTimer();
            if (leftValue > rightValue) {
                iv_left_pk_result.setImageResource(R.mipmap.room_pk_win);
                iv_right_pk_result.setImageResource(R.mipmap.room_pk_lose);
            } else if (leftValue == rightValue) {
                iv_left_pk_result.setImageResource(R.mipmap.room_pk_equal);
                iv_right_pk_result.setImageResource(R.mipmap.room_pk_equal);
            } else {
                iv_left_pk_result.setImageResource(R.mipmap.room_pk_lose);
                iv_right_pk_result.setImageResource(R.mipmap.room_pk_win);
            }
            tv_pk_state.setText("已结束");
        }
    }

    /************************************************PK设置时间***********************************************************/
    public int pkMin;
    public List<Integer> pkTimeList = new ArrayList<>();
    public List<String> pkTimeStrList = new ArrayList<>();

    /**
     * Reads a comma-separated minute list; "5,10,15" gives [5, 10, 15] and the labels "5 分钟", "10
     * 分钟", "15 分钟". Both lists are cleared first and filled in step. A bad entry ends the loop
     * with a toast, keeping the entries parsed before it, so "5,x" leaves [5].
     */
    public void getAudioRoomPkTimeConfig() {
        pkTimeList.clear();
        pkTimeStrList.clear();
        try {
            String audioRoomPkTimeConfig = ResourceManager.getAudioRoomPkTimeConfig();
            if (!TextUtils.isEmpty(audioRoomPkTimeConfig)) {
                String[] strArray = audioRoomPkTimeConfig.split(",");
                for (int i = 0; i < strArray.length; i++) {
                    pkTimeList.add(Integer.parseInt(strArray[i]));
                    pkTimeStrList.add(strArray[i] + " 分钟");
                }
            }
        } catch (Exception e) {
            Utils.showToast("获取资源失败");
        }
    }

    public void showStartPkDialog() {
        // An empty list means the config was missing or failed at its first entry.
        if (pkTimeList.size() == 0) {
            Utils.showToast("获取资源失败");
            return;
        }
        final MyDialog dialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_chat_pk_time, null);
        WheelView wheelView = view.findViewById(R.id.wv_chat_pk_time);
        TextView tv_chat_start_pk = view.findViewById(R.id.tv_chat_start_pk);
        TextView tv_chat_cancel_pk = view.findViewById(R.id.tv_chat_cancel_pk);
        // Preset to the first option so it has a value even if no selection event arrives. Wheel
        // index i maps to pkTimeList[i] because both lists were built in step.
        pkMin = pkTimeList.get(0);
        wheelView.setCyclic(false);
        wheelView.setAdapter(new ArrayWheelAdapter<>(pkTimeStrList));
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                pkMin = pkTimeList.get(index);
            }
        });
        tv_chat_start_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAudioRoomPk(pkMin);
                dialog.dismiss();
            }
        });
        tv_chat_cancel_pk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.showCustomDialog(activity, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    private void startAudioRoomPk(int pkMin) {
        // Sends the room id and the chosen minutes; no callback is passed, so nothing here reacts
        // to the reply.
        microModel.startChatRoomPK(activity.getRoomId(), pkMin);
    }

    // 停止pk
    public void stopPk() {
        // Sent with a null callback, so any UI change has to come from elsewhere, such as
        // refreshPKScore.
        microModel.stopChatRoomPK(activity, activity.getRoomId(), null);
    }

    /**
     * Empty hook, called only when a MicroInfo with seat entities is parsed.
     */
    public void updatePKState(MicroInfo.AudioRoomPKBean audioRoomPK) {
    }
}

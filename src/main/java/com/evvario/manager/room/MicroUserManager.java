/*
 * Drives the audio-room seat list and its dialogs for the current user. Taps on seats and on
 * dialog buttons become numbered seat actions sent through the inherited changeMicroAction,
 * together with the uid and a seat number. Local state such as microActionState, allMute,
 * audioRoomPking and isRtcing decides which dialog or action a tap produces. select_number is set
 * by onItemChildClick and then read by the two-argument changeMicroAction and by requestUpMicro,
 * so a seat tap normally comes before those requests. When the server answers -92113, the request
 * is stored and the bind-phone dialog is shown; continueRequest later replays the stored request.
 */
package com.evvario.manager.room;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.manager.ResourceManager;
import com.evvario.entity.MicroBean;
import com.evvario.entity.MicroInfo;
import com.evvario.event.GiftEvent;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.DialogUtils;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.widget.MyDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Every custom dialog built here registers this instance as its click listener, so onClick is the
 * one place that dispatches by view id. beanList, resultInfo, microModel, adapter, activity and
 * the permission_* flags are not declared in this class, so they come from MicroBaseManager.
 */
public class MicroUserManager extends MicroBaseManager implements View.OnClickListener {
    public boolean isRtcing = false;
    public boolean isLocked = false;
    public boolean needShowApplyDialog;
    /**
     * The click handlers read this as 0, 1 or 2. A value of 2 sends an up request, 1 offers
     * dropping off the seat, and 0 shows the inviting toast plus the lianmai dialog.
     * updateUserState sets it to 1 when the user's uid is found on a seat.
     */
    public int microActionState = 2; // 上麦状态  默认未申请
    public boolean microState = true; // 麦克风默认打开
    /**
     * select_number indexes beanList and defaults to 0, so beanList must hold at least one seat
     * before any request that reads beanList.get(select_number).
     */
    public int select_number, dialog_type;
    /**
     * Each dialog field is replaced by a new instance every time its show method runs. onClick
     * dereferences dropMicroDialog, cleanGiftDialog and closePkDialog without a null check, which
     * works because their buttons only exist after those dialogs are created.
     */
    public MyDialog inviteDialog, dropMicroDialog, cleanGiftDialog, closePkDialog, bindDialog, myMenuDialog; // 显示收到邀请对话框
    public MyDialog micro_dialog; // 抱人麦 : 联麦信息 dialog
    public View dialog_view;
    public boolean audioRoomPking; // true pk中  false 默认
    public TextView tv_set_silence_state, tv_start_pk, tv_mic_apply_state;
    /**
     * The three request fields are written only when the server returns -92113, so that
     * continueRequest can resend the same action, uid and seat once the phone is bound.
     */
    public int requestAction;
    public int requestUid;
    public int requestSeatNumber;
    /**
     * allMute only changes local playback: the silence toggle sets the remote volume to 0 or 100.
     * release resets it to false.
     */
    public boolean allMute = false; // 静麦
    public boolean voiceOpen;
    public ImageView iv_set_silence_state, iv_start_pk, iv_mic_apply_state;
    public RelativeLayout rl_mic_apply_state;

    public MicroUserManager(RoomActivity activity, View liveRoom) {
        super(activity, liveRoom);
        getManagerPermissionConfig();
        initView();
    }

    @Override
    public void changeMicroState(boolean microOpen) {

    }

    /**
     * Sends action 12 for the user's own uid only while microActionState is 1. The seat number
     * comes from select_number. logoutZegoRoom reaches this method as well.
     */
    public void cancelApply() {
        if (microActionState == 1) {
            changeMicroAction(12, resultInfo.getUid());
        }
    }

    private void changeMicroAction(int action, int uid, int seatNumber, boolean needAudioPermission) {
        // With no model or activity the request is dropped silently, so no callback runs and no
        // bind dialog can appear.
        if (microModel == null || activity == null) {
            return;
        }
        changeMicroAction(action, seatNumber, uid, new MicroModel.IMicroCallback() {
            @Override
            public void result(Object o) {
                // Only Integer results are inspected. Every other result type, and every other
                // code, is left to the caller-side handling.
                if (o instanceof Integer) {
                    int res = (int) o;
                    // the server asks for a bound phone number first
                    if (res == -92113) {
                        requestAction = action;
                        requestUid = uid;
                        requestSeatNumber = seatNumber;
                        showBindPhoneDialog();
                    }
                }
            }
        }, needAudioPermission);
    }

    /**
     * Always asks for audio permission and targets the seat at select_number. For example, onClick
     * sends lock action 8 with uid 0 to the seat the user tapped last.
     */
    private void changeMicroAction(int action, int uid) {
        changeMicroAction(action, uid, beanList.get(select_number).getSeatNumber(), true);
    }

    /**
     * The replay always passes needAudioPermission as true, even when the stored request came from
     * a seat tap that originally passed false.
     */
    public void continueRequest() {
        dismissBindPhoneDialog();
        changeMicroAction(requestAction, requestUid, requestSeatNumber, true);

    }

    public void dismissBindPhoneDialog() {
        if (bindDialog != null && bindDialog.isShowing()) {
            bindDialog.dismiss();
        }
    }

    private void dismissMenuDialog() {
        if (myMenuDialog != null && myMenuDialog.isShowing()) {
            myMenuDialog.dismiss();
        }
    }

    private void dismissMicroDialog() {
        if (micro_dialog != null && micro_dialog.isShowing()) {
            micro_dialog.dismiss();
        }
    }

    /**
     * After the base release, the mute flag is cleared, and the offline-anchor and common (non-PK)
     * seat layouts are restored.
     */
    @Override
    public void release() {
        super.release();
        allMute = false;
        this.showOffLineAnchorUI();
        this.showCommonSeatListUi();
    }

    /**
     * Parses a comma-separated list of codes; each recognised code switches one permission flag
     * on. Unknown codes and duplicates have no further effect, and flags are never cleared here.
     * For example, "0,7,15" enables inviting, kicking from a seat and starting PK. A null or empty
     * config leaves every flag unchanged.
     */
    private void getManagerPermissionConfig() {
        String permissionConfig = ResourceManager.getRoomManagerPermissionConfig();
        if (!TextUtils.isEmpty(permissionConfig)) {
            String[] permissonConfigs = permissionConfig.split(",");
            for (int i = 0; i < permissonConfigs.length; i++) {
                if ("0".equals(permissonConfigs[i])) { // 房间管理员邀请其他用户上麦
                    this.permission_invite_user = true;
                } else if ("2".equals(permissonConfigs[i])) { // 房间管理员同意别的用户的上麦申请
                    this.permission_accept = true;
                } else if ("5".equals(permissonConfigs[i])) { // 禁用别人的麦克风
                    this.permission_close_micro_audio = true;
                } else if ("7".equals(permissonConfigs[i])) { // 踢出别人
                    this.permission_stop_micro = true;
                } else if ("8".equals(permissonConfigs[i])) { // 锁定麦位
                    this.permission_micro_locked = true;
                } else if ("14".equals(permissonConfigs[i])) { // 清空礼物数量
                    this.permission_clear_gift = true;
                } else if ("15".equals(permissonConfigs[i])) { // 挑战 / PK操作
                    this.permission_start_pk = true;
                } else if ("21".equals(permissonConfigs[i])) { // 官方通知
                    this.permission_notice = true;
                }
            }
        }
    }

    /**
     * Does nothing until showFuctionMenuDialog has bound the menu views. Before that these refresh
     * helpers have nothing to update.
     */
    private void setAllMuteState() {
        if (this.iv_set_silence_state == null) {
            return;
        }
        if (this.allMute) {
            this.iv_set_silence_state.setImageResource(R.mipmap.close_silence);
            this.tv_set_silence_state.setText(R.string.tex_mute_open);
        } else {
            this.iv_set_silence_state.setImageResource(R.mipmap.open_silence);
            this.tv_set_silence_state.setText(R.string.tex_mute_close);
        }
    }

    private void setAudioRoomPkState() {
        if (this.iv_start_pk == null) {
            return;
        }
        // The icon is the same in both states; only the label switches between starting and
        // closing PK.
        boolean pkEnabled = this.audioRoomPking;
        this.iv_start_pk.setImageResource(R.drawable.room_start_pk);
        this.tv_start_pk.setText(pkEnabled ? R.string.tex_pk_close : R.string.tex_pk_start);
    }

    /**
     * The menu entry is visible only while the user is on a seat (state 1), and it is labelled for
     * dropping off. In every other state it is hidden, even though its label is set to the up-seat
     * text.
     */
    private void setMicApplyState() {
        if (this.rl_mic_apply_state == null) {
            return;
        }
        if (microActionState == 1) {
            iv_mic_apply_state.setImageResource(R.drawable.icon_chat_menu_apply_down);
            tv_mic_apply_state.setText(R.string.tex_drop_micro);
            this.rl_mic_apply_state.setVisibility(View.VISIBLE);
        } else {
            iv_mic_apply_state.setImageResource(R.drawable.icon_chat_menu_apply_up);
            tv_mic_apply_state.setText(R.string.tex_up_micro);
            this.rl_mic_apply_state.setVisibility(View.GONE);
        }
    }

    /**
     * Confirming opens HtmlDisplayActivity on the bind-mobile URL with request code 222, so the
     * activity can recognise that screen's result when it returns.
     */
    private void showBindPhoneDialog() {
        bindDialog = DialogUtils.showCommonOneDialog(activity, activity.getString(R.string.unbind_phone),
                activity.getString(R.string.unbind), dialog -> {
                    Intent i = new Intent(activity, HtmlDisplayActivity.class);
                    i.putExtra("url", ResourceManager.getBindMobileUrl());
                    i.putExtra("type", 2);
                    i.putExtra("showTitle", false);
                    activity.startActivityForResult(i, 222);
                });
    }

    /**
     * Shown when the user taps their own seat. The dialog is held only in a local variable, so the
     * dismiss helpers cannot close it; its own buttons dismiss it. The drop button leads to the
     * confirmation dialog, and action 7 is sent only after that confirmation.
     */
    private void showDropMicroDialog(MicroBean micro) {
        final MyDialog drop_mic_dialog = new MyDialog();
        // dialog_view is overwritten by every inflate, so it always refers to the last bottom
        // sheet that was built.
        dialog_view = LayoutInflater.from(activity).inflate(R.layout.micro_invite_dialog_layout, null);
        TextView tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        TextView tv_drop_micro = (TextView) dialog_view.findViewById(R.id.tv_drop_micro); // 抱放下麦
        tv_drop_micro.setVisibility(View.VISIBLE);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drop_mic_dialog.dismiss();
            }
        });
        tv_drop_micro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drop_mic_dialog.dismiss();
                requestDropMicro();
            }
        });
        drop_mic_dialog.showCustomDialog(activity, dialog_view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    // 抱人麦
    private void showManagerMicroDialog(MicroBean micro) {
        micro_dialog = new MyDialog();
        dialog_view = LayoutInflater.from(activity).inflate(R.layout.micro_invite_dialog_layout, null);
        TextView tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        TextView tv_lock = (TextView) dialog_view.findViewById(R.id.tv_lock); // 抱锁定座位
        TextView tv_shangmai = (TextView) dialog_view.findViewById(R.id.tv_shangmai); // 抱挂麦
        View divider = dialog_view.findViewById(R.id.line_shangmai);
        // The lock entry appears only with the lock permission. Seat status 2 offers unlocking and
        // hides the up-seat entry. Status 3 offers locking and shows the up-seat entry only when
        // the adapter does not already list the user. Any other status keeps the layout's default
        // visibility.
        tv_lock.setVisibility(this.permission_micro_locked ? View.VISIBLE : View.GONE);
        if (micro.getSeatStatus() == 2) {
            tv_lock.setText(R.string.tex_unlock);
            // isLocked records which label was shown, so that the tv_lock click sends 9 when it is
            // true and 8 when it is false.
            isLocked = true;
            tv_shangmai.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else if (micro.getSeatStatus() == 3) {
            tv_lock.setText(R.string.tex_lock);
            isLocked = false;
            if (!this.adapter.containsUser(this.resultInfo.getUid())) {
                tv_shangmai.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }
        }
        tv_lock.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_shangmai.setOnClickListener(this);
        micro_dialog.showCustomDialog(activity, dialog_view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    public List<MicroBean> getBeanList() {
        return beanList;
    }

    public int getMicroActionState() {
        return microActionState;
    }

    public boolean getMicroState() {
        return microState;
    }

    public void inviteUserList(String inviteUserList, MicroModel.IMicroCallback callback) {
        // The invite string is passed through unchanged, with -1 as the fixed second argument.
        this.microModel.inviteUserList(inviteUserList, -1, callback);
    }

    public boolean isAudioRoomPking() {
        return this.audioRoomPking;
    }

    public void logoutZegoRoom() {
        cancelApply();
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped before any dialog or request handling runs.
        if (Utils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_lock: // 对麦位上的人进行锁定座位
                this.dismissMicroDialog();
                this.changeMicroAction(isLocked ? 9 : 8, 0);
                break;
            case R.id.tv_drop_micro_cancel:
                dropMicroDialog.dismiss();
                break;
            case R.id.tv_drop_micro_correct:
                dropMicroDialog.dismiss();
                // The drop itself, action 7 for the user's own uid, is sent only from this
                // confirmation button.
                this.changeMicroAction(7, resultInfo.getUid());
                break;
            case R.id.tv_clean_gift_cancel:
                cleanGiftDialog.dismiss();
                break;
            case R.id.tv_clean_gift_correct:
                cleanGiftDialog.dismiss();
                microModel.clearGiftCoinAmount();
                break;
            case R.id.tv_close_pk_cancel:
                closePkDialog.dismiss();
                break;
            case R.id.tv_close_pk_correct:
                closePkDialog.dismiss();
                stopPk();
                break;
            case R.id.tv_cancel: // 抱管麦——取消抱人活动
                this.dismissMicroDialog();
                break;
            // This branch and the rl_mic_apply_state branch share the same three-way choice on
            // microActionState, so a change to one should be made to both.
            case R.id.tv_shangmai: // 抱人麦活动中的上麦
                this.dismissMicroDialog();
                if (microActionState == 2) {
                    requestUpMicro(1);
                } else if (microActionState == 0) {
                    Utils.showToast(this.activity.getString(R.string.tex_apply_inviting));
                    showDropMicroDialog();
                } else if (microActionState == 1) {
                    requestDropMicro();
                }
                break;
            case R.id.tv_no:
                if (this.inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                // Both invitation replies pass seat number -2 instead of a beanList seat, so they
                // do not depend on select_number. A refusal sends 4; an acceptance sends 1 once
                // permissions are granted.
                changeMicroAction(4, resultInfo.getUid(), -2, true);
                break;
            case R.id.tv_yes:
                if (this.inviteDialog != null) {
                    inviteDialog.dismiss();
                }
                requestPermissions(new RequestPremissionCallback() {
                    @Override
                    public void requestPermissionsFail() {

                    }

                    @Override
                    public void requestPermissionsSuccess() {
                        changeMicroAction(1, resultInfo.getUid(), -2, true);
                    }
                });
                break;
            case R.id.rl_mic_apply_state:
                dismissMenuDialog();
                if (microActionState == 2) {
                    requestUpMicro(1);
                } else if (microActionState == 0) {
                    Utils.showToast(this.activity.getString(R.string.tex_apply_inviting));
                    showDropMicroDialog();
                } else if (microActionState == 1) {
                    requestDropMicro();
                }
                break;
            case R.id.rl_set_silence_state:
                // The flag is flipped first, so that the menu label and the volume both reflect
                // the new value: muted gives volume 0, unmuted gives 100.
                this.allMute = !this.allMute;
                setAllMuteState();
                PullStreamRoomManager.getInstance().setRemoteVolume(this.allMute ? 0 : 100);
                dismissMenuDialog();
                break;
            case R.id.rl_start_pk:
                dismissMenuDialog();
                // A running PK shows the close confirmation, whose confirm button calls stopPk;
                // otherwise the start-PK dialog is shown.
                if (audioRoomPking) {
                    this.showClosePKDialog();
                } else {
                    this.showStartPkDialog();
                }
                break;
            case R.id.rl_clear_amount:
                dismissMenuDialog();
                this.showCleanGift();
                break;
        }
    }

    @Override
    public void onItemChildClick(int position) {
        // Positions past the end of beanList are ignored. A valid position is remembered in
        // select_number for the later requests.
        if (beanList.size() - 1 >= position) {
            select_number = position;
            final MicroBean micro = beanList.get(position);
            // Tapping one's own seat always offers leaving it, whatever the seat status. Tapping
            // an occupied seat (status 1) posts a gift event only inside PullStreamActivity.
            if (micro.getMemberUid() == resultInfo.getUid()) {
                showDropMicroDialog(micro);
            } else {
                if (activity.roomManager) {
                    if (micro.getSeatStatus() == 1) {
                        if (activity instanceof PullStreamActivity) {
                            EventBus.getDefault().post(new GiftEvent(beanList.get(select_number), GiftEvent.Type.OUTER_SEND_GIFT));
                        }
                    } else {
                        // Room managers get the lock/up-seat sheet for every seat that is not
                        // their own and not occupied.
                        showManagerMicroDialog(micro);
                    }
                } else {
                    if (micro.getSeatStatus() == 1) {
                        if (activity instanceof PullStreamActivity) {
                            EventBus.getDefault().post(new GiftEvent(beanList.get(select_number), GiftEvent.Type.OUTER_SEND_GIFT));
                        }
                    } else if (micro.getSeatStatus() == 2) {
                        Utils.showToast("主播已锁定该位置");
                    } else if (micro.getSeatStatus() == 3) {
                        // Non-managers can request an empty seat (status 3) only while not in RTC.
                        // The request uses the tapped seat's own number, with needShowApplyDialog
                        // and needAudioPermission both false.
                        if (!isRtcing) {
                            requestPermissions(new RequestPremissionCallback() {
                                @Override
                                public void requestPermissionsFail() {

                                }

                                @Override
                                public void requestPermissionsSuccess() {
                                    if (microActionState == 0) {
                                        Utils.showToast(activity.getString(R.string.tex_apply_inviting));
                                        showDropMicroDialog();
                                    } else if (microActionState == 2) {
                                        needShowApplyDialog = false;
                                        changeMicroAction(10, resultInfo.getUid(), micro.getSeatNumber(), false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * Only opens the confirmation dialog; the actual drop is sent from the tv_drop_micro_correct
     * click.
     */
    public void requestDropMicro() {
        dropMicroDialog();
    }

    /**
     * Unlike a direct seat tap, this path sets needShowApplyDialog to true, asks for audio
     * permission, and uses the seat at select_number.
     */
    public void requestUpMicro(int dialog_type) {
        this.dialog_type = dialog_type;
        requestPermissions(new RequestPremissionCallback() {
            @Override
            public void requestPermissionsFail() {

            }

            @Override
            public void requestPermissionsSuccess() {
                needShowApplyDialog = true;
                changeMicroAction(10, resultInfo.getUid(),
                        beanList.get(select_number).getSeatNumber(), true);
            }
        });

    }

    /**
     * Touching outside does not close this dialog, so the user must choose cancel or confirm. It
     * is a fixed 257 by 132 dp box in the centre of the screen.
     */
    public void dropMicroDialog() {
        dropMicroDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_drop_micro, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_drop_micro_cancel);
        TextView correct = (TextView) view.findViewById(R.id.tv_drop_micro_correct);
        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        dropMicroDialog.setCanceledOnTouchOutside(false);
        dropMicroDialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER,
                DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    /**
     * A null bean changes nothing. The PK animation plays only when a non-empty URL is derived
     * from the animation key.
     */
    public void setAudioRoomPKBean(MicroInfo.AudioRoomPKBean bean) {
        if (bean == null) {
            return;
        }
        String animUrl = Utils.getPKAnimUrl(bean.getAnimationKey());
        if (!TextUtils.isEmpty(animUrl)) {
            activity.preparePlayCocosAnimation(activity.getRoomId(), "pk", animUrl, 1, null);
        }
        // Status 2 is treated as PK not running: the flag becomes false and the common seat layout
        // returns. Any other status, such as 1, sets the flag to true and shows the PK layout, the
        // timer and the scores. The scores are read from the first two entries of getScores, so
        // that list needs at least two entries.
        setAudioRoomPking(bean.getStatus() != 2);
        if (bean.getStatus() == 2) {
            showCommonSeatListUi();
        } else {
            showPkSeatListUi();
            startPKTimer(bean.getPkRestSecond());
            refreshPKScore(bean.getStatus(), bean.getScores().get(0), bean.getScores().get(1));
        }
    }

    public void setAudioRoomPking(boolean audioRoomPking) {
        this.audioRoomPking = audioRoomPking;
    }

    public void setMicroActionState(int microActionState) {
        this.microActionState = microActionState;
    }

    public void setMicroAudioState(boolean microAudioState, int uid) {
        // true sends action 5 and false sends 6 for the given uid, on the seat at select_number.
        changeMicroAction((microAudioState ? 5 : 6), uid);
    }

    public void setMicroState(boolean state) {
        this.microState = state;
    }

    public void showCleanGift() {
        cleanGiftDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_clean_gift, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_clean_gift_cancel);
        TextView correct = (TextView) view.findViewById(R.id.tv_clean_gift_correct);
        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        cleanGiftDialog.setCanceledOnTouchOutside(false);
        cleanGiftDialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER,
                DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    public void showClosePKDialog() {
        closePkDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_close_pk, null);
        TextView cancel = (TextView) view.findViewById(R.id.tv_close_pk_cancel);
        TextView correct = (TextView) view.findViewById(R.id.tv_close_pk_correct);
        cancel.setOnClickListener(this);
        correct.setOnClickListener(this);
        closePkDialog.setCanceledOnTouchOutside(false);
        closePkDialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER,
                DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    /**
     * Unlike the MicroBean overload, this method opens the inherited lianmai dialog in mode 2
     * instead of building the bottom sheet.
     */
    public void showDropMicroDialog() {
        showLianmaiDialog(2);
    }

    /**
     * The view fields are rebound on each opening, so that the three refresh calls below update
     * this menu's views before it is shown.
     */
    public void showFuctionMenuDialog() {
        myMenuDialog = new MyDialog();
        View view = View.inflate(activity, R.layout.layout_audio_room_function_menu, null);
        RelativeLayout rl_clear_amount = (RelativeLayout) view.findViewById(R.id.rl_clear_amount);
        RelativeLayout rl_start_pk = (RelativeLayout) view.findViewById(R.id.rl_start_pk);
        RelativeLayout rl_set_silence_state = (RelativeLayout) view.findViewById(R.id.rl_set_silence_state);
        this.iv_set_silence_state = (ImageView) view.findViewById(R.id.iv_set_silence_state);
        this.tv_set_silence_state = (TextView) view.findViewById(R.id.tv_set_silence_state);
        this.iv_start_pk = (ImageView) view.findViewById(R.id.iv_start_pk);
        this.tv_start_pk = (TextView) view.findViewById(R.id.tv_start_pk);
        this.rl_mic_apply_state = (RelativeLayout) view.findViewById(R.id.rl_mic_apply_state);
        this.iv_mic_apply_state = (ImageView) view.findViewById(R.id.iv_mic_apply_state);
        this.tv_mic_apply_state = (TextView) view.findViewById(R.id.tv_mic_apply_state);
        rl_clear_amount.setOnClickListener(this);
        rl_start_pk.setOnClickListener(this);
        rl_set_silence_state.setOnClickListener(this);
        this.rl_mic_apply_state.setOnClickListener(this);
        setMicApplyState();
        setAudioRoomPkState();
        setAllMuteState();
        // Only for room managers is the visibility of the clear-gift and PK entries changed to
        // match the permission flags; other users keep the layout defaults.
        if (activity.roomManager) {
            rl_clear_amount.setVisibility(permission_clear_gift ? View.VISIBLE : View.GONE);
            rl_start_pk.setVisibility(permission_start_pk ? View.VISIBLE : View.GONE);
        }
        myMenuDialog.setCanceledOnTouchOutside(true);
        myMenuDialog.showCustomDialog(activity, view, 1.0f, Gravity.BOTTOM,
                Utils.getWindowWidth(), DensityUtil.dip2px(220), 0, R.style.dialog);
    }

    /**
     * Nothing is shown until enterRoomInfo exists, because the anchor's avatar is loaded from it.
     * The yes and no buttons are handled in onClick.
     */
    public void showInviteDialog() {
        if (activity.enterRoomInfo == null) {
            return;
        }
        inviteDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.show_invite_dialog, null);
        inviteDialog.showCustomDialog(activity, view, 1.0f, Gravity.CENTER, DensityUtil.dip2px(257),
                DensityUtil.dip2px(159), 0, R.style.dialog_transparent);
        ImageView image = (ImageView) view.findViewById(R.id.iv_auction_profile_avatar);
        ImageLoadManager.loadImageCircle(activity.enterRoomInfo.getAnchor().getAvatar(), image);
        TextView tv_no = (TextView) view.findViewById(R.id.tv_no);
        tv_no.setOnClickListener(this);
        TextView tv_yes = (TextView) view.findViewById(R.id.tv_yes);
        tv_yes.setOnClickListener(this);
    }

    /**
     * startRtc and stopRtc only flip isRtcing, and repeated calls have no effect. While isRtcing
     * is true, a non-manager's tap on an empty seat does nothing.
     */
    public void startRtc(boolean microOpen) {
        if (isRtcing) {
            return;
        }
        isRtcing = true;
    }

    public void stopRtc() {
        if (!isRtcing) {
            return;
        }
        isRtcing = false;
    }

    @Override
    public void updatePKState(MicroInfo.AudioRoomPKBean bean) {
        setAudioRoomPKBean(bean);
    }

    @Override
    public void updateUserState(ArrayList<MicroBean> messages) {
        // The first seat entry holding the user's uid sets state 1 and copies its voice flag. When
        // the uid is absent, both microActionState and microState keep their previous values.
        for (int i = 0; i < messages.size(); i++) {
            MicroBean microBean = messages.get(i);
            if (microBean.getMemberUid() == resultInfo.getUid()) {
                setMicroActionState(1);
                setMicroState(microBean.isVoiceOpen());
                break;
            }
        }
    }
}

/*
 * Handles the room owner's actions on microphone seats and the owner's function menu. Clicking a
 * seat either posts a gift event for its occupant or opens a lock/unlock dialog. The clicked index
 * is kept in select_number and the lock direction in isLocked, and onClick reads both later. One
 * onClick serves every button of the dialogs built here and dismisses them through the fields that
 * hold the most recently created dialog. Seat changes go to MicroModel.changeMicroAction as
 * numeric action codes. Mute and PK flags are mirrored into the menu labels and, on
 * PushStreamActivity, into the stream.
 */
package com.evvario.manager.room;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.entity.EnterRoomInfo;
import com.evvario.entity.MicroBean;
import com.evvario.entity.UserBean;
import com.evvario.event.GiftEvent;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.RoomBgListActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.Utils;
import com.evvario.views.ManagerListView;
import com.evvario.widget.MyDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 房主的操作
 */
public class MicroAnchorManager extends MicroBaseManager implements View.OnClickListener {

    //选中麦位
    public int select_number;
    //true 上锁，false 解锁
    public boolean isLocked;
    //弹出对话框的view
    public View dialog_view;
    //点击麦位弹出的对话框
    public MyDialog micro_dialog;

    //菜单dialog
    public MyDialog myMenuDialog;
    /**
     * Decides whether the PK menu item opens the close-PK confirmation or the start-PK dialog, and
     * which label it shows; it changes only through setAudioRoomPking.
     */
    public boolean audioRoomPking;//audioRoom正在PK
    public MyDialog cleanGiftDialog;
    public MyDialog closePkDialog;
    public ImageView iv_start_pk;
    public TextView  tv_start_pk;
    public ImageView iv_set_silence_state;
    public TextView tv_set_silence_state;
    /**
     * Toggled by the silence menu item; while true the remote volume on PushStreamActivity is set
     * to 0, otherwise to 100.
     */
    public boolean allMute = false;
    /**
     * True means the anchor's mic is on; changeMicroState() sends action 5 while true and 6 while
     * false, and changeMicroState(boolean) keeps it as the inverse of the mute flag.
     */
    public boolean microState = true;  //麦克

    public MicroAnchorManager(RoomActivity activity, View view) {
        super(activity, view);
        initView();
    }

    private void changeMicroAction(int action, int toMemberUid) {
        // Resolves the seat number from the bean at select_number, so onItemChildClick must have
        // set that index first; e.g. select_number 2 sends beanList.get(2).getSeatNumber(), always
        // with refreshUserNum true.
        changeMicroAction(action, beanList.get(select_number).getSeatNumber(), toMemberUid, true);
    }

    /**
     * @param action         动作
     * @param seatNumber     麦位号
     * @param toMemberUid    被操作用户的uid
     * @param refreshUserNum 传给MicroModel的刷新标记
     */
    public void changeMicroAction(int action, int seatNumber, int toMemberUid, boolean refreshUserNum) {
        // Returns quietly if the model or activity is gone, so the request is simply dropped.
        if (microModel == null || activity == null) {
            return;
        }
        // The callback discards the reply, so nothing in this class reacts to the result of the
        // action.
        microModel.changeMicroAction(action, seatNumber, toMemberUid, result -> {
        }, refreshUserNum);
    }

    /**
     * 主播-改变自己的麦克风状态
     */
    public void changeMicroState() {
        EnterRoomInfo enterRoomInfo = activity.enterRoomInfo;
        if (enterRoomInfo == null) {
            return;
        }
        // Targets seat -2 with the anchor's own uid; the action follows the current microState, so
        // a call while the mic is on sends 5 and a call while it is off sends 6.
        changeMicroAction(microState?5:6, -2, enterRoomInfo.getAnchor().getUid(), true);
    }

    @Override
    public void changeMicroState(boolean isMute) {
        // Stores the inverse, so the next changeMicroState() call picks the opposite action:
        // isMute true gives microState false, and the next request sends 6.
        this.microState = !isMute;
        //通知推流改变
        if (activity instanceof PushStreamActivity) {
            ((PushStreamActivity) activity).setMute(isMute);
        }
    }


    public List<MicroBean> getBeanList() {
        return beanList;
    }

    /**
     * A flag of 0 is passed on as 0; any other value is replaced by select_number, e.g. flag 1
     * with seat index 3 sends 3.
     */
    public void inviteUserList(String key, int getaudience_before, MicroModel.IMicroCallback iMicroCallback) {
        if (getaudience_before == 0) {
            microModel.inviteUserList(key, getaudience_before, iMicroCallback);
        } else {
            microModel.inviteUserList(key, select_number,iMicroCallback);
        }
    }

    public boolean isAudioRoomPking() {
        return audioRoomPking;
    }

    public void setAudioRoomPking(boolean audioRoomPking) {
        this.audioRoomPking = audioRoomPking;
    }


    /**
     * 房主点击麦序列表：麦上有人时发送礼物事件，否则弹出菜单对话框
     */
    @Override
    public void onItemChildClick(int position) {
        // Ignores positions past the last bean; e.g. with 4 beans, position 4 fails since 3 < 4.
        // Negative positions are not checked.
        if (beanList.size() - 1 < position) {
            return;
        }
        select_number = position;
        MicroBean microBean = beanList.get(position);

        // Status 1 posts a gift event, and only on PushStreamActivity; elsewhere that click does
        // nothing. Every other status opens the lock dialog.
        if (microBean.getSeatStatus() == 1) {
            if (activity instanceof PushStreamActivity) {
                UserBean userInfo = new UserBean();
                userInfo.setUid(beanList.get(select_number).getMemberUid());
                userInfo.setNickname(beanList.get(select_number).getMemberNickname());
                // The event carries the seat's MicroBean itself together with the OUTER_SEND_GIFT
                // type.
                EventBus.getDefault().post(new GiftEvent(beanList.get(select_number), GiftEvent.Type.OUTER_SEND_GIFT));
            }
        } else {
            showMicroDialog(microBean);
        }
    }

    /**
     * 弹出房主对麦位上锁/解锁的对话框
     */
    private void showMicroDialog(MicroBean microBean) {
        // A new dialog and view are built on each click, replacing the fields that onClick uses to
        // dismiss it.
        micro_dialog = new MyDialog();
        dialog_view = LayoutInflater.from(activity).inflate(R.layout.micro_invite_dialog_layout, null);
        TextView tv_lock = (TextView) dialog_view.findViewById(R.id.tv_lock);
        TextView tv_cancel = (TextView) dialog_view.findViewById(R.id.tv_cancel);
        tv_lock.setVisibility(View.VISIBLE);
        // Status 2 offers unlock and sets isLocked true, and status 3 offers lock and sets it
        // false; any other status keeps the layout's text and the previous isLocked value.
        if (microBean.getSeatStatus() == 2) {
            tv_lock.setText(R.string.tex_unlock);
            isLocked = true;
        } else if (microBean.getSeatStatus() == 3) {
            tv_lock.setText(R.string.tex_lock);
            isLocked = false;
        }
        // Both buttons route to this class's onClick, which tells them apart by view id.
        tv_lock.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        micro_dialog.showCustomDialog(activity, dialog_view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    /**
     * 消除主播菜单
     */
    private void dismissMicroDialog() {
        // Null and showing checks let the cancel and lock buttons call this safely even if the
        // dialog was never built or is already closed.
        if (null != micro_dialog && micro_dialog.isShowing()) {
            micro_dialog.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismissMicroDialog();
                break;
            case R.id.tv_lock:
                dismissMicroDialog();
                // Uses the isLocked value set when the dialog opened: true sends action 9, false
                // sends 8, for the seat at select_number with target uid 0.
                changeMicroAction(isLocked ? 9 : 8, 0);
                break;
            case R.id.rl_start_pk:
                // myMenuDialog is the one created by the latest showFuctionMenuDialog call.
                myMenuDialog.dismiss();
                if (audioRoomPking) {
                    showClosePKGift();
                } else {
                    showStartPkDialog();
                }
                break;
            case R.id.rl_clear_amount:
                myMenuDialog.dismiss();
                showCleanGift();
                break;
            case R.id.rl_set_room_bg:
                Intent intent = new Intent(activity, RoomBgListActivity.class);
                // Passes the current background and room id; the activity receives the result
                // under request code 111.
                intent.putExtra("id", activity.mRoomInfo.getRoomBg());
                intent.putExtra("roomid", activity.getRoomId());
                activity.startActivityForResult(intent,111);
                break;
            case R.id.rl_set_silence_state:
                // Flips the flag before refreshing the label, so the label and the remote volume
                // both reflect the new state.
                allMute = !allMute;
                setAllMuteState();
                //通知推流改变
                if (activity instanceof PushStreamActivity) {
                    ((PushStreamActivity) activity).setRemoteVolume(allMute?0:100);
                }
                myMenuDialog.dismiss();
                break;
            case R.id.rl_set_manager:
                // A rapid second tap returns before the list opens, and the menu stays open in
                // either case.
                if (Utils.isFastClick()) {
                    return;
                }
                showManagerListDialog();
                break;
            case R.id.tv_close_pk_cancel:
                closePkDialog.dismiss();
                break;
            case R.id.tv_close_pk_correct:
                closePkDialog.dismiss();
                stopPk();
                break;
            case R.id.tv_clean_gift_cancel:
                cleanGiftDialog.dismiss();
                break;
            case R.id.tv_clean_gift_correct:
                cleanGiftDialog.dismiss();
                // Gift amounts are cleared only after the confirmation dialog's correct button.
                microModel.clearGiftCoinAmount();
                break;
        }
    }

    /**
     * 显示弹出的功能菜单
     */
    public void showFuctionMenuDialog() {
        // Rebuilds the menu each time and rebinds the label fields to the new views, so the state
        // setters below update the latest menu.
        myMenuDialog = new MyDialog();
        View menuView = View.inflate(activity, R.layout.layout_audio_room_function_menu, null);
        RelativeLayout rlClearAmount = (RelativeLayout) menuView.findViewById(R.id.rl_clear_amount);
        RelativeLayout rlStartPk = (RelativeLayout)menuView.findViewById(R.id.rl_start_pk);
        RelativeLayout rlSetRoomBg = (RelativeLayout)menuView.findViewById(R.id.rl_set_room_bg);
        RelativeLayout rlSetSilenceState = (RelativeLayout)menuView.findViewById(R.id.rl_set_silence_state);
        RelativeLayout rlSetManager = (RelativeLayout)menuView.findViewById(R.id.rl_set_manager);
        iv_start_pk = (ImageView) menuView.findViewById(R.id.iv_start_pk);
        tv_start_pk = (TextView) menuView.findViewById(R.id.tv_start_pk);
        iv_set_silence_state = (ImageView) menuView.findViewById(R.id.iv_set_silence_state);
        tv_set_silence_state = (TextView) menuView.findViewById(R.id.tv_set_silence_state);
        rlClearAmount.setOnClickListener(this);
        rlStartPk.setOnClickListener(this);
        rlSetRoomBg.setOnClickListener(this);
        rlSetSilenceState.setOnClickListener(this);
        rlSetManager.setOnClickListener(this);

        // Labels are set from the current flags before the menu is shown.
        setAudioRoomPkState();
        setAllMuteState();

        // The silence row is not set here, so its visibility comes from the layout.
        rlClearAmount.setVisibility(View.VISIBLE);
        rlStartPk.setVisibility(View.VISIBLE);
        rlSetRoomBg.setVisibility(View.VISIBLE);
        rlSetManager.setVisibility(View.VISIBLE);

        myMenuDialog.setCanceledOnTouchOutside(true);
        // Shown full window width and 220dp high at the bottom; touching outside closes it.
        myMenuDialog.showCustomDialog(activity, menuView, 1.0f,
                Gravity.BOTTOM,
                Utils.getWindowWidth(), DensityUtil.dip2px(220),
                0, R.style.dialog);
    }

    private void setAudioRoomPkState() {
        // The label views stay null until the menu has been shown once, so calls before that do
        // nothing.
        if (iv_start_pk == null){
            return;
        }
        boolean audioRoomPking = this.audioRoomPking;
        iv_start_pk.setImageResource(R.drawable.room_start_pk);
        // Only the text depends on the PK flag; the icon is the same either way.
        tv_start_pk.setText(audioRoomPking ? R.string.tex_pk_close : R.string.tex_pk_start);
    }

    private void setAllMuteState(){
        if (iv_set_silence_state == null){
            return;
        }
        // allMute true shows the close_silence icon with tex_mute_open, false shows open_silence
        // with tex_mute_close.
        if(allMute){
            iv_set_silence_state.setImageResource(R.mipmap.close_silence);
            tv_set_silence_state.setText(R.string.tex_mute_open);
        }else{
            iv_set_silence_state.setImageResource(R.mipmap.open_silence);
            tv_set_silence_state.setText(R.string.tex_mute_close);
        }
    }

    public void showCleanGift() {
        cleanGiftDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_clean_gift, null);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_clean_gift_cancel);
        TextView tvCorrect = (TextView)view.findViewById(R.id.tv_clean_gift_correct);
        tvCancel.setOnClickListener(this);
        tvCorrect.setOnClickListener(this);
        // Touching outside does not close it, so the user must pick cancel or confirm.
        cleanGiftDialog.setCanceledOnTouchOutside(false);
        cleanGiftDialog.showCustomDialog(activity, view, 1,
                Gravity.CENTER, DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    public void showClosePKGift() {
        closePkDialog = new MyDialog();
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_close_pk, null);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_close_pk_cancel);
        TextView tvCorrect = (TextView)view.findViewById(R.id.tv_close_pk_correct);
        tvCancel.setOnClickListener(this);
        tvCorrect.setOnClickListener(this);
        closePkDialog.setCanceledOnTouchOutside(false);
        closePkDialog.showCustomDialog(activity, view, 1,
                Gravity.CENTER, DensityUtil.dip2px(257), DensityUtil.dip2px(132), R.style.dialog_transparent);
    }

    /**
     * 显示管理员列表对话框
     */
    private void showManagerListDialog(){
        // The dialog is held only locally, so this class never dismisses it.
        MyDialog myDialog = new MyDialog();
        ManagerListView managerListView = new ManagerListView(activity);
        myDialog.showCustomDialog(activity,managerListView.getView() ,1.0f,
                Gravity.BOTTOM ,ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(395),0,R.style.dialog_transparent);
    }
}

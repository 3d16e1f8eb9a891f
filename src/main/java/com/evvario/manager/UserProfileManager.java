/*
 * Shows a bottom-sheet profile card for a room member and handles the actions taken on it. An
 * EventBus SHOW_PROFILE_DIALOG event calls showUserProfileDialog, which records currentUid,
 * inflates a fresh card, binds its views into the shared fields, decides whether the invite button
 * shows and requests the profile from LiveModel. The response fills the card through setData.
 * Clicks go to onClick, which posts EventBus events to other room components, starts activities,
 * follows or unfollows, or opens a second sheet for reporting and manager changes. The view fields
 * and data are overwritten each time a card opens, and the EventBus registration made in the
 * constructor lasts until closeManager.
 */
package com.evvario.manager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.common.db.entity.ProvinceInfo;
import com.evvario.common.db.provider.City;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.entity.FollowInfo;
import com.evvario.entity.MicroBean;
import com.evvario.entity.RoomUserProfileInfo;
import com.evvario.entity.UserIsManagerInfo;
import com.evvario.event.GiftEvent;
import com.evvario.event.InputEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.event.UserProfileEvent;
import com.evvario.manager.room.MicroAnchorManager;
import com.evvario.manager.room.MicroUserManager;
import com.evvario.ui.R;
import com.evvario.ui.activity.ChatActivity;
import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.OtherActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.widget.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人资料卡片
 */
public class UserProfileManager implements View.OnClickListener {

    /**
     * Type code sent to the profile request for an ordinary member; getUserType picks it for every
     * uid that is not the room's anchor.
     */
    public static final int TYPE_USER = 0;
    /**
     * Type code sent to the profile request when the uid is the room anchor's.
     */
    public static final int TYPE_ANCHOR = 1;
    public RoomActivity mActivity;
    public MyDialog mUserProfileDialog;
    /**
     * Views of the card currently shown, rebound by initView every time a card opens, so they
     * always point into the newest inflated layout.
     */
    public ImageView iv_card_2user, iv_card_send_gift, iv_card_private_chat, iv_card_follow,
            iv_card_avatar, iv_card_more;
    public ImageView iv_card_gender, iv_card_level;
    public SVGAImageView iv_card_avatar_frame;
    public TextView tv_card_nickname, tv_card_id, tv_card_fans_num,
            tv_card_follow_num, tv_card_location, tv_card_invite;
    public LinearLayout ll_card_bottom_function;
    /**
     * Profile of the card now shown, set only in setData; onClick returns early while it is null,
     * so buttons do nothing until the first response arrives.
     */
    public RoomUserProfileInfo data;
    /**
     * Uid of the card last opened, set before the layout is built; checkInvitePermission reads it
     * and profile responses for any other uid are dropped.
     */
    public int currentUid;
    /**
     * Shared guard for follow and unfollow so that only one relation request runs at a time; both
     * network callbacks clear it.
     */
    public boolean loading;
    /**
     * Sheet for report and manager actions; a new instance is made each time it opens, and the
     * tv_cancel and tv_report clicks dismiss whichever one was made last.
     */
    public MyDialog moreFunctionDialog;

    /**
     * Registers with EventBus at once so SHOW_PROFILE_DIALOG events reach onUserProfileEvent from
     * construction on.
     */
    public UserProfileManager(RoomActivity mActivity) {
        this.mActivity = mActivity;
        EventBus.getDefault().register(this);
    }

    /**
     * Returns TYPE_ANCHOR only when uid equals the anchor uid of the entered room; with no room
     * info every uid counts as TYPE_USER. Example: anchor 1001 and uid 1001 gives 1, uid 2002
     * gives 0.
     */
    public int getUserType(int uid) {
        if (mActivity.enterRoomInfo == null) return TYPE_USER;
        return mActivity.enterRoomInfo.getAnchor().getUid() == uid ? TYPE_ANCHOR : TYPE_USER;
    }

    /**
     * Inflates a new card layout for each call instead of reusing one, then binds and loads it
     * through initView.
     */
    private View getView(int uid) {
        View view = View.inflate(mActivity, R.layout.room_user_profile_layout, null);
        initView(view, uid);
        return view;
    }

    /**
     * Binds every card view into the fields, wires the clicks to this listener and starts the
     * profile request, so the card first shows the layout defaults until setData runs.
     */
    private void initView(View view, int uid) {
        tv_card_invite = view.findViewById(R.id.tv_card_invite);
        iv_card_more = view.findViewById(R.id.iv_card_more);
        tv_card_nickname = view.findViewById(R.id.tv_card_nickname);
        iv_card_level = view.findViewById(R.id.iv_card_level);
        iv_card_gender = view.findViewById(R.id.iv_card_gender);
        tv_card_id = view.findViewById(R.id.tv_card_id);
        tv_card_location = view.findViewById(R.id.tv_card_location);
        tv_card_fans_num = view.findViewById(R.id.tv_card_fans_num);
        tv_card_follow_num = view.findViewById(R.id.tv_card_follow_num);
        ll_card_bottom_function = view.findViewById(R.id.ll_card_bottom_function);
        iv_card_2user = view.findViewById(R.id.iv_card_2user);
        iv_card_send_gift = view.findViewById(R.id.iv_card_send_gift);
        iv_card_private_chat = view.findViewById(R.id.iv_card_private_chat);
        iv_card_follow = view.findViewById(R.id.iv_card_follow);
        iv_card_avatar = view.findViewById(R.id.iv_card_avatar);
        iv_card_avatar_frame = view.findViewById(R.id.iv_card_avatar_frame);

        // Hides the follow, chat, gift and mention row when the viewer opens their own card.
        ll_card_bottom_function.setVisibility(mActivity.loginInfo.getUid() == uid ?
                View.GONE : View.VISIBLE);

        // Runs after showUserProfileDialog has stored currentUid, since the invite check compares
        // against it.
        checkInvitePermission();

        tv_card_invite.setOnClickListener(this);
        iv_card_more.setOnClickListener(this);

        iv_card_2user.setOnClickListener(this);
        iv_card_send_gift.setOnClickListener(this);
        iv_card_private_chat.setOnClickListener(this);
        iv_card_follow.setOnClickListener(this);
        iv_card_avatar.setOnClickListener(this);

        // The request is started last, after all views exist, because its callback writes into
        // these fields.
        getProfileInfo(uid);
    }

    /**
     * Sets the invite-to-mic button's visibility. It shows only when the viewer is the room anchor
     * or holds the invite permission as a room manager in a pull-stream room, the target is
     * neither the anchor nor the viewer, and the target is not already in the mic list.
     */
    private void checkInvitePermission() {
        //房主资料卡片
        boolean isAnchorCard = mActivity.enterRoomInfo.getAnchor().getUid() == mActivity.loginInfo.getUid();
        //拥有权限
        boolean isHasPermission = false;
        //判断我是不是有邀请权限
        if (mActivity instanceof PullStreamActivity) {
            PullStreamActivity pullStreamActivity = (PullStreamActivity) mActivity;
            // The permission flag is read only when the viewer is a room manager and the mic
            // manager exists; otherwise it stays false.
            if (pullStreamActivity.roomManager
                    && pullStreamActivity.pullStreamFragment.mMicroManager != null) {
                isHasPermission = pullStreamActivity.pullStreamFragment.mMicroManager.permission_invite_user;
            }
        }
        if (isAnchorCard || isHasPermission) {
            // The anchor and the viewer never get an invite button, whatever the viewer's rights.
            if (currentUid != mActivity.enterRoomInfo.getAnchor().getUid()
                    && currentUid != mActivity.loginInfo.getUid()) {
                //判断点击的用户是否在麦上
                boolean isOn_mic = false;
                // Stays null when the activity is of neither stream type or its manager is
                // missing; the scan below then finds nothing and the button is shown.
                List<MicroBean> beanList = null;
                if (mActivity instanceof PullStreamActivity) {
                    MicroUserManager microManager = ((PullStreamActivity) mActivity).pullStreamFragment.mMicroManager;
                    if (microManager != null) {
                        beanList = microManager.getBeanList();
                    }
                }
                if (mActivity instanceof PushStreamActivity) {
                    PushStreamActivity pushStreamActivity = (PushStreamActivity) mActivity;
                    if (pushStreamActivity.mAudioPushFragment != null) {
                        MicroAnchorManager chatRoomManager = pushStreamActivity.pushStreamFragment.chatRoomManager;
                        if (chatRoomManager != null) {
                            beanList = chatRoomManager.getBeanList();
                        }
                    }
                }
                // Linear scan of the mic seats by member uid, stopping at the first match.
                if (null != beanList && beanList.size() > 0) {
                    for (int i = 0; i < beanList.size(); i++) {
                        if (beanList.get(i).getMemberUid() == currentUid) {
                            isOn_mic = true;
                            break;
                        }
                    }
                }
                if (isOn_mic) {
                    //被点击的人在麦上, 不被邀请上麦
                    tv_card_invite.setVisibility(View.GONE);
                } else {
                    //被点击的人不在麦上 , 可被邀请上麦
                    tv_card_invite.setVisibility(View.VISIBLE);
                }
            } else {
                //自己和房主不能邀请
                tv_card_invite.setVisibility(View.GONE);
            }
        } else {
            //连麦主播才拥有邀请权限
            tv_card_invite.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the profile with the room id and the user type, so the anchor's card and a member's
     * card can carry different data.
     */
    private void getProfileInfo(int uid) {
        int type = getUserType(uid);
        LiveModel.newInstance().getUserProfile(mActivity.getRoomId(), uid, type)
                .subscribe(new Observer<BaseRep<RoomUserProfileInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<RoomUserProfileInfo> rep) {
                        // Empty responses leave the card as it is.
                        if (null == rep.data) return;
                        // Drops a late response for a card that has since been replaced by one for
                        // another uid, so it cannot overwrite the newer card.
                        if (currentUid != uid) return;
                        // Request errors are ignored, so a failed load leaves the card showing the
                        // layout defaults.
                        setData(rep.data, uid);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fills every card view from the response and keeps the profile in data for the click handlers
     * and relation updates.
     */
    private void setData(RoomUserProfileInfo data, int uid) {
        if (data == null) return;
        this.data = data;

        //房主用户等级使用level 等级 , 其他用户使用积分等级
        int rid = mActivity.enterRoomInfo.getAnchor().getUid();
        tv_card_nickname.setText(data.getNickname());
        // Example: if the card is the anchor's, the level field picks the star image; for anyone
        // else the credit field does.
        ImageLoadManager.loadImage(Utils.getStarUrl(data.getUid() == rid ? data.getLevel()
                : data.getCredit()), iv_card_level);
        // Gender 0 hides the icon, 1 shows the male icon, and any other value shows the female
        // icon.
        if (data.getGender() == 0) {
            //未知
            iv_card_gender.setVisibility(View.GONE);
        } else {
            if (data.getGender() == 1) {
                iv_card_gender.setVisibility(View.VISIBLE);
                iv_card_gender.setBackgroundResource(R.drawable.icon_sex_male);
            } else {
                iv_card_gender.setVisibility(View.VISIBLE);
                iv_card_gender.setBackgroundResource(R.drawable.icon_sex_female);
            }
        }
        tv_card_id.setText(data.getShowid() + "");
        tv_card_fans_num.setText(data.getFollowers() + "");
        tv_card_follow_num.setText(data.getFollowings() + "");
        String province = mActivity.getString(R.string.default_location);
        // Province 0, or an id the local city table does not know, keeps the default location
        // text.
        if (data.getProvince() != 0) {
            ProvinceInfo provinceInfo = City.queryOnePro(data.getProvince());
            if (null != provinceInfo) {
                province = provinceInfo.getProName();
            }
        }
        tv_card_location.setText(province);
        // Must come after this.data is assigned, because showRelation reads data.
        showRelation();
        ImageLoadManager.loadImageCircle(mActivity, data.getAvatar(),
                R.drawable.default_avatar, R.drawable.default_avatar, iv_card_avatar);
        // An empty frame URL clears the frame view so an earlier card's frame is not left in
        // place.
        if (!TextUtils.isEmpty(data.getAvatarFrameUrl())) {
            ImageLoadManager.loadSVGAURLImage(mActivity, data.getAvatarFrameUrl(), iv_card_avatar_frame);
        } else {
            iv_card_avatar_frame.setImageResource(0);
        }
    }

    /**
     * @param isChangeManager true为 取消管理员 false 为 设置管理员
     * @param isShowManage    是否 显示管理操作
     */
    private void showMoreFunctionDialog(boolean isChangeManager, boolean isShowManage) {
        // A new sheet is built on every call; the manager click reads isChangeManager and data
        // when it is tapped.
        moreFunctionDialog = new MyDialog();
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.dialog_profile_more_function, null);
        TextView tv_report = view.findViewById(R.id.tv_report);
        TextView tv_change_manager = view.findViewById(R.id.tv_change_manager);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_change_manager.setVisibility(isShowManage ? View.VISIBLE : View.GONE);
        // Example: if the server said the target is a manager, the label reads cancel manager and
        // the event below carries 1; otherwise add manager with 0.
        tv_change_manager.setText(isChangeManager ? R.string.cancel_manager : R.string.add_manager);
        // Report and cancel go through onClick, where both dismiss this sheet.
        tv_report.setOnClickListener(this);
        tv_change_manager.setOnClickListener(v -> {
            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.CHANGE_USER_IDENTITY,
                    new RoomUIMainEvent.Data(isChangeManager ? 1 : 0, data.getUid())));
            moreFunctionDialog.dismiss();
        });
        tv_cancel.setOnClickListener(this);
        moreFunctionDialog.showCustomDialog(mActivity, view, 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                R.style.dialog_transparent);
    }

    /**
     * Asks the server whether f_uid is a manager in this room and opens the sheet with the answer;
     * an empty reply or an error opens nothing.
     */
    private void getUserIsManager(int f_uid, boolean isShowManage) {
        LiveModel.newInstance().getUserIsManager(mActivity.getRoomId(), f_uid)
                .subscribe(new Observer<BaseRep<UserIsManagerInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<UserIsManagerInfo> rep) {
                        if (null == rep.data) return;
                        showMoreFunctionDialog(rep.data.isSuccess(), isShowManage);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Relation codes as used by follow and unfollow: 0 none, 1 followed by them, 2 following, 3
     * mutual. Codes 0 and 1 show the follow icon, 2 and 3 the followed icon, and any other code
     * leaves the icon unchanged.
     */
    private void showRelation() {
        if (data.getRelation() == 0 || data.getRelation() == 1) {
            iv_card_follow.setImageResource(R.mipmap.room_card_unfollow);
        } else if (data.getRelation() == 2 || data.getRelation() == 3) {
            iv_card_follow.setImageResource(R.mipmap.room_card_followed);
        }
    }

    /**
     * Opens the card for uid, doing nothing until the room info exists; one dialog object is kept
     * and reused, and any card still on screen is dismissed first.
     */
    private void showUserProfileDialog(int uid) {
        if (null == mActivity.enterRoomInfo) return;
        if (null != mUserProfileDialog && mUserProfileDialog.isShowing()) {
            mUserProfileDialog.dismiss();
        }
        if (null == mUserProfileDialog) {
            mUserProfileDialog = new MyDialog();
        }
        // Must be set before getView, since the invite check and the profile callback both compare
        // against it.
        this.currentUid = uid;
        // 295 dp in pixels, passed in the argument position where the more-function sheet passes
        // WRAP_CONTENT.
        int margin = DensityUtil.dip2px(295.0f);
        mUserProfileDialog.showCustomDialog(mActivity, getView(uid), 1.0f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                margin, 0);
        // Stops the frame animation and clears its image when the card closes, so it does not keep
        // playing after the card is gone.
        mUserProfileDialog.setDismissListener(dialog -> {
            if (null != iv_card_avatar_frame) {
                ImageLoadManager.stopSVGAImage(iv_card_avatar_frame);
                iv_card_avatar_frame.setImageResource(0);
            }
        });
    }

    /**
     * Opens private chat with the card's user; the target, avatar, relation, nickname and gender
     * are all taken from data and passed as extras under the keys below.
     */
    private void startChatActivity() {
        Intent intent = new Intent(mActivity, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("fuid", data.getUid());
        bundle.putString("favatar", data.getAvatar());
        bundle.putInt("relation", data.getRelation());
        bundle.putString("fnickname", data.getNickname());
        bundle.putInt("f_gender", data.getGender());
        intent.putExtras(bundle);
        mActivity.startActivity(intent);
    }

    /**
     * 关注
     */
    private void follow(int f_uid) {
        // A tap while a follow or unfollow is still pending is ignored.
        if (loading) return;
        loading = true;
        LiveModel.newInstance().follow(mActivity.loginInfo.getUid(), f_uid)
                .subscribe(new Observer<BaseRep<FollowInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<FollowInfo> rep) {
                        loading = false;
                        if (null == rep.data) return;
                        if (rep.data.isSuccess()) {
                            // Example: relation 0 becomes 2 and 1 becomes 3. Codes 2 and 3 are
                            // left as they are, and data is changed only after the server reports
                            // success.
                            if (data.getRelation() == 0) {
                                //未关注 => 已关注
                                data.setRelation(2);
                                showRelation();
                                if (null != mActivity.enterRoomInfo) {//刷新房间数据
                                    // When the followed user is the room's anchor, the room's own
                                    // relation is updated too and a FOLLOW event is posted so
                                    // other room UI can refresh.
                                    if (f_uid == mActivity.enterRoomInfo.getAnchor().getUid()) {
                                        mActivity.enterRoomInfo.setRelation(2);
                                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.FOLLOW));
                                    }
                                }
                            } else if (data.getRelation() == 1) {
                                //已被关注 => 互相关注
                                data.setRelation(3);
                                showRelation();
                                if (null != mActivity.enterRoomInfo) {//刷新房间数据
                                    if (f_uid == mActivity.enterRoomInfo.getAnchor().getUid()) {
                                        mActivity.enterRoomInfo.setRelation(3);
                                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.FOLLOW));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears the guard on failure so the button works again; the relation is
                        // left unchanged.
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 取消关注
     */
    private void unfollow(int f_uid) {
        if (loading) return;
        loading = true;
        LiveModel.newInstance().unfollow(mActivity.loginInfo.getUid(), f_uid)
                .subscribe(new Observer<BaseRep<FollowInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<FollowInfo> rep) {
                        loading = false;
                        if (null == rep.data) return;
                        if (rep.data.isSuccess()) {
                            // Example: relation 2 becomes 0 and 3 becomes 1, the reverse of
                            // follow; codes 0 and 1 are left as they are.
                            if (data.getRelation() == 2) {//已关注=> 未关注
                                data.setRelation(0);
                                showRelation();
                                if (null != mActivity.enterRoomInfo) {//刷新房间数据
                                    if (f_uid == mActivity.enterRoomInfo.getAnchor().getUid()) {
                                        mActivity.enterRoomInfo.setRelation(0);
                                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.FOLLOW));
                                    }
                                }
                            } else if (data.getRelation() == 3) {//互相关注 => 已被关注
                                data.setRelation(1);
                                showRelation();
                                if (null != mActivity.enterRoomInfo) {//刷新房间数据
                                    if (f_uid == mActivity.enterRoomInfo.getAnchor().getUid()) {
                                        mActivity.enterRoomInfo.setRelation(1);
                                        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.FOLLOW));
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        loading = false;
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Runs on the main thread because it builds and shows dialogs; event types other than
     * SHOW_PROFILE_DIALOG are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserProfileEvent(UserProfileEvent event) {
        //显示用户资料
        switch (event.getType()) {
            case SHOW_PROFILE_DIALOG:
                showUserProfileDialog(event.getData().getUid());
                break;
        }
    }

    /**
     * Counterpart of the EventBus.getDefault().register(this) call in the constructor. Callers pair the two calls for
     * the manager's lifetime.
     */
    public void closeManager() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Safe to call before any card has been shown, since it checks for a dialog first.
     */
    public void dismissProfileDialog() {
        if (null != mUserProfileDialog)
            mUserProfileDialog.dismiss();
    }

    /**
     * Shared click handler for the card and the more-function sheet; nothing happens until a
     * profile has loaded into data.
     */
    @Override
    public void onClick(View v) {
        if (null == data) return;
        switch (v.getId()) {
            // Closes the gift panel, room dialogs and this card, then posts the nickname so the
            // input box can append a mention of this user.
            case R.id.iv_card_2user:
                EventBus.getDefault().post(new GiftEvent(GiftEvent.Type.HIDE_DIALOG, null));
                EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.HIDE_DIALOG));
                dismissProfileDialog();
                EventBus.getDefault().post(new InputEvent(InputEvent.Type.APPEND_USER,
                        new InputEvent.Data(data.getNickname())));
                break;
            case R.id.iv_card_send_gift:
                //隐藏礼物dialog
                EventBus.getDefault().post(new GiftEvent(GiftEvent.Type.HIDE_DIALOG, null));
                dismissProfileDialog();
                //重新打开礼物dialog
                MicroBean microBean = new MicroBean();
                microBean.setMemberAvatar(data.getAvatar());
                microBean.setMemberUid(data.getUid());
                microBean.setFromUserCard(true);
                EventBus.getDefault().post(new GiftEvent(microBean, GiftEvent.Type.OUTER_SEND_GIFT));
                break;
            case R.id.iv_card_private_chat:
                startChatActivity();
                break;
            case R.id.iv_card_follow:
                // Fast repeat taps are dropped before the loading guard is checked; relation 0 or
                // 1 follows, and any other code unfollows.
                if (data == null) return;
                if (Utils.isFastClick()) return;
                if (data.getRelation() == 0 || data.getRelation() == 1) {
                    follow(data.getUid());
                } else {
                    unfollow(data.getUid());
                }
                break;
            case R.id.iv_card_avatar:
                Intent intent = new Intent(mActivity, OtherActivity.class);
                intent.putExtra("uid", data.getUid());
                mActivity.startActivity(intent);
                break;
            case R.id.tv_report:
                //打开用户举报页面
                Intent reportIntent = new Intent(mActivity, HtmlDisplayActivity.class);
                // Opens the report page for this user with the title bar hidden.
                String url = ResourceManager.getReportH5Url(data.getUid());
                reportIntent.putExtra("url", url);
                reportIntent.putExtra("type", 2);
                reportIntent.putExtra("showTitle", false);
                mActivity.startActivity(reportIntent);
            // With no break, control continues from tv_report into this case, so the more-function
            // sheet is dismissed after the report page starts.
            case R.id.tv_cancel:
                moreFunctionDialog.dismiss();
                break;
            case R.id.iv_card_more:
                //是否房主
                boolean isOpenFunction = mActivity.enterRoomInfo.getAnchor().getUid() == mActivity.loginInfo.getUid();
                //是否显示管理
                boolean isShowManage = isOpenFunction && data.getUid() != mActivity.loginInfo.getUid();
                if (isShowManage) {
                    // The manager option needs the target's current status first, so the sheet
                    // opens only after the server replies; without the option it opens at once
                    // with isChangeManager false.
                    getUserIsManager(data.getUid(), isShowManage);
                } else {
                    showMoreFunctionDialog(false, isShowManage);
                }
                break;
            case R.id.tv_card_invite:
                //邀请上麦
                EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.INVITE_LIAN_MAI,
                        new RoomUIMainEvent.Data(data.getUid(), data.getUid())));
                dismissProfileDialog();
                break;
        }
    }
}

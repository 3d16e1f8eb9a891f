/*
 * Shows a user's profile card: another user's, or the viewer's own when the intent's uid matches
 * the logged-in uid. initView reads the uid extra, binds the views and hides the follow, chat,
 * menu and status controls on the own card. initData then sends two independent requests, whose
 * results land in userInfoBean and userAchievementInfo and are drawn by init and initAchievement.
 * onClick reads those two fields, so each action that needs server data does nothing until its
 * data has arrived. Follow and unfollow re-request the user info on success, so the follow icon
 * and the next click match the server's relation.
 */
package com.evvario.ui.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.common.base.BaseActivity;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.UserAchievementInfo;
import com.evvario.entity.UserInfoBean;
import com.evvario.entity.WealthInfo;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.CommonData;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.StatusBarUtils;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.views.UserCardProgressBar;
import com.evvario.widget.MyDialog;

import com.evvario.utils.StatusBarUtil;

import com.shared.response.util.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class OtherActivity extends BaseActivity implements View.OnClickListener{

    public RelativeLayout rl_other_star_level;
    public RelativeLayout rl_other_user_level;
    public SVGAImageView favatar_svga;
    public ImageView iv_follow;
    public ImageView iv_chat;
    public FrameLayout fl_status;
    public ImageView iv_status;
    public ImageView iv_other_menu;
    public ImageView iv_live_on;
    /**
     * Id of the profile owner, taken from the "uid" intent extra and 0 when the extra is absent;
     * every request and both level pages key on it.
     */
    public int uid;
    public ImageView avatar;
    public TextView tv_other_nickname;
    public TextView tv_other_showId;
    public TextView tv_other_intro;
    public TextView follow_num;
    public TextView fans_num;
    public ImageView iv_other_back;
    public UserCardProgressBar other_star_progress_bar;
    public UserCardProgressBar other_user_progress_bar;
    public ImageView iv_other_copy_uid;
    /**
     * Latest user-info payload; null until getUserInfo succeeds with data, and replaced on each
     * refresh after a follow or unfollow.
     */
    public UserInfoBean userInfoBean;
    public RelativeLayout rl_other_follow;
    public RelativeLayout rl_other_fans;
    /**
     * Latest achievement payload; null until getUserAchievement returns data, which is why the
     * level-page clicks check it first.
     */
    public UserAchievementInfo userAchievementInfo;
    /**
     * Set in initView by comparing uid with the logged-in uid; init reads it to decide whether to
     * update the live indicator.
     */
    public boolean isMyCard;
    /**
     * One dialog instance reused every time the menu opens; each menu entry dismisses it before
     * acting.
     */
    public MyDialog menuDialog;

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {
        // Both requests send uid, which initView fills from the intent, so uid must be set before
        // these run; the two responses arrive independently and in either order.
        getUserInfo();
        getUserAchievement();
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        StatusBarUtils.setLightMode(this);

        // A missing extra gives 0, which the requests then send as the string "0".
        uid = getIntent().getIntExtra("uid", 0);
        iv_other_back = findViewById(R.id.iv_other_back);
        avatar = findViewById(R.id.iv_other_avatar);
        tv_other_nickname = findViewById(R.id.tv_other_nickname);
        tv_other_showId = findViewById(R.id.tv_other_showId);
        tv_other_intro = findViewById(R.id.tv_other_intro);
        follow_num =findViewById(R.id.tv_other_follow_num);
        fans_num = findViewById(R.id.tv_other_fans_num);
        rl_other_star_level =findViewById(R.id.rl_other_star_level);
        rl_other_user_level =findViewById(R.id.rl_other_user_level);
        other_star_progress_bar = findViewById(R.id.other_star_progress_bar);
        other_user_progress_bar=findViewById(R.id.other_user_progress_bar);
        iv_other_copy_uid=findViewById(R.id.iv_other_copy_uid);
        favatar_svga=findViewById(R.id.favatar_svga);
        iv_status=findViewById(R.id.iv_status);
        iv_follow=findViewById(R.id.iv_follow);
        iv_chat=findViewById(R.id.iv_chat);
        fl_status=findViewById(R.id.fl_status);
        rl_other_follow=findViewById(R.id.rl_other_follow);
        rl_other_fans=findViewById(R.id.rl_other_fans);
        iv_other_menu=findViewById(R.id.iv_other_menu);
        iv_live_on=findViewById(R.id.iv_live_on);


        // All of these go through the single id switch in onClick; the menu entries attach the
        // same listener later, in showMenuDialog.
        iv_other_back.setOnClickListener(this);
        rl_other_star_level.setOnClickListener(this);
        rl_other_user_level.setOnClickListener(this);
        iv_follow.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        iv_other_copy_uid.setOnClickListener(this);
        rl_other_follow.setOnClickListener(this);
        rl_other_fans.setOnClickListener(this);
        iv_other_menu.setOnClickListener(this);
        iv_status.setOnClickListener(this);

        menuDialog=new MyDialog();

        // On the own card there is no one to follow, chat with, report or visit, so those controls
        // are hidden; init later sets fl_status visibility again from the ID-verification flag.
        if(CommonData.newInstance().getLoginInfo().getUid() == uid){
            isMyCard = true;
            iv_follow.setVisibility(View.GONE);
            iv_chat.setVisibility(View.GONE);
            iv_other_menu.setVisibility(View.GONE);
            fl_status.setVisibility(View.GONE);
        }else {
            isMyCard = false;
            iv_follow.setVisibility(View.VISIBLE);
            iv_chat.setVisibility(View.VISIBLE);
            iv_other_menu.setVisibility(View.VISIBLE);
            fl_status.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_other;
    }



    /**
     * Draws the user-info payload; getUserInfo calls it only when both the bean and its nested
     * user info are non-null. Counts become text by concatenation, so 1200 followers shows "1200".
     */
    private void init(UserInfoBean data) {
        ImageLoadManager.loadImageCircle(this, data.getUserInfo().getAvatar(), avatar);
        tv_other_nickname.setText(data.getUserInfo().getNickname());
        // The label is "ID:" followed by the show id, so show id 8801 displays "ID:8801".
        tv_other_showId.setText(ResponseHelper.createBuilder("ID:")
                .append(data.getUserInfo().getShowid())
                .toString());
        tv_other_intro.setText(data.getUserInfo().getIntro());
        follow_num.setText(""+data.getUserInfo().getFollowings());
        fans_num.setText(""+data.getUserInfo().getFollowers());

        // Relation values 2 and 3 both count as already following; onClick uses the same test to
        // choose between unfollow and follow.
        if (data.getRelation()==2||data.getRelation()==3){
            iv_follow.setImageResource(R.drawable.icon_followed);

        }else {
            iv_follow.setImageResource(R.drawable.icon_follow);
        }


        // The live indicator and the status icon are updated only for someone else's card.
        if(!isMyCard){
            if (data.isLive()){
                iv_live_on.setVisibility(View.VISIBLE);
                iv_status.setImageResource(R.drawable.icon_online);
                // The cast assumes the drawable set on iv_live_on by the layout is an
                // AnimationDrawable, and the animation only plays once start is called.
                AnimationDrawable animationDrawable = (AnimationDrawable) iv_live_on.getDrawable();
                animationDrawable.start();

            }else {
                iv_live_on.setVisibility(View.GONE);
                iv_status.setImageResource(R.drawable.icon_offline);
            }
        }




        // A non-null frame URL is loaded as an SVGA animation over the avatar; a null URL hides
        // the frame view.
        if (data.getUserInfo().getAvatarFrameUrl() != null){
            favatar_svga.setVisibility(View.VISIBLE);
            ImageLoadManager.loadSVGAURLImage(this,data.getUserInfo().getAvatarFrameUrl(),favatar_svga);
        }else {
            favatar_svga.setVisibility(View.GONE);
        }



        // Replaces the fl_status visibility that initView chose, this time using the
        // ID-verification flag.
        if (data.getUserInfo().isIdVerificationPassed()){
            fl_status.setVisibility(View.VISIBLE);
        }else {
            fl_status.setVisibility(View.GONE);
        }

    }

    /**
     * Builds one WealthInfo for each progress bar from a grade. Thresholds and images come from
     * Utils lookups for the current grade and the grade after it. For anchor grade 5 the star bar
     * gets score and score_up for grade 5, the star images for 5 and 6, and the current score. The
     * anchor grade info is used without a null check. A missing user grade falls back to grade 1,
     * next image 2 and current score 0.
     */
    private void initAchievement(UserAchievementInfo data) {
        int score = Utils.getScore(data.getAnchorGradeInfo().getGrade());
        int score_up = Utils.getScoreUp(data.getAnchorGradeInfo().getGrade());
        String first_star_Url = Utils.getStarUrl(data.getAnchorGradeInfo().getGrade());
        String next_star_Url = Utils.getStarUrl(data.getAnchorGradeInfo().getGrade()+1);
        WealthInfo wealthInfo_star = new WealthInfo();
        wealthInfo_star.setCurrentScore(data.getAnchorGradeInfo().getCurrentScore());
        wealthInfo_star.setFirst_image(first_star_Url);
        wealthInfo_star.setNext_image(next_star_Url);
        wealthInfo_star.setScore(score);
        wealthInfo_star.setScore_up(score_up);
        // The first argument is 0 for this star bar and 1 for the user bar below.
        other_star_progress_bar.setValue(0, wealthInfo_star);

        int score_user = Utils.getWealthScore(data.getUserGradeInfo()!=null?data.getUserGradeInfo().getGrade():1);
        int score_up_user = Utils.getWealthScoreUp(data.getUserGradeInfo()!=null?data.getUserGradeInfo().getGrade():1);
        String first_user_Url = Utils.getWealthUrl(data.getUserGradeInfo()!=null?data.getUserGradeInfo().getGrade():1);
        // Without user grade info the next image is looked up for grade 2, one above the fallback
        // grade of 1.
        String next_user_Url = Utils.getWealthUrl(data.getUserGradeInfo()!=null?data.getUserGradeInfo().getGrade()+1:2);
        WealthInfo wealthInfo_user = new WealthInfo();
        wealthInfo_user.setCurrentScore(data.getUserGradeInfo()!=null?data.getUserGradeInfo().getCurrentScore():0);
        wealthInfo_user.setFirst_image(first_user_Url);
        wealthInfo_user.setNext_image(next_user_Url);
        wealthInfo_user.setScore(score_user);
        wealthInfo_user.setScore_up(score_up_user);
        other_user_progress_bar.setValue(1, wealthInfo_user);

    }

    /**
     * Handles every registered view by id, including the two menu-dialog entries; actions that
     * need server data return quietly when that data has not arrived.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        Bundle bundle;
        switch (v.getId()){
            case R.id.iv_other_back:
                finish();
                break;
            case R.id.iv_other_copy_uid:
                onCopyUIDClick();
                break;
            case  R.id.iv_follow:
                // user info may not be loaded yet
                if (userInfoBean==null) {
                    break;
                }
                // Same relation test as in init: 2 or 3 means already following, so the click
                // unfollows; any other value follows.
                if (userInfoBean.getRelation()==2||userInfoBean.getRelation()==3){
                    unFollowUser();
                }else {
                    followUser();
                }
                break;
            case  R.id.iv_status:
                if (userInfoBean!=null&&userInfoBean.getUserInfo()!=null) {
                    // Opens the stream for the room id carried in the loaded user info.
                    EnterRoomUtils.toPullStreamActivity(this,userInfoBean.getUserInfo().getRoomId());
                }
                break;
            case  R.id.iv_chat:
                if (userInfoBean!=null&&userInfoBean.getUserInfo()!=null) {
                    // Passes the chat screen the other user's id, avatar, nickname and gender,
                    // plus the relation from the nested user info, with skip_type fixed at 1.
                    intent = new Intent();
                    intent.setClass(this, ChatActivity.class);
                    bundle = new Bundle();
                    bundle.putInt("fuid", userInfoBean.getUserInfo().getUid());
                    bundle.putString("favatar", userInfoBean.getUserInfo().getAvatar());
                    bundle.putInt("relation", userInfoBean.getUserInfo().getRelation());
                    bundle.putString("fnickname", userInfoBean.getUserInfo().getNickname());
                    bundle.putInt("f_gender", userInfoBean.getUserInfo().getGender());
                    bundle.putInt("skip_type",1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case  R.id.rl_other_star_level:
                // Each level page gets its grade, current score and the profile uid; this branch
                // needs anchor grade info and the next one needs user grade info.
                if (userAchievementInfo!=null&&userAchievementInfo.getAnchorGradeInfo()!=null) {
                    intent = new Intent(this, HtmlDisplayActivity.class);
                    intent.putExtra("url", ResourceManager.getAnchorGradeUrl());
                    intent.putExtra("type", 2);
                    intent.putExtra("showTitle", false);
                    intent.putExtra("level", userAchievementInfo.getAnchorGradeInfo().getGrade());
                    intent.putExtra("current_count", userAchievementInfo.getAnchorGradeInfo().getCurrentScore());
                    intent.putExtra("fuid", uid);
                    startActivity(intent);
                }

                break;
            case  R.id.rl_other_user_level:

                if (userAchievementInfo!=null&&userAchievementInfo.getUserGradeInfo()!=null) {
                    intent = new Intent(this, HtmlDisplayActivity.class);
                    intent.putExtra("url", ResourceManager.getUserGradeUrl());
                    intent.putExtra("type", 2);
                    intent.putExtra("showTitle", false);
                    intent.putExtra("level", userAchievementInfo.getUserGradeInfo().getGrade());
                    intent.putExtra("current_count", userAchievementInfo.getUserGradeInfo().getCurrentScore());
                    intent.putExtra("fuid", uid);
                    startActivity(intent);
                }
                break;
            case  R.id.iv_other_menu:
                showMenuDialog();
                break;
            // First menu entry: closes the dialog and opens the report page, adding the profile
            // uid as an extra query, so uid 42 gives "&fuid=42".
            case  R.id.tv_male:
                menuDialog.dismiss();
                intent = new Intent(this, HtmlDisplayActivity.class);
                intent.putExtra("url",ResourceManager.getReportUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                intent.putExtra("otherQuery", "&fuid=" + uid);
                startActivity(intent);
                break;
            // Second menu entry: closes the dialog, then sends the block request.
            case  R.id.tv_female:
                menuDialog.dismiss();
                addBlockUser();
                break;
        }
    }

    /**
     * Sends a block request with the logged-in uid and the profile uid, both as strings, and shows
     * the server's message as a toast whatever the status code.
     */
    private void addBlockUser(){
        MyModel.newInstance().addBlockUser(CommonData.newInstance().getLoginInfo().getUid()+"",uid+"")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        int status = rep.getStatus().getStatuscode();
                        if(status==0){
                            Utils.showToast(rep.getStatus().getMessage());
                        }else {
                            Utils.showToast(rep.getStatus().getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the loading state and sends the follow request; on status 0 it re-fetches the user
     * info so userInfoBean's relation and the follow icon update. ResponseHelper.handleStatus gets
     * every response, success or not. Loading is cleared in onComplete or onError, so it stays up
     * for the whole request.
     */
    private void followUser(){
        showLoading(true);
        MyModel.newInstance().followUser(CommonData.newInstance().getLoginInfo().getUid()+"",uid+"")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        int status = rep.getStatus().getStatuscode();
                        ResponseHelper.handleStatus(rep);
                        if(status==0){
                            getUserInfo();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }
    /**
     * Works like followUser but sends the unfollow request; a successful reply also calls
     * getUserInfo, so the next tap on iv_follow follows again.
     */
    private void unFollowUser(){
        showLoading(true);
        MyModel.newInstance().unFollowUser(CommonData.newInstance().getLoginInfo().getUid()+"",uid+"")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        int status = rep.getStatus().getStatuscode();
                        ResponseHelper.handleStatus(rep);
                        if(status==0){
                            getUserInfo();
                        }

                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {
                        showLoading(false);
                    }
                });
    }

    /**
     * Fetches the profile for uid and stores the payload in userInfoBean on status 0. init runs
     * only when the nested user info is present; a bean without it is still stored, and the click
     * handlers that check getUserInfo() stay guarded. Non-zero statuses go to
     * ResponseHelper.handleStatus, and request errors show a toast.
     */
    private void getUserInfo(){
        MyModel.newInstance().getUserInfo(uid+"")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<UserInfoBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<UserInfoBean> rep) {
                        int status = rep.getStatus().getStatuscode();
                        if(status==0){
                            if (rep.getData()!=null){
                                userInfoBean = rep.getData();
                                if (userInfoBean.getUserInfo()!=null){
                                    init(userInfoBean);
                                }

                            }
                        }else {
                            ResponseHelper.handleStatus(rep);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetches grade data for uid; on status 0 with data it stores the result before drawing it, so
     * the level-page clicks work as soon as the bars appear.
     */
    private void getUserAchievement(){
        MyModel.newInstance().getUserAchievement(uid+"")
                .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<UserAchievementInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<UserAchievementInfo> rep) {
                        int status = rep.getStatus().getStatuscode();
                        if(status==0){
                            if (rep.getData()!=null){
                                userAchievementInfo = rep.getData();
                                initAchievement(userAchievementInfo);
                            }
                        }else{
                            ResponseHelper.handleStatus(rep);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        Utils.showToast(((ResponseThrowable) t).message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    /**
     * Copies the show id, not the numeric uid, to the clipboard as plain text, then shows a
     * confirmation toast; does nothing until the user info has loaded.
     */
    public void onCopyUIDClick() {
        // user info may not be loaded yet
        if (userInfoBean == null || userInfoBean.getUserInfo() == null) {
            return;
        }
        // The clipboard service is taken from the application context.
        ClipboardManager myClipboard = (ClipboardManager) EvvaRioApp.getContext().getSystemService(CLIPBOARD_SERVICE);
        ClipData myClip = ClipData.newPlainText("text", "" + userInfoBean.getUserInfo().getShowid());
        myClipboard.setPrimaryClip(myClip);
        Utils.showToast("已复制ID");
    }

    /**
     * Inflates a new view each time from the gender dialog layout and relabels its two entries.
     * Their clicks reach onClick as tv_male and tv_female, which open the report page and send the
     * block request. The cancel entry only dismisses. The dialog appears at the bottom, full
     * width, with wrapped height.
     */
    public void showMenuDialog(){
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_gender, null);
        TextView tv_male = dialogView.findViewById(R.id.tv_male);
        TextView tv_female = dialogView.findViewById(R.id.tv_female);
        TextView tv_gender_cancel = dialogView.findViewById(R.id.tv_gender_cancel);

        tv_male.setText("举报");
        tv_female.setText("拉黑");

        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_gender_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
            }
        });

        menuDialog.showCustomDialog(this, dialogView, 1f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog);
    }

}

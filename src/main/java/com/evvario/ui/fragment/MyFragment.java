/*
 * Shows the logged-in user's "my" page: profile header, balances, two level progress bars, and
 * shortcuts to web pages and other screens. Each time initData runs (on resume and on event code
 * 4), it fires two independent requests through MyModel. The profile result is cached in
 * CommonData and the userInfo field, and the achievement result is kept in userAchievementInfo.
 * Click handlers read those fields later. The avatar flow runs in order: dialog, permission
 * request, camera or gallery activity, onActivityResult, crop, then an event with code 16 that
 * carries a File for upload.
 */
package com.evvario.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.PermissionHelper.PermissionHelper;
import com.evvario.PermissionHelper.PermissionInterface;
import com.evvario.common.base.BaseFragment;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.UserAchievementInfo;
import com.evvario.entity.UserInfo;
import com.evvario.entity.UserInfoBean;
import com.evvario.entity.WealthInfo;
import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.RelationActivity;
import com.evvario.ui.activity.SettingActivity;
import com.evvario.ui.activity.UserDetailActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.FileUtil;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.views.UserCardProgressBar;

import app.outline.response.helper.ResponseHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

/**
 * One View.OnClickListener serves both the page's views and the buttons of the avatar dialog, so
 * onClick must tell them apart by view id.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    public ImageView avatar, iv_edit_user, iv_authentication, iv_copy_uid;
    public SVGAImageView avatar_svga;
    public TextView tv_username, tv_showId;
    public TextView tv_follow_num;
    public TextView tv_fans_num;
    public TextView tv_charge;
    public TextView tv_money, tv_bean;

    public RelativeLayout rl_my_room;
    public RelativeLayout rl_my_candy;
    public RelativeLayout rl_my_bean;
    public RelativeLayout rl_my_star_level;
    public RelativeLayout rl_my_user_level;
    public RelativeLayout rl_my_dress_up;
    public RelativeLayout rl_my_setting;

    public RelativeLayout rl_follow, rl_fans;

    public UserCardProgressBar star_progress_bar, user_progress_bar;

    /**
     * Null until the first successful profile load; the authentication click does nothing while it
     * is null.
     */
    public UserInfo userInfo;
    /**
     * Created lazily in requestRecordPermissions; onRequestPermissionsResult forwards results to
     * it so its callback can fire.
     */
    public PermissionHelper permissionHelper;
    /**
     * Null until the first successful achievement load; both level shortcuts do nothing while it
     * or its grade info is null.
     */
    public UserAchievementInfo userAchievementInfo;
    /**
     * 头像文件
     */
    public File headBitmapFile;
    /**
     * A new dialog is built on each avatar tap; the three dialog buttons in onClick dismiss
     * whichever one was last built.
     */
    public Dialog avatarDialog;

    @Override
    public int onBindLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void initData() {
        getUserInfo();
        getUserAchievement();
    }

    @Override
    public void initView(View mRootView) {
        avatar = findViewById(R.id.iv_avatar);
        avatar_svga = findViewById(R.id.avatar_svga);
        iv_edit_user = findViewById(R.id.iv_edit_user);
        iv_authentication = findViewById(R.id.iv_authentication);
        iv_copy_uid = findViewById(R.id.iv_copy_uid);
        tv_username = findViewById(R.id.tv_username);
        tv_showId = findViewById(R.id.tv_showId);
        tv_follow_num = findViewById(R.id.tv_follow_num);
        tv_fans_num = findViewById(R.id.tv_fans_num);
        tv_charge = findViewById(R.id.tv_charge);
        tv_money = findViewById(R.id.tv_money);
        tv_bean = findViewById(R.id.tv_bean);
        rl_my_room = findViewById(R.id.rl_my_room);
        rl_my_candy = findViewById(R.id.rl_my_candy);
        rl_my_bean = findViewById(R.id.rl_my_bean);
        rl_my_star_level = findViewById(R.id.rl_my_star_level);
        rl_my_user_level = findViewById(R.id.rl_my_user_level);
        rl_my_dress_up = findViewById(R.id.rl_my_dress_up);
        rl_my_setting = findViewById(R.id.rl_my_setting);
        star_progress_bar = findViewById(R.id.star_progress_bar);
        user_progress_bar = findViewById(R.id.user_progress_bar);
        rl_follow = findViewById(R.id.rl_follow);
        rl_fans = findViewById(R.id.rl_fans);
        iv_edit_user.setOnClickListener(this);
        rl_my_room.setOnClickListener(this);
        rl_my_candy.setOnClickListener(this);
        rl_my_bean.setOnClickListener(this);
        rl_my_star_level.setOnClickListener(this);
        rl_my_user_level.setOnClickListener(this);
        rl_my_dress_up.setOnClickListener(this);
        rl_my_setting.setOnClickListener(this);
        iv_copy_uid.setOnClickListener(this);
        rl_follow.setOnClickListener(this);
        rl_fans.setOnClickListener(this);
        avatar.setOnClickListener(this);
        iv_authentication.setOnClickListener(this);

        // 设置渐变颜色
        setTextViewStyles(tv_charge);

    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Needed for the lazily created PermissionHelper used when entering the personal room;
        // RxPermissions requests do not go through this path.
        permissionHelper.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void receiveEvent(Event event) {
        if (event.getCode() == 4) {
            initData();
        } else if (event.getCode() == 16) {
            // 更换头像
            headBitmapFile = (File) event.getData();
            changeAvatar();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // The btn_one, btn_two and btn_cancel ids belong to the avatar dialog layout. The
        // permission request is asynchronous, so the dialog is dismissed right away while the
        // request continues.
        switch (v.getId()) {
            case R.id.btn_two:
                // The camera button leads to intoPhoto once the CAMERA permission is granted.
                requestCameraPermissions();
                avatarDialog.dismiss();
                break;
            case R.id.btn_one:
                // The gallery button leads to getPic once storage read permission is granted.
                requestReadPermissions();
                avatarDialog.dismiss();
                break;
            case R.id.btn_cancel: // 取消
                avatarDialog.dismiss();
                break;
            case R.id.iv_avatar:
                showAvatarDialog();
                break;
            case R.id.iv_edit_user:
                // 编辑资料
                intent = new Intent(getContext(), UserDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_copy_uid:
                // 复制ID
                onCopyUIDClick();
                break;
            case R.id.iv_authentication:
                // 点击实名认证
                if (userInfo == null) {
                    return;
                }
                if (userInfo.isIdVerificationPassed()) {
                    Utils.showToast("您已完成实名认证");
                    return;
                }
                // Web screens opened here all pass type 2 and showTitle false; only the URL from
                // ResourceManager changes.
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getIdCheckUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.rl_my_room:
                //进入个人房
                requestRecordPermissions();
                break;
            case R.id.rl_my_candy:
                // 我的糖果
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getPayUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.rl_my_bean:
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getExchangeUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.rl_my_star_level:
                // 我的达人等级
                if (userAchievementInfo == null || userAchievementInfo.getAnchorGradeInfo() == null) {
                    return;
                }
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getAnchorGradeUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                // The web page receives the current grade and score as extras, in addition to the
                // URL.
                intent.putExtra("level", userAchievementInfo.getAnchorGradeInfo().getGrade());
                intent.putExtra("current_count", userAchievementInfo.getAnchorGradeInfo().getCurrentScore());
                startActivity(intent);

                break;
            case R.id.rl_my_user_level:
                // 我的用户等级
                if (userAchievementInfo == null || userAchievementInfo.getUserGradeInfo() == null) {
                    return;
                }
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getUserGradeUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                intent.putExtra("level", userAchievementInfo.getUserGradeInfo().getGrade());
                intent.putExtra("current_count", userAchievementInfo.getUserGradeInfo().getCurrentScore());
                startActivity(intent);
                break;
            case R.id.rl_my_dress_up:
                // 我的装扮中心
                intent = new Intent(getContext(), HtmlDisplayActivity.class);
                intent.putExtra("url", ResourceManager.getAvatarFrameUrl());
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.rl_my_setting:
                // 我的设置
                intent = new Intent(getContext(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_follow:
                //关注
                intent = new Intent(getContext(), RelationActivity.class);
                // Follow and fans open the same RelationActivity with the logged-in uid; only the
                // "current" extra differs, 0 here and 1 for fans.
                intent.putExtra("current", 0);
                intent.putExtra("uid", CommonData.newInstance().getLoginInfo().getUid());
                startActivity(intent);
                break;
            case R.id.rl_fans:
                //粉丝
                intent = new Intent(getContext(), RelationActivity.class);
                intent.putExtra("current", 1);
                intent.putExtra("uid", CommonData.newInstance().getLoginInfo().getUid());
                startActivity(intent);
                break;
        }
    }

    private void showAvatarDialog() {
        // The dialog is rebuilt each time and its buttons are routed back to onClick. It is shown
        // full width at the bottom of the screen and can be cancelled by touching outside it.
        avatarDialog = new Dialog(getContext(), R.style.dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_dialog2, null);
        TextView tv_sc1 = view.findViewById(R.id.btn_one);
        TextView tv_sc2 = view.findViewById(R.id.btn_two);
        TextView btn_cancel = view.findViewById(R.id.btn_cancel);
        avatarDialog.setContentView(view);
        avatarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        avatarDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        avatarDialog.setCanceledOnTouchOutside(true);
        tv_sc1.setOnClickListener(this);
        tv_sc2.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        avatarDialog.show();
    }

    /**
     * 初始化个人信息组件
     */
    private void init(UserInfo beanUserInfo) {
        if (beanUserInfo == null) {
            return;
        }

        ImageLoadManager.loadImageCircle(getContext(), beanUserInfo.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, avatar);

        if (beanUserInfo.getAvatarFrameUrl() != null) {
            avatar_svga.setVisibility(View.VISIBLE);
            ImageLoadManager.loadSVGAURLImage(getContext(), beanUserInfo.getAvatarFrameUrl(), avatar_svga);
        } else {
            avatar_svga.setVisibility(View.GONE);
        }

        if (beanUserInfo.isIdVerificationPassed()) {
            iv_authentication.setImageResource(R.drawable.icon_authentication);
            // 实名认证通过方可开播
            rl_my_room.setVisibility(View.VISIBLE);
        } else {
            iv_authentication.setImageResource(R.drawable.icon_no_authentication);
            rl_my_room.setVisibility(View.GONE);
        }

        tv_username.setText(beanUserInfo.getNickname());
        tv_showId.setText("ID:" + beanUserInfo.getShowid());
        tv_follow_num.setText(beanUserInfo.getFollowings() + "");
        tv_fans_num.setText(beanUserInfo.getFollowers() + "");

    }

    // 初始化成就信息
    private void initAchievement(UserAchievementInfo bean) {
        // 设置余额
        tv_money.setText(bean.getMoney() + "");
        tv_bean.setText(bean.getDiamond() + "");

        // 我的达人等级
        int score = Utils.getScore(bean.getAnchorGradeInfo() != null ? bean.getAnchorGradeInfo().getGrade() : 1);
        int score_up = Utils.getScoreUp(bean.getAnchorGradeInfo() != null ? bean.getAnchorGradeInfo().getGrade() : 1);
        String first_img = Utils.getStarUrl(bean.getAnchorGradeInfo() != null ? bean.getAnchorGradeInfo().getGrade() : 1);
        String next_img = Utils.getStarUrl((bean.getAnchorGradeInfo() != null ? bean.getAnchorGradeInfo().getGrade() : 1) + 1);
        WealthInfo starWealthInfo = new WealthInfo();
        starWealthInfo.setCurrentScore(bean.getAnchorGradeInfo() != null ? bean.getAnchorGradeInfo().getCurrentScore() : 0);
        starWealthInfo.setFirst_image(first_img);
        starWealthInfo.setNext_image(next_img);
        starWealthInfo.setScore(score);
        starWealthInfo.setScore_up(score_up);
        star_progress_bar.setValue(0, starWealthInfo);

        // 用户等级
        int score2 = Utils.getWealthScore(bean.getUserGradeInfo() != null ? bean.getUserGradeInfo().getGrade() : 1);
        int score_up2 = Utils.getWealthScoreUp(bean.getUserGradeInfo() != null ? bean.getUserGradeInfo().getGrade() : 1);
        String first_img2 = Utils.getWealthUrl(bean.getUserGradeInfo() != null ? bean.getUserGradeInfo().getGrade() : 1);
        String next_img2 = Utils.getWealthUrl((bean.getUserGradeInfo() != null ? bean.getUserGradeInfo().getGrade() : 1) + 1);
        WealthInfo userWealthInfo = new WealthInfo();
        userWealthInfo.setCurrentScore(bean.getUserGradeInfo() != null ? bean.getUserGradeInfo().getCurrentScore() : 0);
        userWealthInfo.setFirst_image(first_img2);
        userWealthInfo.setNext_image(next_img2);
        userWealthInfo.setScore(score2);
        userWealthInfo.setScore_up(score_up2);
        user_progress_bar.setValue(1, userWealthInfo);
    }

    /**
     * Camera, microphone and storage are requested together. On success, audio recording is
     * checked again on its own and a toast is shown if it fails. The room id comes from the
     * profile cached in CommonData by getUserInfo, so nothing happens before that load succeeds.
     */
    private void requestRecordPermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionHelper(getActivity());
        }
        permissionHelper.requestPermissionsInFragment(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionInterface() {
            @Override
            public void requestPermissionsSuccess() {
                if (!permissionHelper.checkAudioRecordPermission()) {
                    Utils.showToast("您未开启录音权限，请先开启后再试！");
                    return;
                }
                if (CommonData.newInstance().getUserInfo() == null) {
                    return;
                }
                EnterRoomUtils.toPushStreamActivity(mActivity, CommonData.newInstance().getUserInfo().getRoomId());
            }

            @Override
            public void requestPermissionsFail(String showTips) {

            }
        });
    }

    private void requestReadPermissions() {
        // RxPermissions emits true only when the permission is granted; only then is the gallery
        // opened.
        new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(b -> {
            if (b) {
                Log.e(TAG, "所有权限都已打开！");
                getPic();
            } else {
                Utils.showToast("缺少读取手机相册权限！");
            }
        });
    }

    private void requestCameraPermissions() {
        // Same pattern as the gallery path, but a grant launches the camera capture through
        // intoPhoto.
        new RxPermissions(this).request(Manifest.permission.CAMERA)
                .subscribe(b -> {
                    if (b) {
                        Log.e(TAG, "所有权限都已打开！");
                        intoPhoto();
                    } else {
                        Utils.showToast("缺少相机权限！");
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            //相册里面取图
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            Utils.startPhotoZoom(mActivity, uri, 1, 1);
        }

        if (resultCode == Activity.RESULT_OK && requestCode == 2222) {   //系统相机拍照返回
            File file = FileUtil.compressFile(Environment.getExternalStorageDirectory() + "/myPhoto/temp", -1, false, false);
            if (file == null) return;
            Uri uri2;
            if (Build.VERSION.SDK_INT >= 24) {//如果是7.0以上的系统
                uri2 = FileProvider.getUriForFile(getContext(), mActivity.getPackageName() + ".fileprovider", file);
            } else {
                uri2 = Uri.fromFile(file);
            }
            Utils.startPhotoZoom(mActivity, uri2, 1, 1);

        }
    }

    /**
     * The com.android.camera package is pinned only when it has a launch intent; otherwise the
     * system picks a camera app.
     */
    private void intoPhoto() {
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        PackageManager packageManager=mActivity.getPackageManager();
        String name=packageManager.getLaunchIntentForPackage("com.android.camera")==null?null:"com.android.camera";
        if (name!=null){
            intent.setPackage("com.android.camera");//设置处理intent的包名
        }

        // The myPhoto folder is created if missing. Any old temp file is deleted so that
        // onActivityResult cannot pick up a previous photo.
        File fileDir = new File(Environment.getExternalStorageDirectory() + "/myPhoto");
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/myPhoto/" + "temp");
        if (file.exists()) {
            file.delete();
        }
        Uri uri2;
        if (Build.VERSION.SDK_INT >= 24) {
            uri2 = FileProvider.getUriForFile(getContext(), mActivity.getPackageName() + ".fileprovider", file);
        } else {
            uri2 = Uri.fromFile(file);
        }
        // The camera writes the full image to this URI, and onActivityResult reads it back from
        // the same path under request code 2222.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri2);
        startActivityForResult(intent, 2222);
    }

    private void getPic() {
        // Opens the media store image picker; the chosen image's URI comes back to
        // onActivityResult under request code 1111.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1111);
    }

    /**
     * 更换头像
     */
    private void changeAvatar() {
        if (headBitmapFile != null) {
                MyModel.newInstance()
                        .changeUserAvatar(headBitmapFile)
                        .compose(RxAdapter.bindToLifecycle(getLifecycleProvider()))
                        .subscribe(new Observer<BaseRep<Object>>() {
                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error is read as a ResponseThrowable and its message is
                                // shown as a toast; the same handling appears in both load
                                // methods.
                                Utils.showToast(((ResponseThrowable) e).message);
                            }

                            @Override
                            public void onNext(BaseRep<Object> baseRep) {
                                if (baseRep.getStatus().getStatuscode() == 0) {
                                    ImageLoadManager.loadImageCircle(getContext(), headBitmapFile, avatar);
                                } else {
                                    ResponseHelper.handleErrorStatus(baseRep);
                                }

                            }

                            @Override
                            public void onSubscribe(Disposable d) {

                            }
                        });
        }
    }

    /**
     * 获取个人信息
     */
    private void getUserInfo() {
        MyModel.newInstance().getUserInfo(CommonData.newInstance().getLoginInfo().getUid() + "").compose(RxAdapter.bindToLifecycle(getLifecycleProvider())).subscribe(new Observer<BaseRep<UserInfoBean>>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Utils.showToast(((ResponseThrowable) e).message);
            }

            @Override
            public void onNext(BaseRep<UserInfoBean> userInfoBeanBaseRep) {
                if (userInfoBeanBaseRep.getStatus().getStatuscode() == 0) {
                    if (userInfoBeanBaseRep.getData() != null) {
                        UserInfoBean bean = userInfoBeanBaseRep.getData();
                        if (bean.getUserInfo() != null) {
                            CommonData.newInstance().setUserInfo(bean.getUserInfo());
                            userInfo = bean.getUserInfo();
                            init(userInfo);
                        } else {
                            CommonData.newInstance().setUserInfo(null);
                        }
                    }
                } else {
                    ResponseHelper.handleErrorStatus(userInfoBeanBaseRep);
                }

            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * On status code 0 with data, the result replaces userAchievementInfo before rendering, so
     * level clicks always use the latest grades. A null data payload keeps the previous value.
     */
    private void getUserAchievement() {
        MyModel.newInstance().getUserAchievement(CommonData.newInstance().getLoginInfo().getUid() + "").compose(RxAdapter.bindToLifecycle(getLifecycleProvider())).subscribe(new Observer<BaseRep<UserAchievementInfo>>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                Utils.showToast(((ResponseThrowable) e).message);
            }

            @Override
            public void onNext(BaseRep<UserAchievementInfo> userAchievementInfoBaseRep) {
                if (userAchievementInfoBaseRep.getStatus().getStatuscode() == 0) {
                    if (userAchievementInfoBaseRep.getData() != null) {
                        userAchievementInfo = userAchievementInfoBaseRep.getData();
                        initAchievement(userAchievementInfo);
                    }
                } else {
                    ResponseHelper.handleErrorStatus(userAchievementInfoBaseRep);
                }


            }

            @Override
            public void onSubscribe(Disposable d) {

            }
        });
    }

    /**
     * 设置渐变色（文字渐变色）
     */
    private void setTextViewStyles(TextView textView) {
        float width = textView.getPaint().getTextSize() * textView.getText().length();
        LinearGradient mLinearGradient = new LinearGradient(0f, 0f, width, 0f,
                Color.parseColor("#FFFFB759"), Color.parseColor("#FFFF7316"), Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    /**
     * 一键复制ID
     */
    public void onCopyUIDClick() {
        ClipboardManager clip = (ClipboardManager) EvvaRioApp.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData cd = ClipData.newPlainText("text", "" + CommonData.newInstance().getLoginInfo().getShowId());
        clip.setPrimaryClip(cd);
        Utils.showToast("已复制ID");
    }

}

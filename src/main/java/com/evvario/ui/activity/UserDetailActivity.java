/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender, birthday, region and
 * intro, plus a weighted completeness bar. initView binds views and prebuilds the birthday and
 * region pickers, and initData loads the profile into userDetailInfo, which refresh() draws on
 * screen. Picker and dialog taps set the shared modifyKey/value pair and call a change method; on
 * a success status that method updates userDetailInfo and redraws. Avatars come from the gallery
 * (request 1111) or the camera (2222), go through cropping (111) and are then uploaded. Nickname
 * and intro edits happen on IntroActivity and come back through receiveEvent code 5.
 */
package com.evvario.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.db.entity.CityInfo;
import com.evvario.common.db.entity.ProvinceInfo;
import com.evvario.common.db.provider.City;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.UserDetailBean;
import com.evvario.entity.UserDetailInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.FileUtil;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.views.pickerview.builder.OptionsPickerBuilder;
import com.evvario.views.pickerview.builder.TimePickerBuilder;
import com.evvario.views.pickerview.listener.OnOptionsSelectChangeListener;
import com.evvario.views.pickerview.listener.OnOptionsSelectListener;
import com.evvario.views.pickerview.listener.OnTimeSelectListener;
import com.evvario.views.pickerview.view.OptionsPickerView;
import com.evvario.views.pickerview.view.TimePickerView;
import com.evvario.widget.MyDialog;

import android.text.TextUtils;
import helper.response.ResponseHelper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Every clickable view and dialog button in this screen routes to the single onClick switch below,
 * keyed by view id.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These six strings are the field keys sent to the server as modifyKey and compared in the
     * success callbacks and in receiveEvent, so changing one changes both the request and the
     * local update.
     */
    public static String NICKNAME = "nickname";
    public static String GENDER = "gender";
    public static String BIRTHDAY = "birthday";
    public static String IMAGEPATH = "imagePath";
    public static String LOCATION = "location";
    public static String INTRO = "intro";

    public ImageView iv_edit_detail_back;
    public ProgressBar user_detail_progress;
    public ImageView avatar;
    public TextView gender;
    public TextView birthday;
    public TextView city;
    public TextView intro;
    public RelativeLayout rl_gender;
    public RelativeLayout rl_birthday;
    public RelativeLayout rl_city;
    public RelativeLayout rl_intro;
    public TextView tv_nickname;
    public TextView nickname_limit;
    public TextView tv_detail_rate;

    /**
     * A new avatarDialog is built on each avatar tap, while the gender dialog and both pickers are
     * created once and reused.
     */
    public Dialog avatarDialog;
    public MyDialog genderDialog;
    public TimePickerView birthdayPickerView;
    public OptionsPickerView cityPickerView;

    /**
     * Set only from the crop result; changeAvatar uploads it and then shows it as the avatar.
     */
    public File headBitmapFile;

    /**
     * Shared by refresh, which loads the stored birthday into it to preselect the picker, and by
     * the birthday picker, which sets the chosen day on it before converting it to seconds.
     */
    public Calendar calendar;

    /**
     * Recomputed from scratch by changeRate on every call, so it always matches rateBoolean and
     * never accumulates.
     */
    public int rateProgress = 0;

    // 编辑后的值
    public String value;
    // 编辑哪项
    public String modifyKey;

    /**
     * Stays null until getUserDetail succeeds with data; every change callback and receiveEvent
     * return without touching the screen while it is null.
     */
    public UserDetailInfo userDetailInfo;

    // 必填项数组  头像、昵称、性别、生日、地区、简介
    public boolean[] rateBoolean;
    // 城区
    public ArrayList<ProvinceInfo> provinceInfos = new ArrayList<>();
    /**
     * Province and city sort values taken from the last region picked; changeUserLocation sends
     * them as strings beside the combined "pid-cid" value.
     */
    public int pid;
    public int cid;
    /**
     * Parallel to provinceInfos: entry i holds the cities of province i, so one picker index
     * selects from both lists.
     */
    public ArrayList<ArrayList<CityInfo>> cityInfos = new ArrayList<>();

    /**
     * Birthday in epoch seconds as a string, kept apart from value so the birthday success branch
     * reads it back.
     */
    public String birth;

    @Override
    public int onBindLayout() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initData() {
        // Fetches the profile; the screen only fills in when this request returns a success status
        // with data.
        getUserDetail();
    }

    @Override
    public void initView() {
        iv_edit_detail_back = (ImageView) findViewById(R.id.iv_edit_detail_back);
        user_detail_progress = (ProgressBar) findViewById(R.id.user_detail_progress);
        avatar = (ImageView) findViewById(R.id.iv_user_detail_avatar);
        gender = (TextView) findViewById(R.id.tv_gender);
        birthday = (TextView) findViewById(R.id.tv_birthday);
        city = (TextView) findViewById(R.id.tv_city);
        intro = (TextView) findViewById(R.id.tv_intro);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        nickname_limit = (TextView) findViewById(R.id.tv_nickname_limit);
        tv_detail_rate = (TextView) findViewById(R.id.tv_detail_rate);

        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_city = (RelativeLayout) findViewById(R.id.rl_city);
        rl_intro = (RelativeLayout) findViewById(R.id.rl_intro);

        iv_edit_detail_back.setOnClickListener(this);
        avatar.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_city.setOnClickListener(this);
        rl_intro.setOnClickListener(this);
        tv_nickname.setOnClickListener(this);

        // Indexes 2 and 3 (gender and birthday) start true and nothing in this class clears them,
        // so those fields always count toward completeness; the other four are set by checkRate
        // and refresh.
        rateBoolean = new boolean[]{false, false, true, true, false, false};

        genderDialog = new MyDialog();

        calendar = Calendar.getInstance();
        // Both pickers are built here, before any profile arrives, because refresh calls
        // birthdayPickerView.setDate and would fail if the picker did not exist yet.
        initTimePicker();
        initCityPicker();
    }

    // 上传头像
    private void changeAvatar() {
        // Nothing is uploaded until a cropped file exists. On success the local file is shown,
        // and kept as the profile's avatar, instead of reloading the avatar from the server.
        if (headBitmapFile != null) {
            // Status code 0 means success in every request in this class; any other code goes to
            // ResponseHelper.handleFailure.
            MyModel.newInstance().changeUserAvatar(headBitmapFile)
                    .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                    .subscribe(new Observer<BaseRep<Object>>() {
                        @Override
                        public void onSubscribe(Disposable disposable) {

                        }

                        @Override
                        public void onNext(BaseRep<Object> bodyData) {
                            if (bodyData.getStatus().getStatuscode() == 0) {
                                ImageLoadManager.loadImageCircle(UserDetailActivity.this, headBitmapFile, avatar);
                                if (userDetailInfo != null) {
                                    // Storing the local path makes the avatar non-empty, so
                                    // checkRate below counts the avatar toward completeness
                                    // without another fetch.
                                    userDetailInfo.setAvatar(headBitmapFile.getPath());
                                    checkRate(userDetailInfo);
                                }
                            } else {
                                ResponseHelper.handleFailure(bodyData);
                            }
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            Utils.showToast(((ResponseThrowable) throwable).message);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    // 修改其他信息
    private void changeUserDetail() {
        // Copies of the shared fields, taken so that a tap on another item while this request is
        // in flight cannot alter what the callback applies.
        final String sentKey = modifyKey;
        final String sentValue = value;
        // The uid is turned into a string by concatenating it with "", and the server receives the
        // field key and new value as separate arguments.
        MyModel.newInstance().changeUserDetailInfo(CommonData.newInstance().getLoginInfo().getUid() + "", modifyKey, value)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> bodyData) {
                        if (bodyData.getStatus().getStatuscode() == 0) {
                            if (userDetailInfo == null) return;
                            // The key and value are those captured when the request was sent, so
                            // a later edit does not change which field is updated here. Only
                            // nickname, gender and birthday are applied locally; any other key
                            // returns without a refresh.
                            if (sentKey.equals(NICKNAME)) {
                                userDetailInfo.setNickname(sentValue);
                            } else if (sentKey.equals(GENDER)) {
                                // Gender values are "1" or "2" from onClick, so parseInt here
                                // cannot see other text.
                                userDetailInfo.setGender(Integer.parseInt(sentValue));
                            } else if (sentKey.equals(BIRTHDAY)){
                                // The birthday branch parses the birth field, which the picker set
                                // to the same seconds string it sent.
                                userDetailInfo.setBirthday(Integer.parseInt(birth));
                            } else {
                                return;
                            }
                            // refresh redraws every field from userDetailInfo and also recomputes
                            // completeness.
                            refresh(userDetailInfo);
                        } else {
                            ResponseHelper.handleFailure(bodyData);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Utils.showToast(((ResponseThrowable) throwable).message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // 修改地区
    private void changeUserLocation() {
        final String sentValue = value;
        // Region changes use their own endpoint, which takes the combined "pid-cid" value plus pid
        // and cid on their own.
        MyModel.newInstance().changeUserLocation(CommonData.newInstance().getLoginInfo().getUid() + "", modifyKey, value, pid + "", cid + "")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> bodyData) {
                        if (bodyData.getStatus().getStatuscode() == 0) {
                            if (userDetailInfo == null) return;
                            // Stores the "pid-cid" string; refresh then turns it into display text
                            // with Utils.parseLocation.
                            userDetailInfo.setLocation(sentValue);
                            refresh(userDetailInfo);
                        } else {
                            ResponseHelper.handleFailure(bodyData);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Utils.showToast(((ResponseThrowable) throwable).message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Weights sum to 100: avatar and nickname count 20 each, and gender, birthday, region and
     * intro count 15 each; for example, everything filled except the avatar gives 20 + 4 × 15 =
     * 80.
     */
    private void changeRate() {
        rateProgress = 0;
        for (int i = 0; i < rateBoolean.length; i++) {
            if (rateBoolean[i]) {
                if (i == 0 || i == 1) {
                    rateProgress = rateProgress + 20;
                } else {
                    rateProgress = rateProgress + 15;
                }
            }
        }
        // The bar and the label both show the same number, e.g. 80 shows as the label followed by
        // "80%".
        user_detail_progress.setProgress(rateProgress);
        tv_detail_rate.setText(ResponseHelper.newBuilder("资料完整度").append(rateProgress).append("%").toString());
    }

    /**
     * Updates only avatar, nickname and intro flags; the region flag is set in refresh before this
     * runs, and gender and birthday are never changed.
     */
    private void checkRate(UserDetailInfo userDetailInfo) {
        // TextUtils.isEmpty is true for both null and a zero-length string, so a missing avatar
        // and a blank one both count as incomplete.
        if (TextUtils.isEmpty((CharSequence) userDetailInfo.getAvatar())) {
            rateBoolean[0] = false;
        } else {
            rateBoolean[0] = true;
        }
        if (TextUtils.isEmpty((CharSequence) userDetailInfo.getNickname())) {
            rateBoolean[1] = false;
        } else {
            rateBoolean[1] = true;
        }
        if (TextUtils.isEmpty((CharSequence) userDetailInfo.getIntro())) {
            rateBoolean[5] = false;
        } else {
            rateBoolean[5] = true;
        }
        changeRate();
    }

    /**
     * Formats with the device's default time zone, e.g. the seventeenth of May 1990 becomes
     * "1990-05-17", which onTimeSelect then splits on "-".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);

    }

    private void getUserDetail() {
        // The spinner is hidden in both onNext and onError, so it clears whether the request
        // succeeds, fails by status or throws.
        showLoading(true);
        MyModel.newInstance().getUserDetailInfo(CommonData.newInstance().getLoginInfo().getUid() + "")
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<UserDetailBean>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<UserDetailBean> bodyData) {
                        showLoading(false);
                        if (bodyData.getStatus().getStatuscode() == 0) {
                            // A success status with no data leaves userDetailInfo unchanged, so
                            // the screen keeps its layout defaults.
                            if (bodyData.getData() != null) {
                                UserDetailBean userDetailBean = bodyData.getData();
                                userDetailInfo = userDetailBean.getUserDetailInfo();
                                refresh(userDetailInfo);
                            }
                        } else {
                            ResponseHelper.handleFailure(bodyData);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Utils.showToast(((ResponseThrowable) throwable).message);
                        showLoading(false);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void initCityPicker() {
        // Reads every province and, per province, its cities by province sort value, filling
        // cityInfos in the same order so index i of both lists refers to the same province.
        provinceInfos = (ArrayList<ProvinceInfo>) City.queryProvince();
        for (int i = 0; i < provinceInfos.size(); i++) {
            ArrayList<CityInfo> cityInfoArrayList = new ArrayList<>();
            cityInfoArrayList = (ArrayList<CityInfo>) City.queryCity(provinceInfos.get(i).getProSort());
            cityInfos.add(cityInfoArrayList);
        }

        // The picker is built once here and reused by showCityDialog; selection immediately sends
        // the change without a confirm step of its own.
        cityPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                modifyKey = LOCATION;
                // options1 picks the province and options2 picks a city inside that province's
                // list; options3 is ignored because only two levels are set.
                pid = provinceInfos.get(options1).getProSort();
                cid = cityInfos.get(options1).get(options2).getCitySort();

                // For example, province sort 11 and city sort 3 yield value "11-3".
                String city = pid + "-" + cid;
                value = String.valueOf(city);
                changeUserLocation();
            }
        }).setContentTextSize(20).setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 1)
                .isDialog(true)
                .setTitleBgColor(Color.WHITE)
                .setTitleColor(Color.LTGRAY)
                .setSubmitColor(getResources().getColor(R.color.edit_color))
                .setCancelColor(getResources().getColor(R.color.tag_normal_color))
                .setTextColorCenter(getResources().getColor(R.color.voice_linked_title_color))
                .isRestoreItem(true)
                .isCenterLabel(true)
                .setOutSideColor(getResources().getColor(R.color.light_gray))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                })
                .build();
        // Passing the two lists in matching order is what keeps options1 valid for both
        // provinceInfos and cityInfos.
        cityPickerView.setPicker(provinceInfos, cityInfos);

        // Makes the dialog full width along the bottom with no side margins, a slide animation and
        // a light background dim; skipped if the picker built no dialog.
        Dialog mDialog = cityPickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            cityPickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置去背景
            }
        }
    }

    private void initTimePicker() {//Dialog 模式下，在底部弹出
        // Like the region picker, this is built once; selecting a date converts it to epoch
        // seconds and sends it straight away.
        birthdayPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The date is reformatted and split rather than used directly, so only year, month
                // and day are applied to calendar.
                String time = getTime(date);
                String year = time.split("-")[0];
                String month = time.split("-")[1];
                String day = time.split("-")[2];
                // Calendar months start at 0, so the parsed month is reduced by one: "1990-05-17"
                // sets year 1990, month 4, day 17. Hour, minute and second keep whatever calendar
                // already held.
                calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));

                modifyKey = BIRTHDAY;
                // getTime() gives milliseconds; dividing by 1000 gives the seconds the server
                // stores, which refresh multiplies back by 1000.
                value = String.valueOf(calendar.getTime().getTime() / 1000);
                birth = value;
                changeUserDetail();
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 默认全部显示
                .isDialog(true)//默认非Dialog模式
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setSubmitColor(getResources().getColor(R.color.edit_color))
                .setCancelColor(getResources().getColor(R.color.tag_normal_color))

                .build();

        // Same bottom-sheet window setup as the region picker.
        Dialog mDialog = birthdayPickerView.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            birthdayPickerView.getDialogContainerLayout().setLayoutParams(params);

            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.1f);//设置去背景
            }
        }
    }

    // 调用相机
    private void intoPhoto() {
        // The photo is written to a fixed temp file under external storage, which the 2222 branch
        // of onActivityResult reads back.
        String PATH = Environment.getExternalStorageDirectory() + "/myPhoto";
        String AVATAR_TEMP = Environment.getExternalStorageDirectory() + "/myPhoto/temp";

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        android.content.pm.PackageManager pm = getPackageManager();
        // Limits the capture intent to the com.android.camera package only if that package has a
        // launch intent; otherwise any app that handles the capture action may answer.
        Intent camera = pm.getLaunchIntentForPackage("com.android.camera");
        if (camera != null)
            intent.setPackage("com.android.camera");

        // The folder must exist before the camera can write the output file into it.
        File f = new File(PATH);
        //判断文件目录是否存在
        if (!f.exists()) {
            f.mkdirs();
        }
        //获得File文件
        File tempFile = new File(AVATAR_TEMP);
        // Deleting the previous temp file means a cancelled capture cannot leave an old photo to
        // be reused.
        if (tempFile.exists()) {
            tempFile.delete();
        }

        if (Build.VERSION.SDK_INT >= 24) {
            /**android 7.0 使用FileProvider生成访问Uri*/
            Uri imagePath = FileProvider.getUriForFile(UserDetailActivity.this, getPackageName() + ".fileprovider", tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        } else {
            Uri imagePath = Uri.fromFile(tempFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePath);
        }
        // The result arrives in onActivityResult with request code 2222.
        startActivityForResult(intent, 2222);
    }

    /**
     * Redraws every profile field from the given info and recomputes completeness; it needs
     * calendar and birthdayPickerView to exist already.
     */
    private void refresh(UserDetailInfo userDetailInfo1) {

        // Falls back to the default avatar drawable when the stored avatar is empty or fails to
        // load.
        ImageLoadManager.loadImageCircle(UserDetailActivity.this, userDetailInfo1.getAvatar(), R.drawable.default_avatar, R.drawable.default_avatar, avatar);
        // 性别：1=男，2=女
        if (userDetailInfo1.getGender() == 2) {
            gender.setText("女");
        } else {
            gender.setText("男");
        }
        tv_nickname.setText(userDetailInfo1.getNickname());
        // Counter reads the shown nickname length against 20, e.g. "Alice" shows "5/20".
        nickname_limit.setText(tv_nickname.getText().toString().length() + "/20");
        // The stored birthday is in seconds; multiplying by 1000 gives the milliseconds Date
        // expects.
        Long l = Long.valueOf(userDetailInfo1.getBirthday()) * 1000;
        Date date = new Date(l);
        calendar.setTime(date);
        birthday.setText(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DATE));
        // Preselects the stored birthday when the picker next opens.
        birthdayPickerView.setDate(calendar);
        // A null result from parseLocation leaves the previous city text in place and marks the
        // region incomplete.
        String location = Utils.parseLocation(userDetailInfo1.getLocation());
        if (location != null) {
            city.setText(location);
            rateBoolean[4] = true;
        } else {
            rateBoolean[4] = false;
        }
        intro.setText(userDetailInfo1.getIntro());

        // checkRate sets the other flags and calls changeRate, so the region flag set just above
        // is counted in the same pass.
        checkRate(userDetailInfo1);
    }

    // 请求访问摄像头权限
    private void requestCameraPermissions(){
        // The camera opens only when CAMERA is granted; a refusal shows a toast and nothing else
        // happens.
        new RxPermissions(UserDetailActivity.this)
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted){
                        Log.e(TAG,"所有权限都已打开！");
                        intoPhoto();
                    }else {
                        Utils.showToast("缺少相机权限！");
                    }
                });
    }

    // 请求读取本地相册权限
    private void requestReadPermissions(){
        // The gallery picker opens only when READ_EXTERNAL_STORAGE is granted.
        new RxPermissions(UserDetailActivity.this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted){
                        Log.e(TAG,"所有权限都已打开！");
                        getPic();
                    }else {
                        Utils.showToast("缺少读取手机相册权限！");
                    }
                });
    }

    // 显示头像对话框
    private void showAvatarDialog() {
        // Its three buttons use this class as their listener, so the choices are handled by the
        // btn_one, btn_two and btn_cancel cases in onClick.
        avatarDialog = new Dialog(UserDetailActivity.this, R.style.dialog);
        View root = LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.card_dialog2, null);
        TextView btn_one = (TextView) root.findViewById(R.id.btn_one);
        TextView btn_two = (TextView) root.findViewById(R.id.btn_two);
        TextView btn_cancel = (TextView) root.findViewById(R.id.btn_cancel);
        avatarDialog.setContentView(root);
        avatarDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        avatarDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        avatarDialog.setCanceledOnTouchOutside(true);
        btn_one.setOnClickListener(this);
        btn_two.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        avatarDialog.show();
    }

    //  显示城区对话框
    private void showCityDialog() {
        cityPickerView.show();
    }

    private void showGenderDialog() {
        // Male and female taps go to onClick through the tv_male and tv_female ids, and the cancel
        // button only closes the dialog.
        View view = LayoutInflater.from(UserDetailActivity.this).inflate(R.layout.layout_dialog_gender, null);
        TextView mTvMale = (TextView) view.findViewById(R.id.tv_male);
        TextView mTvFemale = (TextView) view.findViewById(R.id.tv_female);
        TextView mTvGenderCancel = (TextView) view.findViewById(R.id.tv_gender_cancel);
        mTvMale.setText("男");
        mTvFemale.setText("女");
        mTvMale.setOnClickListener(this);
        mTvFemale.setOnClickListener(this);
        mTvGenderCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderDialog.dismiss();
            }
        });
        genderDialog.showCustomDialog(UserDetailActivity.this, view, 1f, Gravity.BOTTOM, -1, -2, 0, R.style.dialog);
    }

    @Override
    public void onClick(View v) {
        // Each edit case sets modifyKey and value before calling a change method, because those
        // methods read the shared fields.
        switch (v.getId()) {
            case R.id.iv_edit_detail_back:
                finish();
                break;
            case R.id.iv_user_detail_avatar:
                showAvatarDialog();
                break;
            case R.id.rl_gender:
                showGenderDialog();
                break;
            case R.id.rl_birthday:
                // The picker was already set to the stored birthday by refresh.
                birthdayPickerView.show(v);
                break;
            case R.id.rl_city:
                showCityDialog();
                break;
            case R.id.rl_intro:// 简介
                Intent intent2 = new Intent(UserDetailActivity.this, IntroActivity.class);
                // The key tells IntroActivity which field it is editing; the edited text comes
                // back through receiveEvent rather than an activity result.
                intent2.putExtra("modifyKey", INTRO);
                // A missing detail or a null intro is passed as an empty string.
                intent2.putExtra("value",userDetailInfo!=null&&userDetailInfo.getIntro()!=null?userDetailInfo.getIntro():"");
                startActivity(intent2);
                break;
            case R.id.tv_male:
                // "1" is male and "2" is female, the same mapping refresh uses when drawing the
                // gender text.
                modifyKey = GENDER;
                value = "1";
                changeUserDetail();
                genderDialog.dismiss();

                break;
            case R.id.tv_female:
                modifyKey = GENDER;
                value = "2";
                changeUserDetail();
                genderDialog.dismiss();

                break;
            case R.id.btn_one:// 从本地相册选择
                // The dialog closes right away while the permission request finishes on its own.
                requestReadPermissions();
                avatarDialog.dismiss();
                break;
            case R.id.btn_two:// 拍照
                requestCameraPermissions();
                avatarDialog.dismiss();
                break;
            case R.id.btn_cancel:
                avatarDialog.dismiss();
                break;

            case R.id.tv_nickname:
                // The nickname is edited on the same screen as the intro, told apart only by the
                // NICKNAME key.
                Intent intent = new Intent(UserDetailActivity.this, IntroActivity.class);
                intent.putExtra("modifyKey", NICKNAME);
                intent.putExtra("value",userDetailInfo!=null&&userDetailInfo.getNickname()!=null?userDetailInfo.getNickname():"");
                startActivity(intent);
                break;
        }
    }

    /**
     * The chosen image returns in onActivityResult with request code 1111.
     */
    private void getPic() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // data为从本地相册获取的图片
        if (resultCode == RESULT_OK && requestCode == 1111) {
            // A pick that returns no URI ends here without cropping.
            Uri uri = data.getData();
            if (uri == null) {
                return;
            }
            // Hands the picked image to cropping; the cropped result is handled by the request
            // code 111 branch below.
            Utils.startPhotoZoom(this, uri, 1, 1);
        }

        // 剪切头像图片
        if (resultCode == RESULT_OK && requestCode == 111) {
            try {
                // The 111 branch reads the cropped image from this fixed external-storage path.
                String path = Environment.getExternalStorageDirectory() + "/myPhoto/croptemp";
                headBitmapFile = FileUtil.compressFile(path, -1, true);
                // A null result shows a toast; changeAvatar still runs but uploads nothing because
                // it checks for null.
                if (headBitmapFile == null) {
                    Utils.showToast("头像处理失败！");
                }
                // Uploads only after the compressed file has been assigned to headBitmapFile,
                // which changeAvatar reads.
                changeAvatar();// 上传头像
            } catch (Exception e) {
                e.printStackTrace();
                Utils.showToast("头像处理失败！");
            }
        }

        // 拍照
        if (resultCode == RESULT_OK && requestCode == 2222) {
            // Reads the photo from the temp path that intoPhoto passed to the camera and returns
            // early if no file results.
            File file = FileUtil.compressFile(Environment.getExternalStorageDirectory() + "/myPhoto/temp", -1, false, false);
            if (file == null) return;
            Uri image_Uri;                                                       //7.0开始不能使用file://uri来访问共享文件
            // As in intoPhoto, a content URI is needed from API 24 when giving the file to another
            // app.
            if (Build.VERSION.SDK_INT >= 24){                                    //判断当前SDK版本
                //android 7.0 使用FileProvider生成访问Uri
                image_Uri = FileProvider.getUriForFile(UserDetailActivity.this,getPackageName() + ".fileprovider",  file);
            }else {
                image_Uri = Uri.fromFile(file);
            }
            // The cropped photo then follows the same 111 path as a gallery pick, so both sources
            // end in one upload.
            Utils.startPhotoZoom(this, image_Uri,1,1);

        }

    }

    /**
     * Always true; receiveEvent below handles the nickname and intro updates that reach this
     * screen as events.
     */
    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void receiveEvent(Event event) {
        // Code 5 carries the field key at index 0 and the new text at index 1, both cast to
        // String.
        if (event.getCode() == 5) {
            String key = (String) event.getObjects()[0];
            String value = (String) event.getObjects()[1];
            // Only nickname and intro are stored; any other key still triggers a redraw, and
            // nothing happens while the profile has not loaded.
            if (userDetailInfo != null) {
                if (key.equals(NICKNAME)) {
                    userDetailInfo.setNickname(value);
                } else if (key.equals(INTRO)) {
                    userDetailInfo.setIntro(value);
                }
                // Redrawing updates the nickname counter and recomputes completeness, so a cleared
                // intro drops the total by 15.
                refresh(userDetailInfo);
            }
        }
    }
}

/*
 * Hosts the three bottom tabs, each backed by a fragment created on first selection and then shown
 * or hidden. initView selects the home tab, initListener registers two broadcast receivers that
 * onDestroy unregisters, and initData fetches the system config, starting ShowselfService only
 * after a successful reply. A session-expired broadcast goes to logout, which clears the stored
 * login, stops the service and replaces the whole task with the login page. The page also turns a
 * crop result into a compressed file sent as event 16, and finishes when event 6 arrives.
 */
package com.evvario.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MsgModel;
import com.evvario.common.network.util.ApiSPUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.NotificationNumber;
import com.evvario.entity.SysInfo;
import com.evvario.event.GlobalMsgEvent;
import com.evvario.service.ShowselfService;
import com.evvario.ui.R;
import com.evvario.ui.fragment.HomeFragment;
import com.evvario.ui.fragment.MsgFragment;
import com.evvario.ui.fragment.MyFragment;
import com.evvario.utils.CommonData;
import com.evvario.utils.DLog;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.FileUtil;
import com.evvario.utils.MYConstants;
import com.evvario.utils.StatusBarUtil;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 主页面：底部三个tab(首页、消息、我的)切换 HomeFragment / MsgFragment / MyFragment；
 * 进入时拉取系统配置(OpenFire 地址端口)后启动 ShowselfService；
 * 收到登录过期广播时清除登录信息并回到登录页
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Action that SessionReceiver matches before calling logout.
     */
    public static final String SESSION_EXPIRED_ACTION = "EVVARIO_SESSION_EXPIRED_ACTION";
    /**
     * 截图(裁剪)结果的请求码，与 Utils.startPhotoZoom 一致
     */
    public static final int REQUEST_CODE_CROP = 111;

    public FrameLayout home_container;
    public RadioGroup rg_home_tab;
    public TextView tv_home_msg_num;

    public HomeFragment homeFragment;
    public MsgFragment msgFragment;
    public MyFragment myFragment;
    /**
     * The fragment now visible, so showFragment knows which one to hide; null until the first tab
     * is selected.
     */
    public Fragment currentFragment;

    public SessionReceiver sessionReceiver;
    public MsgNumReceiver msgNumReceiver;
    /**
     * 同时有多个请求返回登录过期时只处理一次
     */
    public boolean isLogout = false;

    @Override
    public int onBindLayout() {
        return R.layout.activity_home;
    }

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public boolean addInitSmallViewListener() {
        return true;
    }

    @Override
    public void initView() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        home_container = findViewById(R.id.home_container);
        rg_home_tab = findViewById(R.id.rg_home_tab);
        tv_home_msg_num = findViewById(R.id.tv_home_msg_num);
        // The listener is attached before check so that the check below fires onCheckedChanged and
        // actually shows the home fragment.
        rg_home_tab.setOnCheckedChangeListener(this);
        // 默认显示首页
        rg_home_tab.check(R.id.rb_home_hall);
    }

    @Override
    public void initListener() {
        sessionReceiver = new SessionReceiver();
        IntentFilter sessionFilter = new IntentFilter();
        sessionFilter.addAction(SESSION_EXPIRED_ACTION);
        registerOwnReceiver(sessionReceiver, sessionFilter);

        msgNumReceiver = new MsgNumReceiver();
        IntentFilter msgFilter = new IntentFilter();
        msgFilter.addAction(MYConstants.NOTIFICATION_NUM_BROADCAST_ACTION);
        // Both actions only refresh the unread badge; MsgNumReceiver does not look at which one
        // arrived.
        msgFilter.addAction("com.showself.receive_openfiremsg");
        registerOwnReceiver(msgNumReceiver, msgFilter);
    }

    /**
     * 只接收本应用发出的广播(targetSdk 34 起动态注册须声明是否导出；33 以下要求发送方持有本应用的签名级权限)
     */
    private void registerOwnReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    @Override
    public void initData() {
        // Only the request starts here; the service is started from its success callback.
        getSysInfo();
    }

    /**
     * 获取系统配置(OpenFire 地址端口等)，成功后启动私聊服务
     */
    private void getSysInfo() {
        MsgModel.newInstance().getSysInfo()
                .compose(RxAdapter.<BaseRep<SysInfo>>bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<SysInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<SysInfo> sysInfoBaseRep) {
                        // Only status code 0 with data stores the config and starts the service;
                        // any other reply is ignored without a message.
                        if (sysInfoBaseRep.getStatus().getStatuscode() == 0 && sysInfoBaseRep.getData() != null) {
                            CommonData.newInstance().setSysInfo(sysInfoBaseRep.getData());
                            startShowselfService();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DLog.e("HomeActivity", "getSysInfo:" + ((ResponseThrowable) e).message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private void startShowselfService() {
        try {
            // If starting the service throws, the error is only printed and the page keeps working
            // without the service.
            startService(new Intent(this, ShowselfService.class));
        } catch (Exception e) {
            // 后台时不允许启动服务
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each fragment is created once and reused, so its state survives tab switches; unknown
        // ids change nothing.
        if (checkedId == R.id.rb_home_hall) {
            if (homeFragment == null) {
                homeFragment = new HomeFragment();
            }
            showFragment(homeFragment);
        } else if (checkedId == R.id.rb_home_msg) {
            if (msgFragment == null) {
                msgFragment = MsgFragment.newInstance(false);
            }
            showFragment(msgFragment);
        } else if (checkedId == R.id.rb_home_my) {
            if (myFragment == null) {
                myFragment = new MyFragment();
            }
            showFragment(myFragment);
        }
    }

    /**
     * 显示选中的页面，其余隐藏；页面第一次显示时才添加
     */
    private void showFragment(Fragment fragment) {
        // Selecting the tab that is already shown does nothing.
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        // A fragment is added to the container only the first time; later visits only show it, so
        // its view is not rebuilt.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_container, fragment);
        }
        // Allows the switch even after the activity state has been saved, at the cost of that
        // switch being lost if the state is restored.
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
    }

    /**
     * 消息tab上的未读数
     */
    private void updateMsgNum() {
        // Badge rule: 150 shows "99+", 99 shows "99", and 0 or less hides the badge.
        int num = NotificationNumber.getShareNotificationNum().getChatNum();
        if (num > 0) {
            tv_home_msg_num.setVisibility(View.VISIBLE);
            tv_home_msg_num.setText(num > 99 ? "99+" : String.valueOf(num));
        } else {
            tv_home_msg_num.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared count each time the page returns to the front.
        updateMsgNum();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // MyFragment 选图/拍照后由本页面发起裁剪，裁剪结果压缩后交给 MyFragment 上传头像(event 16)
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CROP) {
            try {
                // The crop step writes to this fixed file, which is compressed here.
                String path = Environment.getExternalStorageDirectory() + "/myPhoto/croptemp";
                File file = FileUtil.compressFile(path, -1, true);
                if (file == null) {
                    Utils.showToast("头像处理失败！");
                }
                EventBusUtils.sendEvent(new Event<>(16, file));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void receiveEvent(Event event) {
        // 开启青少年模式后进入青少年大厅，关闭主页面
        if (event.getCode() == 6) {
            finish();
        }
    }

    /**
     * 登录过期/退出登录/注销账号：清除登录信息，断开私聊连接，回到登录页
     */
    private void logout(Intent intent) {
        // Guarded by isLogout, so a run of broadcasts gives one toast, one stop of the service and
        // one jump to the login page.
        if (isLogout) {
            return;
        }
        isLogout = true;
        String message = intent.getStringExtra("message");
        if (!TextUtils.isEmpty(message)) {
            Utils.showToast(message);
        }
        // 退出小窗口中的房间
        if (smallViewRoomId != 0) {
            EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.EXIT_ROOM));
        }
        // Removes five stored login keys and clears the in-memory login and user data, so nothing
        // reuses the old credentials; the chat unread count is reset too.
        ApiSPUtils.getInstance().remove("accessToken");
        ApiSPUtils.getInstance().remove("uid");
        ApiSPUtils.getInstance().remove("loginType");
        ApiSPUtils.getInstance().remove("loginToken");
        ApiSPUtils.getInstance().remove("password");
        CommonData.newInstance().setLoginInfo(null);
        CommonData.newInstance().setUserInfo(null);
        NotificationNumber.getShareNotificationNum().setChatNum(0);
        // 停止服务时断开 OpenFire 连接
        stopService(new Intent(this, ShowselfService.class));

        // 清空任务栈中的页面(含房间等在主页面之上的页面)后打开登录页
        Intent loginIntent = new Intent(this, LoginListActivity.class);
        // FLAG_ACTIVITY_CLEAR_TASK only works together with FLAG_ACTIVITY_NEW_TASK; together they
        // remove every page in the task, including rooms above this one.
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(loginIntent);
        // 关闭设置等页面
        EventBusUtils.sendEvent(new Event(6));
        finish();
    }

    @Override
    public void onDestroy() {
        // Null checks skip receivers that were never registered, since unregisterReceiver throws
        // for those, and nulling the fields stops a second unregister.
        if (sessionReceiver != null) {
            unregisterReceiver(sessionReceiver);
            sessionReceiver = null;
        }
        if (msgNumReceiver != null) {
            unregisterReceiver(msgNumReceiver);
            msgNumReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Inner class so it can call this activity's logout; other actions are ignored.
     */
    public class SessionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SESSION_EXPIRED_ACTION.equals(intent.getAction())) {
                logout(intent);
            }
        }
    }

    public class MsgNumReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Refreshes the badge for any action in msgFilter.
            updateMsgNum();
        }
    }
}

/*
 * Wraps every subclass layout in a shared root layout, keeps one reusable loading dialog, and can
 * host a draggable floating small window for a minimized room. onCreate runs a fixed sequence:
 * root layout, common views, the subclass layout moved into the stub container, EventBus
 * registration, registration with ActivityManager, small-window restore, then the subclass hooks
 * initView, initListener and initData. The minimized room's id and cover URL are static, so any
 * activity that opts in through addInitSmallViewListener can rebuild the same small window.
 * GlobalMsgEvent messages then show, hide, animate, reposition or close it, and onDestroy undoes
 * each of these setups.
 */
package com.evvario.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.opensource.svgaplayer.SVGAImageView;
import com.evvario.common.manager.ActivityManager;
import com.evvario.common.network.entity.Event;
import com.evvario.common.view.CustomDialog;
import com.evvario.event.GlobalMsgEvent;
import com.evvario.manager.room.PullStreamRoomManager;
import com.evvario.ui.R;
import com.evvario.ui.activity.LoadingActivity;
import com.evvario.utils.EnterRoomUtils;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.widget.DragView;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : activity基类
 * </pre>
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set to this activity in onCreate and handed out by getLifecycleProvider; it stays null until
     * onCreate has run.
     */
    public WeakReference<LifecycleProvider> lifecycle;

    public ViewGroup mContentView;
    public RelativeLayout mViewStubContent;

    /*小窗口*/
    public View smallWindow;
    /**
     * Shared by all activities; 0 means no minimized room, which checkAddSmallView uses to skip
     * building the small window.
     */
    public static int smallViewRoomId;
    public static String smallViewCoverPhotoUrl;

    /*悬浮控制器容器*/
    public DragView rlDragView;
    /**
     * These views are found only when initSmallView first inflates the small window, so they are
     * null until then and are set together with smallWindow.
     */
    public SVGAImageView svga;
    public ImageView ivAvatar, ivClose;

    /*loading提示*/
    public CustomDialog loading;

    /**
     * 加载布局，用于子类加载
     */
    public abstract int onBindLayout();

    /**
     * 是否注册eventbus
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化监听事件
     */
    public void initListener() {
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // activity被系统销毁时跳转到LoadingActivity
        if (savedInstanceState != null) {
            // A non-null bundle means the activity is being recreated by the system;
            // LoadingActivity is started in a new task, but the rest of onCreate still runs.
            Intent intent = new Intent(this, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        /*初始化activity视图容器*/
        super.setContentView(R.layout.activity_root1);
        lifecycle = new WeakReference<>(this);
        // This is the framework content frame; initContentView later moves the
        // android.R.id.content id from it to mViewStubContent.
        mContentView = findViewById(android.R.id.content);

        /*初始化一个全局的loading*/
        loading = new CustomDialog(this, "正在加载...");

        /*初始化公共视图*/
        initCommonView();

        /*初始化自定义视图容器*/
        initContentView();

        /*注册eventbus事件*/
        if (isRegisterEventBus()) {
            // The same isRegisterEventBus check guards unregister in onDestroy, so an override
            // must return a constant value.
            EventBusUtils.register(this);
        }

        /*加入管理容器*/
        ActivityManager.getInstance().addActivity(this);

        /*判断是否显示小窗口*/
        checkAddSmallView();

        // The subclass hooks run last, so the content layout, the loading dialog and any restored
        // small window already exist when they are called.
        initView();
        initListener();
        initData();
    }

    /**
     * 初始化公共内容视图
     */
    public void initCommonView() {
        mViewStubContent = findViewById(com.evvario.ui.R.id.view_stub_content);
    }

    /**
     * 初始化视图容器
     *
     * @param layoutResId 视图id
     */
    private void initContentView(int layoutResId) {
        // The layout is inflated with attachToRoot false and added by hand, after the ids are
        // swapped so later lookups of android.R.id.content return the stub container and the old
        // frame gets -1 (no id).
        View parent = LayoutInflater.from(this).inflate(layoutResId, mViewStubContent, false);
        mViewStubContent.setId(android.R.id.content);
        mContentView.setId(-1);
        // Clearing first makes each call replace the previous layout, so calling setContentView
        // again swaps the screen instead of stacking layouts.
        mViewStubContent.removeAllViews();
        mViewStubContent.addView(parent);
    }

    /**
     * 初始化视图容器
     */
    public void initContentView() {
        /*初始化自定义视图容器*/
        initContentView(onBindLayout());
    }

    @Override
    public void setContentView(int layoutResID) {
        // Calls made before initCommonView has found the stub are ignored, which is why onCreate
        // uses super.setContentView for the root layout; later calls go through initContentView.
        if (mViewStubContent != null) {
            initContentView(layoutResID);
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is closed before the window goes away and then dropped; showLoading recreates
        // it if asked again.
        if (loading != null) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
        }

        // 解除SVG加载/资源占用
        if (smallWindow != null) {
            // svga is always set together with smallWindow in initSmallView, so it is non-null
            // here; the animation is stopped and the window detached before super.onDestroy.
            ImageLoadManager.stopSVGAImage(svga);
            svga.setVisibility(View.GONE);
            mViewStubContent.removeView(smallWindow);
        }

        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }
        // Pairs with addActivity in onCreate so ActivityManager stops tracking this activity.
        ActivityManager.getInstance().finishActivity(this);
    }

    /**
     * The dialog is recreated if onDestroy cleared it, and nothing is shown while the activity is
     * finishing; a dialog already on screen is dismissed and shown again.
     */
    public void showLoading(boolean isLoading) {
        if (loading == null) {
            loading = new CustomDialog(this, "正在加载...");
        }
        if (isFinishing()) {
            return;
        }
        if (isLoading) {
            if (loading.isShowing()) {
                loading.dismiss();
            }
            loading.show();
        } else {
            loading.dismiss();
        }
    }

    /**
     * Delivered on the main thread only while registered through isRegisterEventBus; null events
     * are dropped and subclasses react by overriding receiveEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventThread(Event event) {
        if (event != null)
            receiveEvent(event);
    }

    /**
     * Sticky delivery also hands over the latest sticky Event at registration; POSTING runs the
     * handler on the poster's thread, which may not be the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onStickyEventhThread(Event event) {
        if (event != null)
            receiveStickyEvent(event);
    }

    public void receiveEvent(Event event) {
    }

    public void receiveStickyEvent(Event event) {
    }

    /**
     * 返回生命周期回调
     */
    public LifecycleProvider getLifecycleProvider() {
        return lifecycle.get();
    }

    /**
     * 退出app
     */
    public void exit() {
        ActivityManager.getInstance().appExit(this, false);
    }

    /**
     * 当前页面是否显示小窗口，子类按需覆写
     */
    public boolean addInitSmallViewListener() {
        return false;
    }

    /**
     * Reached only while registered and when the subclass opts in; MINIMIZE_ROOM shows the window,
     * GONE_SMALL_WINDOW and EXIT_ROOM hide it, USER_SPEAK toggles the sound-wave animation,
     * REFRESH_LOCATION repositions it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleGlobalMsg(GlobalMsgEvent event) {
        /*当前页面中没有添加小窗口*/
        if (!addInitSmallViewListener()) {
            return;
        }

        if (event == null) {
            return;
        }

        switch (event.getType()) {
            case MINIMIZE_ROOM:
                /*展示小窗口*/
                GlobalMsgEvent.Data data = event.getData();
                initSmallView(data.getRoomid(), data.getCoverPhotoUrl());
                break;
            // Hiding resets the statics to 0 and empty, so activities created afterwards skip the
            // small window in checkAddSmallView; the view stays attached, only hidden.
            case GONE_SMALL_WINDOW:
                /*关闭小窗口*/
                if (smallWindow == null || smallWindow.getVisibility() == View.GONE) {
                    return;
                }
                smallWindow.setVisibility(View.GONE);
                ImageLoadManager.stopSVGAImage(svga);
                svga.setVisibility(View.GONE);
                smallViewRoomId = 0;
                smallViewCoverPhotoUrl = "";
                break;
            // Unlike GONE_SMALL_WINDOW this runs even if the window is already hidden, and it also
            // leaves the room through PullStreamRoomManager.
            case EXIT_ROOM:
                /*关闭小窗口*/
                if (smallWindow == null) {
                    return;
                }
                smallWindow.setVisibility(View.GONE);
                ImageLoadManager.stopSVGAImage(svga);
                svga.setVisibility(View.GONE);
                smallViewRoomId = 0;
                smallViewCoverPhotoUrl = "";
                PullStreamRoomManager.getInstance().exitRoom();
                break;
            case USER_SPEAK:
                /*更新小窗口声波动画*/
                if (smallWindow == null || smallWindow.getVisibility() == View.GONE) {
                    return;
                }
                GlobalMsgEvent.Data data1 = event.getData();
                // While the speaker talks the sound-wave SVGA asset is loaded and shown; otherwise
                // it is hidden and stopped.
                if (data1.isSpeaking()) {
                    svga.setVisibility(View.VISIBLE);
                    ImageLoadManager.loadSVGAImage(this, "audioroom/audio_room_speaking.svga", svga);
                } else {
                    svga.setVisibility(View.GONE);
                    ImageLoadManager.stopSVGAImage(svga);
                }
                break;
            case REFRESH_LOCATION:
                /*刷新小窗口位置*/
                if (smallWindow == null) {
                    return;
                }
                rlDragView.refreshViewLocation();
                break;
            default:
                break;
        }
    }

    /**
     * 初始化小窗口
     */
    private void initSmallView(final int roomId, String coverPhotoUrl) {
        /*创建&填充小窗口布局*/
        smallViewRoomId = roomId;
        smallViewCoverPhotoUrl = coverPhotoUrl;
        // The first call inflates the window and caches its child views; later calls reuse them,
        // making the window visible and resetting the sound-wave animation to hidden.
        if (smallWindow == null) {
            smallWindow = LayoutInflater.from(this).inflate(R.layout.layout_small_view, mViewStubContent, false);
            rlDragView = smallWindow.findViewById(R.id.rl_small_view_dragview);
            svga = smallWindow.findViewById(R.id.svga_small_view_sound_wave);
            ivAvatar = smallWindow.findViewById(R.id.iv_small_view_avatar);
            ivClose = smallWindow.findViewById(R.id.iv_small_view_close);
            mViewStubContent.addView(smallWindow);
        } else {
            smallWindow.setVisibility(View.VISIBLE);
            ImageLoadManager.stopSVGAImage(svga);
            svga.setVisibility(View.GONE);
        }
        // The drag container is repositioned each time the window is shown, whether newly built or
        // reused.
        rlDragView.refreshViewLocation();

        // 加载封面头像
        ImageLoadManager.loadImageCircle(this, coverPhotoUrl, ivAvatar);

        // The listener is set again on every call, so a tap always opens the room id passed most
        // recently.
        rlDragView.setOnDragViewClickListener(new DragView.OnDragViewClickListener() {
            @Override
            public void onDragViewClick(View view) {
                // 导航到房间
                EnterRoomUtils.toPullStreamActivity(BaseActivity.this, roomId);
            }
        });

        // 关闭小窗口
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through EventBus rather than hiding directly, so every registered
                // opted-in activity handles EXIT_ROOM in handleGlobalMsg.
                EventBus.getDefault().post(new GlobalMsgEvent(GlobalMsgEvent.Type.EXIT_ROOM));
            }
        });
    }

    /**
     * 检查是否添加小窗口，如果不添加跳出方法
     * 主要界面定义方法 {@link #addInitSmallViewListener()}
     */
    private void checkAddSmallView() {
        /*当前页面中没有添加小窗口*/
        if (!addInitSmallViewListener()) {
            // Example: after MINIMIZE_ROOM for room 12, a newly created activity that returns true
            // here finds smallViewRoomId 12 and builds the window with the stored cover URL.
            return;
        }
        if (smallViewRoomId == 0) {
            /*当前没有小窗口房间*/
            return;
        }

        /*开启小窗口功能*/
        initSmallView(smallViewRoomId, smallViewCoverPhotoUrl);
    }
}

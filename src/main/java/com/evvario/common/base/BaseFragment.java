/*
 * Inflates a shared root layout once per fragment instance, puts the subclass layout into its
 * content container, and reuses that view whenever the view is created again. onCreate sets up the
 * loading dialog, EventBus and a CompositeDisposable; onCreateView runs initView and initListener
 * only the first time. onViewCreated either calls initData at once or, when enableLazyData is on,
 * defers it to lazyLoad, which waits for the init, created and visible flags. A network error view
 * is inflated from a ViewStub on first use, and its refresh button hides it and reruns initData.
 */
package com.evvario.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.evvario.common.network.entity.Event;
import com.evvario.common.view.CustomDialog;
import com.evvario.ui.R;
import com.evvario.utils.EventBusUtils;
import com.evvario.views.NetErrorView;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     desc   : fragment基类
 * </pre>
 */
public abstract class BaseFragment extends RxFragment {

    public static final String TAG = BaseFragment.class.getSimpleName();
    public WeakReference<LifecycleProvider> lifecycle;

    public View mView;
    /**
     * Set by casting the host activity in onCreate, so the host must extend BaseActivity or the
     * cast throws ClassCastException.
     */
    public BaseActivity mActivity;
    public RelativeLayout mViewStubContent;
    public ViewStub mViewStubError;

    public CustomDialog loading;
    public NetErrorView mNetErrorView;

    /**
     * Set only in onCreate and cleared by lazyLoad, so lazy data loads at most once per fragment
     * instance.
     */
    public boolean isViewCreated = false;//view是否创建过
    public boolean isViewVisable = false;//view是否可见
    public boolean isInit = false;//是否初始化

    /**
     * Disposed in onDestroy, so anything added to it is cancelled when the fragment is destroyed.
     */
    public CompositeDisposable compositeDisposable;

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
    public abstract void initView(View view);


    /**
     * 初始化监听事件
     */
    public void initListener() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (BaseActivity) getActivity();

        /*注册eventbus*/
        if (isRegisterEventBus()) {
            EventBusUtils.register(this);
        }

        /*初始化dialog*/
        loading = new CustomDialog(getContext(), "正在加载...");

        /*view是否初次创建*/
        isViewCreated = true;

        /*注册Rxjava*/
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        /*是否初始化*/
        if (mView == null) {

            // 仅加载一次布局
            mView = inflater.inflate(R.layout.fragment_root2, container, false);

            /*初始化公共视图*/
            initCommonView(mView);

            /*初始化子类的View*/
            initView(mView);
            // This branch runs only when mView is null, so initView and initListener run once per
            // fragment instance, not on every view re-creation.
            initListener();

            /*是否初始化*/
            isInit = true;
        } else {

            //由于View只能存在一个父布局，移除操作
            ViewGroup parent = (ViewGroup) mView.getParent();
            // The cached view may still be attached to the container of the previous view; a view
            // can have only one parent, so it is detached before being returned again.
            if (parent != null) {
                parent.removeView(mView);
            }
        }
        return mView;
    }

    /**
     * 初始化公共View
     */
    public void initCommonView(View view) {
        mViewStubContent = view.findViewById(R.id.view_stub_content);
        mViewStubError = view.findViewById(R.id.view_stub_error);
        // The subclass layout goes into the container before lifecycle is set; subclasses
        // overriding initCommonView must keep both steps.
        initConentView(mViewStubContent);
        lifecycle = new WeakReference<>(this);
    }

    /**
     * 初始化自定义contentView
     *
     * @param parent 自定义页面的父Layout
     */
    public void initConentView(ViewGroup parent) {
        // attachToRoot true adds the subclass layout straight into the container, with the host
        // activity as inflation context.
        LayoutInflater.from(mActivity).inflate(onBindLayout(), parent, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 判断是否开启懒加载(开启懒加载则等待Fragment展现后再初始化数据)
        if (enableLazyData()) {
            // In lazy mode initData runs here only if the fragment is already marked visible;
            // otherwise setUserVisibleHint triggers it later.
            lazyLoad();
        } else {
            initData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        /*注销eventbus*/
        if (isRegisterEventBus()) {
            EventBusUtils.unregister(this);
        }

        /*注销rxjava*/
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public boolean enableLazyData() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isViewVisable = isVisibleToUser;
        // Example: lazy mode with the view built; the hint becomes true, lazyLoad sees all three
        // flags set, calls initData and clears the created and visible flags, so a later true hint
        // loads nothing.
        if (enableLazyData() && isViewVisable) {
            lazyLoad();
        }
    }

    public void showLoading(boolean isLoading) {
        if (loading == null) {
            loading = new CustomDialog(getContext(), "正在加载...");
        }
        // Unlike BaseActivity.showLoading, a dialog already on screen is not dismissed before
        // show.
        if (getActivity().isFinishing()) {
            return;
        }

        if (isLoading) {
            loading.show();
        } else {
            loading.dismiss();
        }
    }

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 延伸查找id的方法
     */
    public <T extends View> T findViewById(int id) {
        // Looks up only inside the fragment's cached view, so it works only after onCreateView has
        // set mView.
        return mView.findViewById(id);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventThread(Event event) {
        if (event != null)
            receiveEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onStickyEventhThread(Event event) {
        if (event != null)
            receiveStickyEvent(event);
    }

    public void receiveEvent(Event event) {
    }

    public void receiveStickyEvent(Event event) {
    }

    public LifecycleProvider getLifecycleProvider() {
        return lifecycle.get();
    }

    public void showNetWorkErrView(boolean isShow) {
        if (mNetErrorView == null) {
            // A ViewStub can be inflated only once; caching mNetErrorView ensures inflate runs
            // just on the first call.
            mNetErrorView = mViewStubError.inflate().findViewById(R.id.view_net_error);
            mNetErrorView.setRefreshBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BaseFragment.this.showNetWorkErrView(false);
                    BaseFragment.this.initData();
                }
            });
        }
        mNetErrorView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void lazyLoad() {
        // isInit guards against a visibility hint arriving before onCreateView has built the
        // views.
        if (isInit && isViewCreated && isViewVisable) {
            initData();
            isViewCreated = false;
            isViewVisable = false;
        }
    }

}

/*
 * Sets up process-wide services when the app starts, and exposes the running instance and its
 * context through static getters. A static block installs default header and footer factories for
 * every SmartRefreshLayout before any layout exists. onCreate then stores the statics and
 * initializes, in this order, crash reporting, the network layer, the ZegoLiveRoom SDK context and
 * the X5 web environment. A renderer is created lazily on demand and shared.
 */
package com.evvario.ui;

import android.app.Application;
import android.content.Context;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.evvario.common.network.RetrofitManager;
import com.evvario.views.BaseHeaders;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;

import org.cocos2dx.lib.Cocos2dxRenderer;

public class EvvaRioApp extends Application {
    /**
     * Assigned in onCreate, so getInstance and getContext return null if called before the
     * application has been created.
     */
    public static EvvaRioApp mApplication;
    static {
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(
                new DefaultRefreshHeaderCreator() {
                    @Override
                    public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                        return new BaseHeaders(context);
                    }
                });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Each footer gets a title text size of 20; the setter's result is returned
                // directly as the footer.
                return new ClassicsFooter(context).setTextSizeTitle(20.0F);
            }
        });
    }
    public static Context mContext;
    public boolean mIsCocosReady = false;
    public Cocos2dxRenderer g_render = null;

    public static Context getContext() {
        return mContext;
    }

    public static EvvaRioApp getInstance() {
        return mApplication;
    }

    /**
     * Creates the renderer on the first call and returns that same instance on later calls, for as
     * long as g_render is not replaced.
     */
    public Cocos2dxRenderer getRander()
    {
        if(g_render == null) {
            g_render = new Cocos2dxRenderer();
        }

        return g_render;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = EvvaRioApp.this;
        mContext = getApplicationContext();

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        RetrofitManager.init(this);
        //即构
        ZegoLiveRoom.setSDKContext(new ZegoLiveRoom.SDKContextEx() {

            @Override
            public String getSoFullPath() {
                return null;
            }

            @Override
            public String getLogPath() {
                return null;
            }

            @Override
            public Application getAppContext() {
                return EvvaRioApp.this;
            }

            @Override
            public IZegoLogHookCallback getLogHookCallback() {
                return null;
            }

            @Override
            public long getLogFileSize() {
                // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB log file size. Only this value and
                // the application are supplied; the other hooks return null.
                return 10485760L;
            }

            @Override
            public String getSubLogFolder() {
                return null;
            }
        });
        // Both callbacks are empty, so the app neither waits for nor reacts to the end of X5
        // initialization.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean arg0) {

            }
            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


}

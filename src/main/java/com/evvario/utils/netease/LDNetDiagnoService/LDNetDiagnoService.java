/*
 * Runs a network check on its own thread: device and app details, connectivity, then a DNS lookup
 * and a TCP connect test for each distinct domain. Text goes into mLog on the worker thread, and
 * each piece, each progress step and the final report are posted to the main thread through
 * mMainHandler. The volatile mIsRunning flag is shared between the two threads. execute starts a
 * run, stopNetDialogsis clears it, and every append, progress and loop step checks it. A stopped
 * run ends silently, with no finish callback.
 */
package com.evvario.utils.netease.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 网络诊断：在后台线程依次检查网络状态、对每个域名做 DNS 解析和 TCP 连接测试，
 * 过程文字和进度通过 LDNetDiagnoListener 在主线程回调，结束时回调完整报告
 */
public class LDNetDiagnoService {

    /**
     * TCP 连接测试次数与单次超时
     */
    public static final int CONNECT_TIMES = 3;
    /**
     * Milliseconds, passed to each Socket.connect call.
     */
    public static final int CONNECT_TIMEOUT = 6000;

    public Context mContext;
    public String mAppCode;
    public String mAppName;
    public String mAppVersion;
    public String mUid;
    public String mDeviceId;
    /**
     * Filled only through addDomain, so it holds no empty or repeated entries.
     */
    public List<String> mDomains = new ArrayList<>();
    public String mCarrierName;
    public String mISOCountryCode;
    public String mMobileCountryCode;
    public String mMobileNetCode;
    public LDNetDiagnoListener mListener;

    public boolean mIsUseJNICTrace;
    /**
     * Written by the caller's thread in execute and stopNetDialogsis and read by the worker.
     * volatile makes a stop visible to the running loop.
     */
    public volatile boolean mIsRunning;
    public Thread mThread;
    public Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only the worker thread appends to this. It is turned into the final report once the last
     * step is done.
     */
    public StringBuilder mLog = new StringBuilder();
    public int mCount;
    /**
     * Progress is reported as mCount of mTotal. mTotal is fixed in execute before the thread
     * starts.
     */
    public int mTotal;

    public LDNetDiagnoService(Context context, String theAppCode, String theAppName, String theAppVersion,
                              String theUID, String theDeviceID, String theDomain, String theOtherDomain,
                              String theCarrierName, String theISOCountryCode, String theMobileCountryCode,
                              String theMobileNetCode, LDNetDiagnoListener theListener) {
        this.mContext = context;
        this.mAppCode = theAppCode;
        this.mAppName = theAppName;
        this.mAppVersion = theAppVersion;
        this.mUid = theUID;
        this.mDeviceId = theDeviceID;
        addDomain(theDomain);
        addDomain(theOtherDomain);
        this.mCarrierName = theCarrierName;
        this.mISOCountryCode = theISOCountryCode;
        this.mMobileCountryCode = theMobileCountryCode;
        this.mMobileNetCode = theMobileNetCode;
        this.mListener = theListener;
    }

    private void addDomain(String domain) {
        // 两个地址相同时只诊断一次
        if (!TextUtils.isEmpty(domain) && !mDomains.contains(domain)) {
            mDomains.add(domain);
        }
    }

    /**
     * 本实现只做 DNS 解析和 TCP 连接测试，不做路由跟踪，标志仅记录在报告中
     */
    public void setIfUseJNICTrace(boolean use) {
        this.mIsUseJNICTrace = use;
    }

    /**
     * 开始诊断，立即返回
     */
    public void execute() {
        // A second call while a run is active is ignored. Once a run finishes it sets the flag
        // false, so execute can be called again.
        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        // 网络状态 1 步，每个域名 DNS + TCP 2 步
        mTotal = 1 + mDomains.size() * 2;
        mCount = 0;
        // Clears the previous run's report so it does not carry into this one.
        mLog.setLength(0);
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "LDNetDiagnoService");
        mThread.start();
    }

    /**
     * 停止诊断，之后不再回调
     */
    public void stopNetDialogsis() {
        // With the flag false, later append and progress calls do nothing, and the loops in
        // diagnose and diagnoseDomain exit at their next check.
        mIsRunning = false;
        // 已排队的回调也不再送达
        mListener = null;
        if (mThread != null) {
            // The worker is not joined, so a connect or DNS call already in progress can still run
            // to its own end.
            mThread.interrupt();
            mThread = null;
        }
    }

    private void diagnose() {
        // Created per run, and only the worker thread uses it.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        append("开始诊断...\n");
        append("诊断时间:\t" + format.format(new Date()) + "\n");
        append("应用code:\t" + mAppCode + "\n");
        append("应用名称:\t" + mAppName + "\n");
        append("应用版本:\t" + mAppVersion + "\n");
        append("用户id:\t" + mUid + "\n");
        if (!TextUtils.isEmpty(mDeviceId)) {
            append("设备id:\t" + mDeviceId + "\n");
        }
        append("机器类型:\t" + android.os.Build.MANUFACTURER + ":" + android.os.Build.MODEL + "\n");
        append("系统版本:\t" + android.os.Build.VERSION.RELEASE + "\n");
        if (!TextUtils.isEmpty(mCarrierName)) {
            append("运营商:\t" + mCarrierName + "\n");
        }
        if (!TextUtils.isEmpty(mISOCountryCode)) {
            append("ISOCountryCode:\t" + mISOCountryCode + "\n");
        }
        if (!TextUtils.isEmpty(mMobileCountryCode)) {
            append("MobileCountryCode:\t" + mMobileCountryCode + "\n");
        }
        if (!TextUtils.isEmpty(mMobileNetCode)) {
            append("MobileNetworkCode:\t" + mMobileNetCode + "\n");
        }
        if (mIsUseJNICTrace) {
            append("路由跟踪:\t未启用\n");
        }

        // 网络状态
        boolean isConnected = checkNetwork();
        progress();

        if (isConnected) {
            for (String domain : mDomains) {
                // Checked between domains so that a stop skips the remaining ones.
                if (!mIsRunning) {
                    return;
                }
                diagnoseDomain(domain);
            }
        }
        // A stop during the last domain must not produce a finish callback.
        if (!mIsRunning) {
            return;
        }
        append("\n网络诊断结束\n");
        // Cleared before the report is posted, so any later append or progress is dropped and
        // execute may start a new run.
        mIsRunning = false;
        // Copied now on the worker thread, so the posted callback reads a fixed string and not the
        // shared builder.
        final String log = mLog.toString();
        // 再排一次队：监听方在进度回调里经 Handler 转发的消息先于结束回调处理，结束状态不被进度覆盖
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.OnNetDiagnoFinished(log);
                        }
                    }
                });
            }
        });
    }

    private boolean checkNetwork() {
        append("\n诊断网络状态...\n");
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated the same as having no active network.
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                append("当前是否联网:\t已联网\n");
                append("当前联网类型:\t" + info.getTypeName() + "\n");
                return true;
            }
            append("当前是否联网:\t未联网\n");
            return false;
        } catch (Exception e) {
            // 无权限读取网络状态时按已联网继续诊断
            append("当前是否联网:\t未知(" + e.getMessage() + ")\n");
            return true;
        }
    }

    /**
     * 对一个域名做 DNS 解析和 TCP 连接测试
     */
    private void diagnoseDomain(String domain) {
        String host = domain;
        // Default port, used when the domain names none. It is also kept when parsing fails.
        int port = 80;
        try {
            if (domain.contains("://")) {
                URI uri = new URI(domain);
                host = uri.getHost();
                port = uri.getPort() > 0 ? uri.getPort() : ("https".equalsIgnoreCase(uri.getScheme()) ? 443 : 80);
            } else if (domain.contains(":")) {
                String hostPort = domain.contains("/") ? domain.substring(0, domain.indexOf('/')) : domain;
                int index = hostPort.lastIndexOf(':');
                host = hostPort.substring(0, index);
                port = Integer.parseInt(hostPort.substring(index + 1));
            } else if (domain.contains("/")) {
                host = domain.substring(0, domain.indexOf('/'));
            }
        } catch (Exception e) {
            // A bad URI or port number makes the whole domain string the host for the DNS lookup.
            host = domain;
        }

        append("\n诊断域名 " + host + "...\n");

        // DNS 解析
        InetAddress[] addresses = null;
        long start = System.currentTimeMillis();
        try {
            addresses = InetAddress.getAllByName(host);
            long time = System.currentTimeMillis() - start;
            StringBuilder sb = new StringBuilder();
            for (InetAddress address : addresses) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(address.getHostAddress());
            }
            append("DNS解析结果:\t" + sb + " (" + time + "ms)\n");
        } catch (Exception e) {
            append("DNS解析结果:\t解析失败 " + e.getMessage() + "\n");
        }
        // The DNS step counts toward progress even when the lookup failed.
        progress();

        // A stop during the DNS lookup skips the TCP test and its progress step.
        if (!mIsRunning) {
            return;
        }

        // TCP 连接
        if (addresses == null || addresses.length == 0) {
            append("TCP连接测试:\t跳过(无可用地址)\n");
        } else {
            // Only the first resolved address is tested.
            InetAddress address = addresses[0];
            append("开始TCP连接测试 " + address.getHostAddress() + ":" + port + "...\n");
            int success = 0;
            long sum = 0;
            // Each try uses a new socket, closed in finally, and the loop ends early once the run
            // is stopped.
            for (int i = 0; i < CONNECT_TIMES && mIsRunning; i++) {
                Socket socket = new Socket();
                long begin = System.currentTimeMillis();
                try {
                    socket.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                    long time = System.currentTimeMillis() - begin;
                    success++;
                    sum += time;
                    append((i + 1) + "'s time=" + time + "ms\n");
                } catch (Exception e) {
                    append((i + 1) + "'s 连接失败 " + e.getMessage() + "\n");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (success > 0) {
                // Integer mean over successful tries only. Example: 100, 120 and 131 ms give 351/3
                // = 117 ms.
                append("TCP连接测试结果:\t成功 " + success + "/" + CONNECT_TIMES + "，平均 " + (sum / success) + "ms\n");
            } else {
                append("TCP连接测试结果:\t失败\n");
            }
        }
        progress();
    }

    private void append(final String text) {
        // After a stop nothing is recorded or sent.
        if (!mIsRunning) {
            return;
        }
        mLog.append(text);
        // One post per piece of text. mListener is read when the runnable runs, so pieces still
        // queued when stopNetDialogsis clears it are dropped.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.OnNetDiagnoUpdated(text);
                }
            }
        });
    }

    private void progress() {
        if (!mIsRunning) {
            return;
        }
        mCount++;
        // Copied into finals so each posted callback reports the step count at the time of
        // posting, not a later value.
        final int count = mCount;
        final int total = mTotal;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.OnNetDialogProgrss(count, total);
                }
            }
        });
    }
}

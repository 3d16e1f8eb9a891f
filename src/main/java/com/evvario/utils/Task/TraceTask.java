/*
 * Runs a route trace through LDNetDiagnoService and passes its listener callbacks to the screen.
 * Log updates are appended to resultTextView on the view's thread, and progress counts go through
 * handler into tv_cope_newwork_info. When the trace finishes, tv_cope_newwork_info becomes a
 * button that copies the full log to the clipboard. doTask runs execRunnable on the calling
 * thread, and onDestory stops the service only if it has been created.
 */
package com.evvario.utils.Task;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.evvario.ui.R;
import com.evvario.ui.EvvaRioApp;
import com.evvario.utils.CommonData;
import com.evvario.utils.Utils;
import com.evvario.utils.netease.LDNetDiagnoService.DeviceUtils;
import com.evvario.utils.netease.LDNetDiagnoService.LDNetDiagnoListener;
import com.evvario.utils.netease.LDNetDiagnoService.LDNetDiagnoService;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 路由跟踪任务
 */
public class TraceTask extends BaseTask implements LDNetDiagnoListener {

    /**
     * Holds the same view as BaseTask.resultTextView, since both are set from the same constructor
     * argument; updateResultRunnable reads the base field.
     */
    public TextView resultTextView;

    public String javaUrl;
    public String phpUrl;
    public LDNetDiagnoService _netDiagnoService;
    public Activity context;
    public TextView tv_cope_newwork_info;

    public TraceTask(Activity context, String javaUrl, String phpUrl, TextView resultTextView, TextView tv_cope_newwork_info) {
        super(javaUrl, phpUrl, resultTextView);
        this.context = context;
        this.javaUrl = javaUrl;
        this.phpUrl = phpUrl;
        this.resultTextView = resultTextView;
        this.tv_cope_newwork_info = tv_cope_newwork_info;
    }

    @Override
    public void OnNetDiagnoFinished(final String log) {
        tv_cope_newwork_info.setBackgroundResource(R.drawable.shape_cope_network_info);
        tv_cope_newwork_info.setText(R.string.copy_diagnostic_reports);
        tv_cope_newwork_info.setTextColor(EvvaRioApp.getContext().getResources().getColor(R.color.WhiteColor));
        Utils.showToast(R.string.diagnostic_completion);
        // The click handler keeps the log passed to this callback, so each click copies that whole
        // report rather than the text shown in resultTextView.
        tv_cope_newwork_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("text", log);
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Utils.showToast(R.string.copied_to_the_shear_plate);
            }
        });
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        // Posting moves the append onto the view's thread, whatever thread the service reports
        // from.
        resultTextView.post(new updateResultRunnable(log));
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void OnNetDialogProgrss(int count, int total) {
        Message msg = new Message();
        // The text is the label, then count, then total. With count 5 and total 30 it shows
        // "<label> 5/30".
        msg.obj = EvvaRioApp.getContext().getString(R.string.process_of_testing)+" "+count+"/"+total;
        handler.sendMessage(msg);
    }

    /**
     * Created with the constructing thread's looper, so the progress text is set on that thread
     * whichever thread calls OnNetDialogProgrss.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            tv_cope_newwork_info.setText((String) msg.obj);
        }
    };

    public void setResult(String log) {
        // Greedy match from just after "rom " up to the last blank line: for "Trace from
        // host\nhop1\n\nend" it yields "host\nhop1". With no match, nothing is appended.
        String pattern = "(?<=rom )[\\w\\W]+(?=\\n\\n)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(log);
        if (m.find()) {
            resultTextView.post(new updateResultRunnable(m.group(0) + "\n"));
        }
    }


    public Runnable execRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                // Uses the application context and this task as the listener; the login info's
                // show id is passed in as text.
                _netDiagnoService = new LDNetDiagnoService(context.getApplicationContext(), "Network Diagnosis",
                        DeviceUtils.getAppName(context), DeviceUtils.getVersion(context), CommonData.newInstance().getLoginInfo().getShowId() + "", "", javaUrl, phpUrl, "", "", "", "", TraceTask.this);
                _netDiagnoService.setIfUseJNICTrace(true);
                _netDiagnoService.execute();
            } catch (Exception e) {
                // Any failure while building or starting the service is shown as text in the
                // result view instead of being thrown.
                resultTextView.post(new updateResultRunnable(e.toString() + "\n"));
            }
        }
    };

    @Override
    public Runnable getExecRunnable() {
        return execRunnable;
    }

    public void onDestory() {
        if (null != _netDiagnoService) {
            _netDiagnoService.stopNetDialogsis();
        }
    }
}

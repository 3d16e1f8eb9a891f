/*
 * Runs a diagnostic tool and streams its text into a TextView. doTask clears the view, stamps both
 * the view and this task with a fresh time-based tag, then runs the subclass's runnable: on the
 * calling thread for TraceTask, on a new thread otherwise. updateResultRunnable appends text only
 * while the view still carries this task's tag.
 */
package com.evvario.utils.Task;

import android.widget.TextView;

/**
 * 网络诊断模块虽然实现了不同的工具，但仍然可以抽取一些公用接口
 * 在此将doTask作为实现不同工具的入口，每个工具按照自身特点实现自己的请求和解析
 */
public abstract class BaseTask {

    public String javaUrl;
    public String phpUrl;
    public TextView resultTextView;
    /**
     * 涉及多线程操作，此处用于使线程不一致性操作无效
     */
    public String tag;

    public BaseTask(String javaUrl, String phpUrl, TextView resultTextView) {
        this.javaUrl = javaUrl;
        this.phpUrl = phpUrl;
        this.resultTextView = resultTextView;
    }

    /**
     * 标准化流程，初始化textview，建立任务
     */
    public void doTask() {
        resultTextView.setText("");
        //异步请求，使用tag联系起来
        tag = System.currentTimeMillis() + "";
        resultTextView.setTag(tag);

        Runnable runnable = getExecRunnable();
        if (this instanceof TraceTask) {
            runnable.run();
        } else {
            new Thread(runnable).start();
        }
    }
    public abstract Runnable getExecRunnable();


    public class updateResultRunnable implements Runnable {
        public String resultString;
        public updateResultRunnable(String resultString) {
            this.resultString = resultString;
        }
        @Override
        public void run() {
            if (resultTextView != null) {
                Object requestTag = resultTextView.getTag();
                // A later doTask on the same view replaces the view's tag, so text still arriving
                // from an older run is dropped instead of being mixed into the new output.
                if (requestTag.equals(tag)) {
                    resultTextView.append(resultString);
                    resultTextView.requestFocus();
                }
            }
        }
    }


}

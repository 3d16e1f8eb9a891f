/*
 * Network diagnosis screen that shows a checking state, then hands both API base URLs and both
 * result TextViews to TraceTask, which writes its output into those views. The back icon is the
 * only click handled, and it simply finishes the activity.
 */
package com.evvario.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.config.API;
import com.evvario.ui.R;
import com.evvario.utils.Task.TraceTask;

/**
 * Diagnosis screen: initData starts a TraceTask against the API hosts, and onDestroy calls its
 * onDestory.
 */
public class NetWorkDiagnosisActivity extends BaseActivity implements View.OnClickListener {

    public ImageView iv_network_back;
    public TextView tv_result, tv_cope_newwork_info;
    public TraceTask pingTask;


    @Override
    public int onBindLayout() {
        return R.layout.activity_networkdiagnosis;
    }


    @Override
    public void initView() {
        iv_network_back = findViewById(R.id.iv_network_back);
        tv_result = findViewById(R.id.tv_result);
        tv_cope_newwork_info = findViewById(R.id.tv_cope_newwork_info);
        iv_network_back.setOnClickListener(this);
        // The copy-info view starts in the testing styling, with its text, color and checking
        // background set before the task runs.
        tv_cope_newwork_info.setText(R.string.process_of_testing);
        tv_cope_newwork_info.setTextColor(getResources().getColor(R.color.network_check_result_color));
        tv_cope_newwork_info.setBackgroundResource(R.drawable.shape_cope_network_info_checking);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_network_back:
                NetWorkDiagnosisActivity.this.finish();
                break;
        }
    }

    @Override
    public void initData() {
        getDiagnoUrls();
    }

    private void getDiagnoUrls() {
        tv_cope_newwork_info.setVisibility(View.VISIBLE);
        pingTask = new TraceTask(this, API.BASEJAVATURL, API.BASEURL, tv_result, tv_cope_newwork_info);
        pingTask.doTask();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // pingTask is only assigned in initData, so the null check covers a destroy that happens
        // before that point.
        if (pingTask != null) {
            pingTask.onDestory();
        }
    }

}

/*
 * Lets the user edit one profile text, a nickname or an introduction, chosen by the modifyKey
 * extra, with the current text passed in the value extra. Confirm sends the trimmed text with the
 * logged-in uid to the server; on status 0 it posts an event with the key and new value and
 * closes. Unchanged text sends nothing, and an empty nickname is refused with a toast.
 */
package com.evvario.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.entity.Event;
import com.evvario.common.network.model.common.MyModel;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.EventBusUtils;
import com.evvario.utils.Utils;

import shared.support.response.helper.ResponseHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class IntroActivity extends BaseActivity implements View.OnClickListener {
    public ImageView iv_intro_back;
    public TextView intro_title;
    public TextView tv_intro_determine;
    public EditText et_intro;
    public Intent intent;
    public String value;
    /**
     * Compared against UserDetailActivity's constants and also sent to the server as the field
     * being changed; equals is called on it, so the extra must be present.
     */
    public String modifyKey;

    @Override
    public int onBindLayout() {
        return R.layout.activity_intro;
    }

    @Override
    public void initView() {
        iv_intro_back = findViewById(R.id.iv_intro_back);
        intro_title = findViewById(R.id.intro_title);
        tv_intro_determine = findViewById(R.id.tv_intro_determine);
        et_intro = findViewById(R.id.et_intro);

        iv_intro_back.setOnClickListener(this);
        tv_intro_determine.setOnClickListener(this);

        intent = getIntent();
        value = intent.getStringExtra("value");
        modifyKey = intent.getStringExtra("modifyKey");

        // Only the two known keys set a title; any other key keeps the layout's default title.
        if (modifyKey.equals(UserDetailActivity.NICKNAME)) {
            intro_title.setText("修改昵称");

        } else if (modifyKey.equals(UserDetailActivity.INTRO)) {
            intro_title.setText("简介");
        }
        et_intro.setText(value);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_intro_back:
                finish();
                break;
            case R.id.tv_intro_determine:
                // The comparison uses the trimmed text, so value "Tom" and input " Tom " return
                // without a request.
                if (et_intro.getText().toString().trim().equals(value)) return;
                String text = et_intro.getText().toString().trim();
                // An empty introduction is allowed; only the nickname must be non-empty.
                if (text.equals("") && modifyKey.equals(UserDetailActivity.NICKNAME)) {
                    Utils.showToast("昵称不能为空");
                    return;
                }
                changeUserDetail();
                break;
        }
    }

    private void changeUserDetail() {
        final String newValue = et_intro.getText().toString().trim();

        MyModel.newInstance()
                .changeUserDetailInfo(CommonData.newInstance().getLoginInfo().getUid() + "", modifyKey, newValue)
                .compose(RxAdapter.bindUntilEvent(getLifecycleProvider()))
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> rep) {
                        int status = rep.getStatus().getStatuscode();
                        // handleResponse runs for every status, before the success check below.
                        ResponseHelper.handleResponse(rep);
                        if (status == 0) {
                            //更改本地的数据
                            value = newValue;
                            // Event type 5 carries the key and new value to listeners elsewhere,
                            // then the screen closes.
                            EventBusUtils.sendEvent(new Event<>(5, modifyKey, value));
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failure leaves the screen open with the edited text, so the user can
                        // confirm again.
                        ResponseThrowable error = (ResponseThrowable) e;
                        Utils.showToast(error.message);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

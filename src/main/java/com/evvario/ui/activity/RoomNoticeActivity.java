/*
 * Edits the notice text of the room given by the "roomId" extra. initData loads the current notice
 * with a GET and puts it in the edit box with the cursor at the end. The save button sends the
 * box's text with a POST and closes the screen only when the server reports status 0. A Timer
 * toggles the soft keyboard 100 ms after initView, and the finish override hides it again.
 * onDestroy cancels the Timer so a task that has not yet run is dropped. Both requests pass
 * through the same exception and scheduler transformers and report failures as toasts.
 */
package com.evvario.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.ResponseThrowable;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.RoomNoticeInfo;
import com.evvario.ui.R;
import com.evvario.utils.Utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class RoomNoticeActivity extends BaseActivity implements View.OnClickListener {
    public EditText etRoomNotice;
    /**
     * Room id from the "roomId" extra, 0 when absent. It fills the "{roomid}" path placeholder and
     * is also passed to each service call.
     */
    public int roomId;
    public Timer timer;

    @Override
    public int onBindLayout() {
        return R.layout.activity_room_notice;
    }

    @Override
    public void initView() {
        roomId = getIntent().getIntExtra("roomId", 0);
        ImageView backImg = findViewById(R.id.iv_back);
        TextView titleT = findViewById(R.id.tv_nav_right);
        etRoomNotice = findViewById(R.id.et_room_notice);
        // The task runs on the Timer's own thread after 100 ms and toggles the soft keyboard,
        // which brings it up over the edit box without a tap when it is hidden.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) etRoomNotice.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
        titleT.setVisibility(View.VISIBLE);
        // The navigation bar's right-hand text becomes the save button, which onClick handles.
        titleT.setText(R.string.save);
        backImg.setOnClickListener(this);
        titleT.setOnClickListener(this);
    }

    @Override
    public void initData() {
        getRoomNotice();
    }

    public void getRoomNotice() {
        // The builder replaces "{roomid}" in the path template with the id, and its result map is
        // passed to the service together with the id.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_GET, "v2/yrooms/audio/{roomid}/notice").setQuery("{roomid}", roomId + "").build();
        RetrofitManager.getInstance().getService(LiveService.class)
                .getRoomNotice(roomId, builder.getResultMap())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<RoomNoticeInfo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<RoomNoticeInfo> entity) {
                        // Status 0 means success. Any other code shows the server's message and
                        // leaves the edit box as it is.
                        if (entity.getStatus().statuscode == 0) {
                            String noticeText = entity.data.getStr();
                            etRoomNotice.setText(noticeText);
                            // The cursor moves to the end only for non-empty text, so setSelection
                            // always gets a valid position.
                            if (!TextUtils.isEmpty(noticeText))
                                etRoomNotice.setSelection(noticeText.length());
                        } else {
                            Utils.showToast(entity.status.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The cast expects the error to arrive as a ResponseThrowable. A failed
                        // load shows its message and then closes the screen.
                        Utils.showToast(((ResponseThrowable) e).message);
                        finish();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_nav_right:
                // Sends the text exactly as typed, untrimmed and possibly empty.
                updateRoomNotice(etRoomNotice.getText().toString());
                break;
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard using the edit box's window token before closing. Both the back arrow
        // and a successful save end here, so both are covered.
        InputMethodManager inputManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etRoomNotice.getWindowToken(), 0);
        super.finish();
    }

    public void updateRoomNotice(String notice) {
        // The request body carries the notice and the room id as parameters, and the id also fills
        // the path.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/audio/{roomid}/notice")
                .setParams("notice", notice)
                .setParams("roomId", roomId)
                .setQuery("{roomid}", roomId + "")
                .build();
        RetrofitManager.getInstance().getService(LiveService.class)
                .updateRoomNotice(roomId, builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseRep<Object> entity) {
                        // Only a status 0 reply closes the screen. Otherwise the message is shown
                        // and the typed text stays for another try.
                        if (entity.getStatus().statuscode == 0) {
                            finish();
                        } else {
                            Utils.showToast(entity.status.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On a transport error the screen stays open with the typed text.
                        Utils.showToast(((ResponseThrowable) e).message);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops the keyboard task if the screen is destroyed within its 100 ms delay.
        // Clearing the field makes any later call skip this block.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}

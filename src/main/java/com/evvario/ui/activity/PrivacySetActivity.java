/*
 * Lists the state of five app permissions and links to the system permission page, the privacy
 * policy and account cancellation. updatePermissionsState sets each row's label to the opened
 * string or the to-set-up string for phone state, camera, storage, audio and location. It runs in
 * initView, on every onResume, and after a canceled result for one request code, so the labels
 * update after the user returns from settings. All five permission rows open the same permission
 * page.
 */
package com.evvario.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.PermissionHelper.PermissionPageUtils;
import com.evvario.common.base.BaseActivity;
import com.evvario.ui.R;

public class PrivacySetActivity extends BaseActivity implements View.OnClickListener{

    public ImageView iv_privacy_back;
    public RelativeLayout rlPhone;
    public TextView tvPhoneState;
    public RelativeLayout rlCamera;
    public TextView tvCameraState;
    public RelativeLayout rlFileStore;
    public TextView tvFileStoreState;
    public RelativeLayout rlRecordAudio;
    public TextView tvRecordAudioState;
    public RelativeLayout rlLocation;
    public TextView tvLocationState;
    public TextView tvRule;
    public RelativeLayout rl_log_off;

 
    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        iv_privacy_back=findViewById(R.id.iv_privacy_back);
        rlPhone=findViewById(R.id.rl_phone);
        tvPhoneState=findViewById(R.id.tv_phone_state);
        rlCamera=findViewById(R.id.rl_camera);
        tvCameraState=findViewById(R.id.tv_camera_state);
        rlFileStore=findViewById(R.id.rl_file_store);
        tvFileStoreState=findViewById(R.id.tv_file_store_state);
        rlRecordAudio=findViewById(R.id.rl_record_audio);
        tvRecordAudioState=findViewById(R.id.tv_record_audio_state);
        rlLocation=findViewById(R.id.rl_location);
        tvLocationState=findViewById(R.id.tv_location_state);
        tvRule=findViewById(R.id.tv_rule);
        rl_log_off=findViewById(R.id.rl_log_off);


        // The method references send every row through the single switch in onClick.
        iv_privacy_back.setOnClickListener(this::onClick);
        rlPhone.setOnClickListener(this::onClick);
        rlCamera.setOnClickListener(this::onClick);
        rlFileStore.setOnClickListener(this::onClick);
        rlRecordAudio.setOnClickListener(this::onClick);
        rlLocation.setOnClickListener(this::onClick);
        tvRule.setOnClickListener(this::onClick);
        rl_log_off.setOnClickListener(this::onClick);

        updatePermissionsState();

    }

    @Override
    public int onBindLayout() {
        return R.layout.activity_privacy;
    }


    /**
     * Checks each permission with checkSelfPermission and shows the granted or the to-set-up
     * string; below API level M the checks are skipped and the labels keep their layout text.
     */
    private void updatePermissionsState() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // One local holds all five results, and each check overwrites it before its label is
            // set.
            int hasWriteStoragePermission = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                tvPhoneState.setText(R.string.to_set_up);
            }else{
                tvPhoneState.setText(R.string.opened);
            }

            hasWriteStoragePermission = checkSelfPermission(Manifest.permission.CAMERA);
            if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                tvCameraState.setText(R.string.to_set_up);
            }else{
                tvCameraState.setText(R.string.opened);
            }

            hasWriteStoragePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                tvFileStoreState.setText(R.string.to_set_up);
            }else{
                tvFileStoreState.setText(R.string.opened);
            }

            hasWriteStoragePermission = checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                tvRecordAudioState.setText(R.string.to_set_up);
            }else{
                tvRecordAudioState.setText(R.string.opened);
            }

            hasWriteStoragePermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if(hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED){
                tvLocationState.setText(R.string.to_set_up);
            }else{
                tvLocationState.setText(R.string.opened);
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_privacy_back:
                finish();
                break;
            case R.id.rl_phone:
            case R.id.rl_camera:
            case R.id.rl_file_store:
            case R.id.rl_record_audio:
            case R.id.rl_location:
                // Every permission row opens the same settings page; no permission is requested
                // from here.
                PermissionPageUtils permissionPageUtils = new PermissionPageUtils(this);
                permissionPageUtils.jumpPermissionPage();
                break;
            case R.id.tv_rule:
                // Opens the privacy policy in HtmlDisplayActivity with type 2 and the title
                // hidden.
                Intent intent = new Intent(this, HtmlDisplayActivity.class);
                intent.putExtra("url", "https://pics.app.example/clause/privacyPolicy.html");
                intent.putExtra("type", 2);
                intent.putExtra("showTitle", false);
                startActivity(intent);
                break;
            case R.id.rl_log_off:
                Intent cancellationintent=new Intent(this,CancellationActivity.class);
                startActivity(cancellationintent);
                break;

            default:
                ;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a canceled result with request code 10000 refreshes the labels here; onResume also
        // refreshes, so either path brings them up to date.
        if (Activity.RESULT_CANCELED == resultCode) {
            // returning from the app's permission settings page
            if (10000 == requestCode) {
                updatePermissionsState();
            }
        }
    }

    @Override
    public void onResume() {
        // Refreshing here picks up permissions the user changed in system settings while this
        // screen was in the background.
        updatePermissionsState();
        super.onResume();
    }
}

/*
 * Builds and drives a bottom dialog that lists users who applied for a mic slot. showDialog
 * inflates the view through getView, which binds the adapter to audioChatBeanList and starts a
 * header refresh. onHeaderRefresh asks MicroModel for the list, and addAllList refills the shared
 * list in place, updates the empty state and title, then notifies the adapter. Replies that arrive
 * after the dialog has closed are dropped. dialog_type picks the title and button variant, type 2
 * also showing the current user's queue position, and audioRoomType 2 hides the list in favour of
 * the off state.
 */
package com.evvario.manager.room;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvario.entity.ApplyMicroBean;
import com.evvario.entity.ApplyMicroInfo;
import com.evvario.listener.OnApplyMicroClickListener;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.ui.adapter.ApplyMicroAdapter;
import com.evvario.utils.DensityUtil;
import com.evvario.widget.LoadingMoreView;
import com.evvario.widget.MyDialog;
import com.evvario.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 上麦申请列表
 */
public class MicroApplyListManager implements PullToRefreshView.OnHeaderRefreshListener {
    public PullToRefreshView lv_refresh_bg;//刷新布局
    public ListView lv_audiochat_list;
    public TextView lianmai_title_num;//连麦个数
    public ImageView lianmai_off_image;
    public TextView lianmai_off_text;
    public LinearLayout ll_lianmai_empty;
    public Button btn_cancel_invite;
    public View footerView;
    public LoadingMoreView moreView;//底部加载尾部
    public MyDialog applylistDialog;
    public MyDialog changeChatDialog;//修改上麦模式对话框
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    public List<ApplyMicroBean> audioChatBeanList = new ArrayList<>();//连麦者列表
    public ApplyMicroAdapter mAdapter;//连麦列表适配器
    public int dialog_type;//申请上麦列表类型
    public RoomActivity mActivity;
    /**
     * Each manager creates its own MicroModel for the apply-list request.
     */
    public MicroModel microModel ;

    public void dismissDialog(){

        // isShowing covers the null case, so this can be called before any dialog was shown.
        if (isShowing()) {
            applylistDialog.dismiss();
        }
    }

    public MicroApplyListManager(RoomActivity activity){
        mActivity = activity;
        microModel = new MicroModel(activity) ;
    }

    public View getView(Activity activity, int dialog_type , int audioRoomType, final OnApplyMicroClickListener mClickListener)
    {
        this.dialog_type = dialog_type;
        View dialog_lianmai_view = LayoutInflater.from(activity).inflate(R.layout.layout_lianmai_list,null);
        lianmai_title_num = (TextView)dialog_lianmai_view.findViewById(R.id.lianmai_title_num);
        lianmai_off_image = (ImageView)dialog_lianmai_view.findViewById(R.id.lianmai_off_image);
        lianmai_off_text = (TextView)dialog_lianmai_view.findViewById(R.id.lianmai_off_text);
        ll_lianmai_empty = (LinearLayout)dialog_lianmai_view.findViewById(R.id.ll_lianmai_empty);
        btn_cancel_invite = (Button)dialog_lianmai_view.findViewById(R.id.btn_cancel_invite);
        lv_audiochat_list = (ListView)dialog_lianmai_view.findViewById(R.id.chat_apply_list);
        lv_refresh_bg = (PullToRefreshView) dialog_lianmai_view.findViewById(R.id.lv_refresh_bg);

        btn_cancel_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button reports a blank ApplyMicroBean, so the listener must tell this
                // click apart by its view.
                mClickListener.onItemClick(view ,new ApplyMicroBean());
            }
        });

        lv_refresh_bg.setOnHeaderRefreshListener(this);
        lv_refresh_bg.setHeaderBackgroundColor(activity.getResources().getColor(R.color.transparent));
        lv_refresh_bg.setHeaderTextColor("#ffffff");
        mAdapter = new ApplyMicroAdapter(activity, audioChatBeanList ,dialog_type ,mClickListener);
        lv_audiochat_list.setAdapter(mAdapter);

        /**操作按钮的状态*/
        setBtnState(audioRoomType);

        moreView = new LoadingMoreView(activity);
        footerView = moreView.getLoadingView();
        footerView.setVisibility(View.GONE);
        lv_audiochat_list.addFooterView(footerView);

        // Starts a header refresh, the same call refreshData uses to reload the list.
        lv_refresh_bg.headerRefreshing();
        return dialog_lianmai_view;
    }

    /**
     * 按钮的状态
     */
    private void setBtnState(int audioRoomType) {

        // Type 2 shows the off icon and title, hides the list and always shows the empty block,
        // whatever the list holds.
        if(audioRoomType == 2){
            lianmai_off_image.setImageResource(R.mipmap.icon_lianmai_off);
            lianmai_off_text.setText(R.string.tex_lianmai_off);
            lianmai_title_num.setText(mActivity.getString(R.string.tex_dialog_lianmai_title));
            if(lv_refresh_bg != null){
                lv_refresh_bg.setVisibility(View.GONE);
            }
            ll_lianmai_empty.setVisibility(View.VISIBLE);
        }else{
            lianmai_off_image.setImageResource(R.mipmap.icon_lianmai_on);
            lianmai_off_text.setText(R.string.tex_lianmai_nobody);
            if(lv_refresh_bg != null){
                lv_refresh_bg.setVisibility(View.VISIBLE);
            }
            // Otherwise the empty block appears only while the list has no entries.
            if(audioChatBeanList.size() != 0){
                ll_lianmai_empty.setVisibility(View.GONE);
            }else{
                ll_lianmai_empty.setVisibility(View.VISIBLE);
            }
        }

        // Types 0 and 1 hide the cancel button; any other type shows it and overrides the title,
        // which addAllList overwrites again for type 2.
        if(dialog_type == 0 || dialog_type == 1){
            btn_cancel_invite.setVisibility(View.GONE);
        }else{
            btn_cancel_invite.setVisibility(View.VISIBLE);
            lianmai_title_num.setText(mActivity.getString(R.string.tex_dialog_lianmai_waiting));
        }
    }

    public void showDialog(Activity activity,int dialog_type,int audioRoomType ,final OnApplyMicroClickListener mClickListener){
        applylistDialog = new MyDialog();
        applylistDialog.setCanceledOnTouchOutside(true);
        // getView runs again on each call, so the view, adapter and footer are rebuilt; the dialog
        // is 320dp high.
        applylistDialog.showCustomDialog(activity,getView(activity,dialog_type,audioRoomType,mClickListener),1,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(320),0,R.style.dialog_transparent);
    }

    public boolean isShowing(){
        if(applylistDialog == null){
            return false ;
        }else{
            return applylistDialog.isShowing();
        }
    }

    public ApplyMicroAdapter getmAdapter() {
        return mAdapter;
    }


    //刷新..
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {

        // Ends the refresh animation right away, before the request returns.
        lv_refresh_bg.onHeaderRefreshComplete();
        if(microModel != null){
            microModel.getMicroApplyList(new MicroModel.IMicroCallback() {
                @Override
                public void result(Object o) {

                    // The result is cast to ApplyMicroInfo, the type this callback expects from
                    // getMicroApplyList.
                    handlerApplylist((ApplyMicroInfo)o);
                }
            });
        }

    }

    public void refreshData(){
        if(isShowing()){
            lv_refresh_bg.headerRefreshing();
        }
    }

    public void handlerApplylist(ApplyMicroInfo data){

        // Results are used only while the dialog is showing; otherwise they are discarded.
        if(isShowing()){
            addAllList(data);
        }
    }

    public void addAllList(ApplyMicroInfo info) {

        List<ApplyMicroBean> entities = info.getEntities();

        lv_refresh_bg.onHeaderRefreshComplete();

        // Clears the old entries so each refresh replaces the list rather than appending to it.
        if (audioChatBeanList.size() > 0) {
            audioChatBeanList.clear();
        }

        audioChatBeanList.addAll(entities);
        // Runs after the refill so the empty block reflects the new size, using the room's current
        // audioRoomType.
        setBtnState(mActivity.mRoomInfo.getAudioRoomType());

        if(dialog_type == 2){//显示自己在申请列表中的排序
            // The loop keeps the last index whose uid matches the logged-in user, and the title
            // shows it one-based: index 2 shows 3, and no match shows 0.
            int temp = -1;
            for(int i=0;i<audioChatBeanList.size();i++){
                if(audioChatBeanList.get(i).getUid() == mActivity.loginInfo.getUid()){
                    temp = i ;
                }
            }
            lianmai_title_num.setText(mActivity.getString(R.string.tex_dialog_lianmai_msg) + (temp + 1));

        }
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 显示修改聊天类型对话框
     */
    public void showChangeTypeDialog(boolean type){
        changeChatDialog = new MyDialog();

        View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_change_chat_type, null);
        TextView tvMessage = (TextView)view.findViewById(R.id.tv_change_chat_message);
        TextView tvCancel = (TextView)view.findViewById(R.id.tv_change_chat_cancel);
        TextView tvCorrect = (TextView)view.findViewById(R.id.tv_change_chat_correct);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeChatDialog.dismiss();
            }
        });

        tvCorrect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeChatDialog.dismiss();
            }
        });

        // true selects the single-chat message, false the multi-chat message.
        tvMessage.setText(type?mActivity.getString(R.string.tex_change_chat_single):mActivity.getString(R.string.tex_change_chat_multi));

        changeChatDialog.setCanceledOnTouchOutside(false);
        changeChatDialog.showCustomDialog(mActivity, view, 1,
                Gravity.CENTER, DensityUtil.dip2px(280), DensityUtil.dip2px(150), R.style.dialog_transparent);
    }

}

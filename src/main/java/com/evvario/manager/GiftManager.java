/*
 * Runs the gift panel of a live room: picking a gift or backpack item, a send count and one or
 * more seated recipients, then sending them through LiveModel. A type 0 GiftEvent starts
 * getBackpack, whose reply stores backpack gifts and wealth data and opens showGiftDialog. The
 * dialog builds the recipient strip and, 100 ms later, clicks the gift tab so that GiftClickTab
 * fills the pager. A type 1 GiftEvent then records the chosen gift, and the send button runs
 * sendGift. Selection lives in shared fields (currentUid, currentGiftid, giftNum, mGiftCount,
 * gifttpl_id, isPack, beanList), and closeManager must be called to undo the EventBus registration
 * made in the constructor.
 */
package com.evvario.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.adapter.GiftMicroGridAdapter;
import com.evvario.adapter.MyShowGiftAdapter;
import com.evvario.common.manager.ResourceManager;
import com.evvario.common.network.RetrofitManager;
import com.evvario.common.network.entity.BaseRep;
import com.evvario.common.network.interfaces.LiveService;
import com.evvario.common.network.model.common.LiveModel;
import com.evvario.common.network.util.CommonUtils;
import com.evvario.common.network.util.RxAdapter;
import com.evvario.entity.BackpackGiftInfo;
import com.evvario.entity.GiftBean;
import com.evvario.entity.GiftResponseInfo;
import com.evvario.entity.GiftTpls;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.MicroBean;
import com.evvario.entity.resource.ResourceGiftCategoryInfo;
import com.evvario.event.GiftEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.event.UserProfileEvent;
import com.evvario.http.ResponseObserver;
import com.evvario.manager.room.MicroAnchorManager;
import com.evvario.manager.room.MicroBaseManager;
import com.evvario.manager.room.MicroUserManager;
import com.evvario.model.GiftModel;
import com.evvario.model.MicroModel;
import com.evvario.ui.R;
import com.evvario.ui.activity.HtmlDisplayActivity;
import com.evvario.ui.activity.room.PullStreamActivity;
import com.evvario.ui.activity.room.PushStreamActivity;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.utils.CommonData;
import com.evvario.utils.CustomDialogActionCallBack;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.SystemScreenInfo;
import com.evvario.utils.Utils;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.views.MicroView;
import com.evvario.widget.MyDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * 管理房间内的送礼面板
 */
public class GiftManager {

    /**
     * Gifts per pager page. GiftClickTab halves it to 4 when the group has a poster image.
     */
    public static final int PAGE_LIMIT = 8;
    /**
     * Host room screen. Its enterRoomInfo supplies the anchor, the balance and the room id, and
     * its subclass decides where seat data comes from.
     */
    public RoomActivity mActivity;
    /**
     * Application context taken in the constructor. It is used for popup rows, indicator radios,
     * animations and the recipient layout manager, while the dialog view is inflated from
     * mActivity.
     */
    public Context mContext;
    public GiftModel model;
    /**
     * Gift tab button. It is clicked by code shortly after the dialog opens, so the pager starts
     * on the gift group.
     */
    public Button bt_gift;
    /**
     * Page indicator under the pager. Every tab click clears it and rebuilds it with one radio per
     * page.
     */
    public RadioGroup radioGroup;
    /**
     * 上一次显示的礼物分组名
     */
    public String last_tag = "";
    /**
     * 礼物分页的页数
     */
    public int size;
    /**
     * Logged-in user, read once in the constructor. Its uid is used to stop users sending gifts to
     * themselves.
     */
    public LoginInfo resultInfo;
    /**
     * Balance label and selected count label. The count label always shows mGiftCount.
     */
    public TextView tv_show_gift_money, tv_show_gift_count;
    public LinearLayout ll_show_gift_bottom;
    /**
     * Root panel of the dialog. Tapping it dismisses the dialog, and sendGift slides it out before
     * the server replies.
     */
    public RelativeLayout ll_show_gift_window;
    /**
     * Tip label for the selected gift's note. onGiftSelected shows it and then fades it out.
     */
    public TextView tv_show_lucktab;
    /**
     * Count selector arrow. It shows the pull-up drawable while the template popup is open and the
     * pull-down drawable after the popup closes.
     */
    public Button bt_show_gift_count;
    /**
     * Pager of gift pages. Its height is set from gift_dialog_height each time the dialog opens.
     */
    public ViewPager vp_show_gift_scroll;
    /**
     * 主播id
     */
    public int AnchorId;
    /**
     * One listener shared by the window, balance, charge, prerogative, count and send views. It
     * dispatches on the view id.
     */
    public MyClickListener mClickListener;

    /**
     * Count template popup. It is rebuilt on every showPopupWindow call.
     */
    public PopupWindow popupWindow;
    /**
     * Row size for popup items, 33dp tall and full width. It is created once and reused for later
     * popups.
     */
    public AbsListView.LayoutParams params;
    /**
     * 当前选中的收礼人uid
     */
    public int currentUid = 0;
    /**
     * 判断是否显示背包
     */
    public boolean isPack = false;

    /**
     * Set to true when the send button is pressed and cleared by the dialog's dismiss listener.
     */
    public boolean sendGiftDismiss;

    /**
     * 当前礼物id
     */
    public int currentGiftid = 0;
    /**
     * 当前礼物模板id
     */
    public int gifttpl_id = 0;
    /**
     * 当前选择的赠送数量
     */
    public int mGiftCount = 1;
    /**
     * 与背包中礼物数量进行比较
     */
    public int giftNum = 0;
    /**
     * Backpack tab button. GiftClickTab recognises this tab by its text "背包".
     */
    public Button bt_back_pack;
    /**
     * The current gift dialog. It stays null until the first open, and a new instance is made on
     * each open that passes the guard in showGiftDialog.
     */
    public MyDialog mDialog;
    public ImageView iv_level;
    public ProgressBar progress_less;
    public TextView tv_progress_less;
    public TextView tv_view_prerogative;
    /**
     * Wealth data from the latest backpack reply. It feeds the level progress bar and the extras
     * of the prerogative page.
     */
    public BackpackGiftInfo.WealthInfo wealthInfo;
    /**
     * 礼物界面的高度
     */
    public int gift_dialog_height = DensityUtil.dip2px(380.0f);
    /**
     * Toggles selection of every entry in the recipient strip.
     */
    public TextView tv_select_all_user;
    /**
     * Mute toggle for a single selected seated user. It only acts when exactly one non-anchor uid
     * is selected.
     */
    public com.evvario.views.MicroView v_user_micro_state;
    public View v_user_drop_micro;
    public View v_user_profile;
    /**
     * Layout for the indicator radios: 10x3dp with a 10dp left margin. It is created once and
     * shared by all radios.
     */
    public RadioGroup.LayoutParams params4;
    /**
     * Recipient strip adapter. Its uidList holds the selected uids as strings, and sendGift and
     * the seat buttons read it.
     */
    public GiftMicroGridAdapter mGiftMicroGridAdapter;
    /**
     * Recipient preset by a type 0 GiftEvent. When it comes from a user card, the strip is
     * narrowed to this one entry. clearGiftInfo resets it.
     */
    public MicroBean microCardBean;
    /**
     * Recipient entries built on each dialog open: the anchor first, then copies of occupied
     * seats. The adapter shares this same list, so removals show after notifyDataSetChanged.
     */
    public List<MicroBean> beanList;


    /**
     * Registers with EventBus. The bus keeps this instance, and through it the activity, until
     * closeManager runs.
     */
    public GiftManager(RoomActivity context) {
        this.mActivity = context;
        mContext = mActivity.getApplicationContext();
        resultInfo = CommonData.newInstance().getLoginInfo();
        mClickListener = new MyClickListener();
        model = new GiftModel();
        EventBus.getDefault().register(this);
    }

    public void closeManager() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so each case may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(GiftEvent event) {
        GiftEvent.Data data = event.getData();
        // 按 GiftEvent.Type 的序号分发
        switch (event.getType().ordinal()) {
            case 0:
                // Clears any earlier recipient before fetching the backpack. The dialog only opens
                // once that request succeeds.
                currentUid = 0;
                microCardBean = event.getMicroBean();
                getBackpack();
                break;
            case 1:
                // Records the picked gift. The tip label it uses exists only after the dialog has
                // been built.
                onGiftSelected(data.getGift_id(), data.getGift_num(), data.getGift_note(),
                        data.getGift_name(), data.getGift_img(), data.getGiftPrice());
                break;
            case 3:
                // Reloads the gift data held by the model.
                model.initData();
                break;
            case 4:
                initAfterEnterRoom();
                break;
            case 5:
                hideGiftDialog();
                break;
        }
    }

    /**
     * 在连接到房间后执行初始化
     */
    private void initAfterEnterRoom() {
        // Without room info, AnchorId keeps its previous value, but the recipient is still reset.
        if (mActivity.enterRoomInfo != null)
            AnchorId = mActivity.enterRoomInfo.getAnchor().getUid();

        currentUid = 0;
    }

    /**
     * 获取礼物值
     *
     * @param gift_id
     * @param gift_num
     * @param gift_note
     */
    private void onGiftSelected(int gift_id, int gift_num, String gift_note, String gift_name, String gift_image, String giftPrice) {
        // Both values are stored before the note check, so a gift without a note is still
        // selectable. A giftNum above 0 makes sendGift check backpack stock.
        currentGiftid = gift_id;
        giftNum = gift_num;
        // An empty note leaves the tip label as it was.
        if (TextUtils.isEmpty(gift_note))
            return;
        if (tv_show_lucktab.getVisibility() != View.VISIBLE) {
            tv_show_lucktab.setVisibility(View.VISIBLE);
        }
        tv_show_lucktab.setText(gift_note);
        // Fades from full to zero opacity over 3 seconds. fillAfter keeps the label transparent
        // while its visibility stays VISIBLE, and each new selection restarts the fade from full
        // opacity.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(3000);
        alphaAnimation.setFillAfter(true);
        tv_show_lucktab.startAnimation(alphaAnimation);
    }

    /**
     * 获取背包数据
     */
    public void getBackpack() {
        // Fetches the backpack, the balance and wealth data. A successful reply is also what opens
        // the dialog, so every open passes through here.
        LiveModel.newInstance().getBackpackGift().subscribe(new ResponseObserver<BackpackGiftInfo>() {
            @Override
            public void onRequestFinish(BaseRep<BackpackGiftInfo> result) {
                // Empty data or a closing activity ends the call silently, with no toast and no
                // dialog.
                if (result.data == null || mActivity == null || mActivity.isFinishing()) return;
                if (result.status.statuscode == 0) {
                    if (mActivity.enterRoomInfo != null) {
                        mActivity.enterRoomInfo.setMoney(result.data.getMoney());
                    }
                    if (result.data.getBagGifts() != null) {
                        // The backpack list is stored under the tag the server sends. GiftClickTab
                        // and sendGift both look it up under "背包".
                        model.getGiftList().put(result.data.getBagGifts().getTag(), result.data.getBagGifts().getGifts());
                    }
                    // Replaced on every success, even with null. In that case the wealth block in
                    // the dialog keeps its layout defaults.
                    wealthInfo = result.data.wealthInfo;
                    // Passes the currentUid field. A type 0 event has already set it to 0.
                    showGiftDialog(currentUid);
                } else {
                    Utils.showToast(result.status.message);
                }
            }
        });
    }

    /**
     * 显示礼物列表dialog
     */
    @SuppressLint("SetTextI18n")
    private void showGiftDialog(int currentUid) {
        // Does nothing without room info or while a dialog is already showing, so repeated events
        // never stack dialogs.
        if (mActivity.enterRoomInfo == null) return;
        if (mDialog != null && mDialog.isShowing()) return;
        this.currentUid = currentUid;
        mDialog = new MyDialog();
        // Resetting the template makes sendGift fall back to the first template unless the user
        // picks one.
        gifttpl_id = 0;
        View v = View.inflate(mActivity, R.layout.show_gift_dialog, null);
        //点空白处取消礼物列表
        v.findViewById(R.id.view_top_blank).setOnClickListener(view -> {
            if (mDialog != null && mDialog.isShowing())
                mDialog.dismiss();
        });
        bt_gift = (Button) v.findViewById(R.id.bt_gift);
        ll_show_gift_window = (RelativeLayout) v.findViewById(R.id.ll_show_gift_window);
        ll_show_gift_window.setOnClickListener(mClickListener);

        ll_show_gift_bottom = (LinearLayout) v.findViewById(R.id.ll_show_gift_bottom);
        //幸运宝箱
        tv_show_lucktab = (TextView) v.findViewById(R.id.tv_show_lucktab);
        // Sets the tip background to alpha 100 out of 255.
        tv_show_lucktab.getBackground().setAlpha(100);

        tv_show_gift_count = (TextView) v.findViewById(R.id.tv_show_giftcount);
        // Every new dialog starts with a send count of 1.
        mGiftCount = 1;
        tv_show_gift_count.setText(mGiftCount + "");
        tv_show_gift_money = (TextView) v.findViewById(R.id.tv_show_gift_money);
        tv_show_gift_money.setText(String.valueOf(mActivity.enterRoomInfo.getMoney()));
        vp_show_gift_scroll = (ViewPager) v.findViewById(R.id.vp_show_gift_scroll);
        bt_show_gift_count = (Button) v.findViewById(R.id.bt_show_giftcount);
        radioGroup = (RadioGroup) v.findViewById(R.id.radioGroup);
        bt_back_pack = (Button) v.findViewById(R.id.bt_back_pack);
        //获取财富值
        iv_level = (ImageView) v.findViewById(R.id.iv_level);
        progress_less = (ProgressBar) v.findViewById(R.id.progress_less);
        tv_progress_less = (TextView) v.findViewById(R.id.tv_progress_less);
        tv_view_prerogative = (TextView) v.findViewById(R.id.tv_view_prerogative);
        //为财富值赋值
        try {
            // If wealthInfo is null, the resulting exception is caught below. The wealth row then
            // keeps its defaults and the prerogative link gets no click listener.
            String wealthUrl = Utils.getWealthUrl(wealthInfo.grade);
            // Share of the current level's span already earned. For example, score 1000, scoreUp
            // 2000 and shortScore 300 give (2000-1000-300)/(2000-1000)*100 = 70.
            int progress = (int) ((float) (wealthInfo.scoreUp - wealthInfo.score - wealthInfo.shortScore) / (float) (wealthInfo.scoreUp - wealthInfo.score) * 100);
            ImageLoadManager.loadImageNoCrop(mActivity, wealthUrl, iv_level);
            progress_less.setProgress(progress);
            tv_progress_less.setText("距离下一级差" + wealthInfo.shortScore + "经验");
            tv_view_prerogative.setOnClickListener(mClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Builds the recipient strip before the tab click later fills the pager.
        initGiftMicroList(v);
        tv_show_gift_money.setOnClickListener(mClickListener);
        v.findViewById(R.id.tv_gift_charge).setOnClickListener(mClickListener);
        v.findViewById(R.id.bt_show_send_bt).setOnClickListener(mClickListener);
        v.findViewById(R.id.rl_gift_count).setOnClickListener(mClickListener);
        // A single tab listener serves both buttons and tells them apart by their text.
        GiftClickTab MyclickTab = new GiftClickTab();
        bt_gift.setOnClickListener(MyclickTab);
        bt_back_pack.setOnClickListener(MyclickTab);
        radioGroup.removeAllViews();
        SystemScreenInfo.getSystemInfo(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.width = SystemScreenInfo.SYS_SCREEN_WIDTH / 5;
        // Clears the gift selection, so Send asks for a new pick after each open.
        currentGiftid = 0;

        // The pager gets the 380dp dialog height minus 112dp, about 268dp in pixels.
        vp_show_gift_scroll.getLayoutParams().height = gift_dialog_height - DensityUtil.dip2px(112);
        // With no gift data the dialog still opens, with an empty pager and a toast.
        if (model.getGiftList() != null && model.getGiftList().size() > 0) {
            vp_show_gift_scroll.setOnPageChangeListener(new MyOnPageChangeListener());
            // Posted with a delay, so the click runs after this method returns and the dialog
            // below is already showing.
            vp_show_gift_scroll.postDelayed(() -> bt_gift.performClick(), 100);
        } else {
            Utils.showToast("网络不可用");
        }
        mDialog.showCustomDialog(mActivity, v, 1, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent_gift);
        // Tells the room UI that the dialog is gone, passing the same height that was sent when it
        // opened.
        mDialog.setOnDismissListener(dialog -> {
            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.DISMISS_DIALOG, new RoomUIMainEvent.Data(gift_dialog_height)));
            if (sendGiftDismiss)
                sendGiftDismiss = false;
        });
        // Paired with the DISMISS_DIALOG post in the dismiss listener. Both carry
        // gift_dialog_height.
        EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SHOW_DIALOG, new RoomUIMainEvent.Data(gift_dialog_height)));
    }


    /**
     * 初始化麦位列表
     */
    private void initGiftMicroList(View v) {
        // Sets up the horizontal recipient strip, the seat buttons and the starting selection.
        RecyclerView gv_gift_micro = (RecyclerView) v.findViewById(R.id.gv_gift_micro);
        tv_select_all_user = (TextView) v.findViewById(R.id.tv_select_all_user);
        v_user_micro_state = (com.evvario.views.MicroView) v.findViewById(R.id.v_user_micro_state);
        v_user_drop_micro = v.findViewById(R.id.v_user_drop_micro);
        v_user_profile = v.findViewById(R.id.v_user_profile);
        v_user_micro_state.setOpenDrawable(R.drawable.close_mai_selected, R.drawable.close_mai_unselected);
        v_user_micro_state.setCloseDrawable(R.drawable.open_mai_selected, R.drawable.open_mai_unselected);
        gv_gift_micro.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The beanList field is rebuilt on every open. It is null when room info is missing.
        beanList = getGiftMicroList();
        mGiftMicroGridAdapter = new GiftMicroGridAdapter(mActivity, beanList);
        gv_gift_micro.setAdapter(mGiftMicroGridAdapter);
        // On the pull side, the mute and drop buttons appear only for a room manager, each gated
        // by its own permission flag. On the push side, both appear when the seat manager exists.
        if (mActivity instanceof PullStreamActivity) {
            MicroBaseManager microBaseManager = ((PullStreamActivity) mActivity).pullStreamFragment.mMicroManager;
            if (microBaseManager != null) {
                if (mActivity.roomManager) {
                    v_user_micro_state.setVisibility(microBaseManager.permission_close_micro_audio ? View.VISIBLE : View.GONE);
                    v_user_drop_micro.setVisibility(microBaseManager.permission_stop_micro ? View.VISIBLE : View.GONE);
                }
            }
        } else if (mActivity instanceof PushStreamActivity) {
            if (((PushStreamActivity) mActivity).mAudioPushFragment != null) {
                if (((PushStreamActivity) mActivity).pushStreamFragment.chatRoomManager != null) {
                    v_user_micro_state.setVisibility(View.VISIBLE);
                    v_user_drop_micro.setVisibility(View.VISIBLE);
                }
            }
        }
        // Repeated fast taps are ignored, then the tapped entry goes through the same selection
        // path as a preset recipient.
        mGiftMicroGridAdapter.setOnItemClickListener((itemView, position) -> {
            if (Utils.isFastClick())
                return;
            selectMicroUser(beanList.get(position));
        });
        // listener is a field initializer, so it is assigned before the constructor body runs and
        // is set by the time this runs.
        tv_select_all_user.setOnClickListener(listener);
        v_user_micro_state.setOnClickListener(listener);
        v_user_drop_micro.setOnClickListener(listener);
        v_user_profile.setOnClickListener(listener);
        // Shows the stored voice state for an already chosen recipient. Nothing changes when that
        // uid is not on the strip.
        MicroBean microBean = getMicroBeanFromUid(currentUid);
        if (microBean != null) {
            v_user_micro_state.setIsOpen(!microBean.isVoiceOpen());
        }
        v_user_micro_state.setSelected(false);
        // A non-anchor recipient chosen earlier is preselected. Otherwise the profile button
        // starts unselected.
        if (currentUid != 0 && currentUid != mActivity.enterRoomInfo.getAnchor().getUid()) {
            mGiftMicroGridAdapter.bindNum(currentUid);
        } else {
            v_user_profile.setBackgroundResource(R.drawable.user_profile_unselected);
        }
        // A card-sourced preset hides select-all and the seat controls and leaves only that user
        // on the strip. Either kind of preset is then selected.
        if (microCardBean != null) {
            if (microCardBean.isFromUserCard()) {
                tv_select_all_user.setVisibility(View.INVISIBLE);
                tv_select_all_user.setOnClickListener(null);
                v_user_micro_state.setVisibility(View.GONE);
                v_user_drop_micro.setVisibility(View.GONE);
                List<MicroBean> list = new ArrayList<>();
                list.add(microCardBean);
                mGiftMicroGridAdapter.setIsFromUserCard(true);
                mGiftMicroGridAdapter.resetBeanList(list);
            }
            selectMicroUser(microCardBean);
        }


    }

    /**
     * 获取麦位，包括主播和麦上用户
     *
     * @return 麦上用户列表
     */
    private List<MicroBean> getGiftMicroList() {
        // Returns null without room info. Otherwise the anchor always comes first, marked with
        // voice on.
        if (mActivity.enterRoomInfo == null) return null;
        List<MicroBean> beans = new ArrayList<>();
        MicroBean bean = new MicroBean();
        bean.setMemberUid(mActivity.enterRoomInfo.getAnchor().getUid());
        bean.setMemberAvatar(mActivity.enterRoomInfo.getAnchor().getAvatar());
        bean.setMemberNickname(mActivity.enterRoomInfo.getAnchor().getNickname());
        bean.setVoiceOpen(true);
        beans.add(bean);
        List<MicroBean> beanList = null;
        if (mActivity instanceof PullStreamActivity) {
            MicroUserManager microUserManager = ((PullStreamActivity) mActivity).pullStreamFragment.mMicroManager;
            if (microUserManager != null) {
                beanList = microUserManager.getBeanList();
            }
        }
        if (mActivity instanceof PushStreamActivity) {
            if (((PushStreamActivity) mActivity).mAudioPushFragment != null) {
                MicroAnchorManager microAnchorManager = ((PushStreamActivity) mActivity).pushStreamFragment.chatRoomManager;
                if (microAnchorManager != null) {
                    beanList = microAnchorManager.getBeanList();
                }
            }
        }
        if (beanList != null) {
            for (MicroBean b : beanList) {
                // Only entries with seat status 1 are copied. The copies are new objects, so voice
                // toggles made here do not change the seat manager's own list.
                if (b.getSeatStatus() == 1) {
                    MicroBean gb = new MicroBean();
                    gb.setMemberUid(b.getMemberUid());
                    gb.setMemberAvatar(b.getMemberAvatar());
                    gb.setMemberNickname(b.getMemberNickname());
                    gb.setSeatNumber(b.getSeatNumber());
                    gb.setVoiceOpen(b.isVoiceOpen());
                    beans.add(gb);
                }
            }
        }
        // When no mic list could be read, the list holds only the anchor entry.
        return beans;
    }

    /**
     * 添加radioButton
     *
     * @param count
     */
    private void addRadioButton(int count, int default_check) {
        // Indicators appear only for two or more pages. default_check must be below count.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton radio = new RadioButton(mContext);
                // An empty drawable hides the stock radio circle, so only the background drawable
                // shows.
                radio.setButtonDrawable(new BitmapDrawable());
                radio.setBackgroundResource(R.drawable.show_gift_radio);
                if (params4 == null) {
                    params4 = new RadioGroup.LayoutParams(DensityUtil.dip2px(10), DensityUtil.dip2px(3));
                    params4.leftMargin = DensityUtil.dip2px(10);
                }
                radio.setLayoutParams(params4);
                radioGroup.addView(radio);
            }
            ((RadioButton) radioGroup.getChildAt(default_check)).setChecked(true);
        }
    }

    /**
     * 隐藏礼物框
     */
    public void hideGiftDialog() {
        // Dismissing also fires the dismiss listener, which posts DISMISS_DIALOG.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    // 清除选中的收礼人
    public void clearGiftInfo() {
        // The next open starts without a preset recipient.
        this.currentUid = 0;
        this.microCardBean = null;
    }

    /**
     * Keeps the indicator radios in step with the pager.
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * 滑动改变时，调用的方法
         */
        @Override
        public void onPageSelected(int currentGiftid) {
            ((RadioButton) radioGroup.getChildAt(currentGiftid % size)).setChecked(true);
        }

    }

    /**
     * 礼物/背包标签的点击事件
     */
    public class GiftClickTab implements View.OnClickListener {

        /**
         * Switches between the gift and backpack groups and rebuilds the pager and its indicator.
         */
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            Button btn = (Button) v;
            ResourceManager.currentGiftGroupName = btn.getText().toString();
            // The backpack tab is recognised only by the exact text "背包". Any other label is
            // treated as the gift tab.
            isPack = "背包".equals(btn.getText().toString());
            // Switching tabs clears the selected gift, so Send needs a new pick.
            currentGiftid = 0;
            radioGroup.removeAllViews();
            String gift_name;
            if (isPack) {
                bt_back_pack.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                bt_back_pack.setTextColor(mActivity.getResources().getColor(R.color.WhiteColor));
                bt_back_pack.setBackgroundResource(R.drawable.icon_gift_tab_background);
                bt_gift.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                bt_gift.setTextColor(mActivity.getResources().getColor(R.color.WhiteColor65));
                bt_gift.setBackgroundDrawable(null);
                gift_name = "背包";
            } else {
                bt_back_pack.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                bt_back_pack.setTextColor(mActivity.getResources().getColor(R.color.WhiteColor65));
                bt_back_pack.setBackgroundDrawable(null);
                bt_gift.setBackgroundResource(R.drawable.icon_gift_tab_background);
                bt_gift.setTextColor(mActivity.getResources().getColor(R.color.WhiteColor));
                bt_gift.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                gift_name = "礼物";
            }
            // Reads the list stored under the tab's key. getBackpack stores backpack gifts under
            // the reply's tag.
            ArrayList<GiftBean> gifts = (ArrayList<GiftBean>) model.getGiftList().get(gift_name);
            ResourceGiftCategoryInfo posterInfo = model.getPosterInfo(gift_name);
            int page_limit = PAGE_LIMIT;
            if (posterInfo != null && !StringUtils.isEmpty(posterInfo.getImage())) {
                page_limit = PAGE_LIMIT / 2;
            }
            // Page count rounded up. For example, 17 gifts at 8 per page give 2 + 1 = 3 pages, and
            // 16 gifts give exactly 2.
            size = gifts.size() % page_limit == 0 ? gifts.size() / page_limit : gifts.size() / page_limit + 1;
            addRadioButton(size, 0);
            // The adapter gets the previous group tag before last_tag is updated to this group.
            MyShowGiftAdapter myAdapterGift = new MyShowGiftAdapter(mContext, gifts, gift_name, last_tag, page_limit);
            last_tag = gift_name;
            vp_show_gift_scroll.setAdapter(myAdapterGift);
        }
    }

    /**
     * Handles the dialog's non-tab buttons by view id.
     */
    public class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ll_show_gift_window:
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;

                case R.id.tv_show_gift_money:
                // The balance label and the charge button both close the dialog and open the pay
                // page without a title bar.
                case R.id.tv_gift_charge:
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    Intent intent = new Intent(mActivity,
                            HtmlDisplayActivity.class);
                    intent.putExtra("url", ResourceManager.getPayUrl());
                    intent.putExtra("type", 2);
                    intent.putExtra("showTitle", false);
                    mActivity.startActivity(intent);
                    break;
                case R.id.tv_view_prerogative:
                    Intent intent1 = new Intent(mActivity,
                            HtmlDisplayActivity.class);
                    intent1.putExtra("url", ResourceManager.getUserGradeUrl());
                    intent1.putExtra("type", 2);
                    intent1.putExtra("showTitle", false);
                    // Sends the grade minus one, kept at 0 for grade 0. For example, scoreUp 2000
                    // and shortScore 300 give current_count 1700.
                    intent1.putExtra("level", wealthInfo.grade != 0 ? wealthInfo.grade - 1 : 0);
                    intent1.putExtra("current_count", wealthInfo.scoreUp - wealthInfo.shortScore);
                    mActivity.startActivity(intent1);
                    break;
                case R.id.rl_gift_count:
                    showPopupWindow(view);
                    break;
                case R.id.bt_show_send_bt:
                    // A zero id means nothing was picked since the dialog opened or the tab
                    // changed.
                    if (currentGiftid == 0) {
                        Utils.showToast("请选择礼物！");
                        return;
                    }

                    sendGiftDismiss = true;
                    sendGift();
                    break;

            }
        }

    }

    /**
     * 发礼物
     */
    private void sendGift() {
        // Checks run in this order: a lone self recipient, then an empty selection, each with its
        // own toast.
        if (mGiftMicroGridAdapter.uidList.size() == 1 && Integer.parseInt(mGiftMicroGridAdapter.uidList.get(0)) == resultInfo.getUid()) {
            Utils.showToast(mActivity.getString(R.string.send_gift_myself));
            return;
        }
        if (mGiftMicroGridAdapter.uidList.size() == 0) {
            Utils.showToast(R.string.dont_select_any_avatar);
            return;
        }
        //关闭
        if (ll_show_gift_window != null && ll_show_gift_window.isShown()) {
            Animation outBottomAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.bottom_exit);
            ll_show_gift_window.setAnimation(outBottomAnim);
            outBottomAnim.start();
            ll_show_gift_window.setVisibility(View.GONE);
            ll_show_gift_bottom.setVisibility(View.GONE);
            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.DISMISS_DIALOG, new RoomUIMainEvent.Data(gift_dialog_height)));
        }
        if (gifttpl_id == 0) {
            // With no template picked, the first template id is sent together with the current
            // mGiftCount.
            gifttpl_id = ((GiftTpls) model.getGiftTpList().get(0)).gifttpl_id;
        }
        JSONArray uidsToIds = new JSONArray();
        List<String> uidList = mGiftMicroGridAdapter.uidList;
        // Drops the sender's own uid, so a self entry among several recipients is skipped
        // silently.
        for (int i = 0; i < uidList.size(); i++) {
            int uid = Integer.parseInt(uidList.get(i));
            if (uid != resultInfo.getUid()) {
                uidsToIds.put(uid);
            }
        }
        // For backpack gifts, stock must cover count times recipients. For example, 5 in stock,
        // count 2 and 3 recipients need 6, so the send stops.
        if (giftNum > 0) {
            if (giftNum < mGiftCount * uidsToIds.length()) {
                Utils.showToast(R.string.toast_text_pack_gift_lacked);
                return;
            }
            boolean isHasPack = false;
            // Also requires that the gift id is still in the stored backpack list with at least
            // one item.
            ArrayList<GiftBean> giftBeans = (ArrayList<GiftBean>) model.getGiftList().get("背包");
            if (giftBeans != null && giftBeans.size() > 0) {
                for (int i = 0; i < giftBeans.size(); i++) {
                    if (Integer.parseInt(giftBeans.get(i).getGiftid()) == currentGiftid) {
                        int num = giftBeans.get(i).getGiftNum();
                        if (1 <= num) isHasPack = true;
                    }
                }
            }
            if (!isHasPack) {
                Utils.showToast(R.string.toast_text_pack_gift_lacked);
                return;
            }
        }
        // Reached when every selected uid was the sender.
        if (uidsToIds.length() == 0) {
            Utils.showToast(mActivity.getString(R.string.send_gift_myself));
            return;
        }
        LiveModel.newInstance().sendMaiGifts(mActivity.getRoomId(), giftNum,
                uidsToIds, mGiftCount, currentGiftid, gifttpl_id).subscribe(new ResponseObserver<GiftResponseInfo>() {
            @Override
            public void onRequestFinish(BaseRep<GiftResponseInfo> result) {
                try {
                    int status = result.status.statuscode;
                    String msg = result.status.message;
                    // The dialog is dismissed for every status. Any exception in this handler is
                    // caught and only printed.
                    mDialog.dismiss();
                    if (status == 0) {
                        if (isPack) {
                            // A backpack send refetches the backpack, which reopens the dialog
                            // with the current recipient. A gift send updates the balance in
                            // place.
                            getBackpack();
                        } else {
                            int money = result.data.money;
                            mActivity.enterRoomInfo.setMoney(money);
                            if (tv_show_gift_money != null)
                                tv_show_gift_money.setText(String.valueOf(money));
                        }
                    } else if (status == -300) {
                        // Status -300 opens the recharge prompt instead of a toast.
                        dialogForAsk(msg);
                    } else {
                        Utils.showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Click handler for select-all, mute, drop and profile.
     */
    public MicroViewClickListener listener = new MicroViewClickListener();

    public class MicroViewClickListener implements View.OnClickListener {

        private MicroViewClickListener() {
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_select_all_user:
                    if (Utils.isFastClick())
                        return;
                    // After toggling, the profile button is highlighted only if exactly one uid is
                    // selected.
                    mGiftMicroGridAdapter.changeSelectAllState();
                    v_user_micro_state.setSelected(false);
                    v_user_drop_micro.setBackgroundResource(R.drawable.drop_micro_unselected);
                    v_user_profile.setBackgroundResource(mGiftMicroGridAdapter.uidList.size() == 1 ? R.drawable.user_profile_selected : R.drawable.user_profile_unselected);
                    tv_select_all_user.setBackgroundResource(mGiftMicroGridAdapter.isSelectAll() ? R.drawable.shape_all_mai_selected : R.drawable.shape_all_mai_unselected);
                    break;
                case R.id.v_user_micro_state:
                    if (Utils.isFastClick())
                        return;
                    if (mGiftMicroGridAdapter.uidList.size() == 0)
                        return;
                    // Works only with exactly one selected uid that is not the anchor. Uids are
                    // compared as strings.
                    if (mGiftMicroGridAdapter.uidList.size() == 1 && !mGiftMicroGridAdapter.uidList.get(0).equals("" + mActivity.enterRoomInfo.getAnchor().getUid())) {
                        int uid = Integer.parseInt(mGiftMicroGridAdapter.uidList.get(0));
                        MicroBean microBean = getMicroBeanFromUid(uid);
                        if (microBean == null)
                            return;
                        // Sends action 5 when voice is on and 6 when it is off. After success, the
                        // local flag and the toggle are flipped.
                        int action = microBean.isVoiceOpen() ? 5 : 6;
                        changeMicroAction(action, uid, result -> {
                            microBean.setVoiceOpen(!microBean.isVoiceOpen());
                            v_user_micro_state.setIsOpen(!microBean.isVoiceOpen());
                            v_user_micro_state.setSelected(true);
                        });
                    }
                    break;
                case R.id.v_user_drop_micro:
                    if (Utils.isFastClick())
                        return;
                    if (mGiftMicroGridAdapter.uidList.size() == 0)
                        return;
                    if (mGiftMicroGridAdapter.uidList.size() == 1 && !mGiftMicroGridAdapter.uidList.get(0).equals("" + mActivity.enterRoomInfo.getAnchor().getUid())) {
                        int uid = Integer.parseInt(mGiftMicroGridAdapter.uidList.get(0));
                        MicroBean microBean = getMicroBeanFromUid(uid);
                        if (microBean == null)
                            return;
                        // After a successful action 7, the user leaves the strip and the
                        // selection, and all seat buttons reset.
                        changeMicroAction(7, uid, result -> {
                            if (beanList != null) {
                                beanList.remove(microBean);
                                mGiftMicroGridAdapter.uidList.remove("" + uid);
                                mGiftMicroGridAdapter.notifyDataSetChanged();
                                v_user_micro_state.setSelected(false);
                                v_user_drop_micro.setBackgroundResource(R.drawable.drop_micro_unselected);
                                v_user_profile.setBackgroundResource(R.drawable.user_profile_unselected);
                            }
                        });
                    }
                    break;
                case R.id.v_user_profile:
                    if (Utils.isFastClick())
                        return;
                    if (mGiftMicroGridAdapter.uidList.size() == 0)
                        return;
                    // The profile opens only for a single selection, and the anchor is allowed.
                    if (mGiftMicroGridAdapter.uidList.size() == 1) {
                        int uid = Integer.parseInt(mGiftMicroGridAdapter.uidList.get(0));
                        EventBus.getDefault().post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG, new UserProfileEvent.Data(uid)));
                    }
                    break;
            }
        }
    }


    /**
     * 点击一个Item 被选中
     *
     * @param microBean
     */
    private void selectMicroUser(MicroBean microBean) {
        // Passes the uid to the adapter, then syncs the seat buttons and currentUid with the new
        // selection.
        mGiftMicroGridAdapter.bindNum(microBean.getMemberUid());
        int giftUserSize = mGiftMicroGridAdapter.uidList.size();
        // With one selected user, profile is highlighted. Drop and mute are highlighted unless
        // that user is the anchor.
        if (giftUserSize == 1) {
            if (mGiftMicroGridAdapter.uidList.get(0).equals("" + mActivity.enterRoomInfo.getAnchor().getUid())) {
                v_user_drop_micro.setBackgroundResource(R.drawable.drop_micro_unselected);
            } else {
                v_user_drop_micro.setBackgroundResource(R.drawable.drop_micro_selected);
            }
            v_user_profile.setBackgroundResource(R.drawable.user_profile_selected);
            MicroBean microBean1 = mGiftMicroGridAdapter.getMicroBean(mGiftMicroGridAdapter.uidList.get(0));
            if (microBean1 != null)
                v_user_micro_state.setIsOpen(!microBean1.isVoiceOpen());
            v_user_micro_state.setSelected(!mGiftMicroGridAdapter.uidList.get(0).equals("" + mActivity.enterRoomInfo.getAnchor().getUid()));
            try {
                // currentUid follows a single selection only, and a uid that fails to parse leaves
                // it unchanged.
                currentUid = Integer.parseInt(mGiftMicroGridAdapter.uidList.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With zero or several selected, all seat buttons are shown unselected and currentUid
            // keeps its value.
            v_user_micro_state.setSelected(false);
            v_user_drop_micro.setBackgroundResource(R.drawable.drop_micro_unselected);
            v_user_profile.setBackgroundResource(R.drawable.user_profile_unselected);
        }
        tv_select_all_user.setBackgroundResource(mGiftMicroGridAdapter.isSelectAll() ? R.drawable.shape_all_mai_selected : R.drawable.shape_all_mai_unselected);
    }

    /**
     * 修改麦位状态
     *
     * @param action
     * @param uid
     * @param callback
     */
    private void changeMicroAction(int action, int uid, MicroModel.IMicroCallback callback) {
        // Posts a seat action for the room, with the room id filled into the path placeholder.
        CommonUtils.Builder builder = new CommonUtils.Builder(CommonUtils.RequestType.JAVA_POST, "v2/yrooms/audio/{roomid}/seat/action")
                .setParams("uid", uid)
                .setParams("actionType", action)
                .setParams("roomId", mActivity.getRoomId())
                .setQuery("{roomid}", mActivity.getRoomId() + "")
                .build();
        RetrofitManager.getInstance()
                .getService(LiveService.class)
                .changeMicroAction(mActivity.getRoomId(), builder.getResultMap(), builder.getJsonStr())
                .compose(RxAdapter.exceptionTransformer())
                .compose(RxAdapter.schedulersTransformer())
                .subscribe(new Observer<BaseRep<Object>>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(BaseRep<Object> response) {
                        // The callback runs only for status 0. Other statuses toast the server
                        // message, and onError does nothing.
                        if (response.getStatus().statuscode == 0) {
                            callback.result(action);
                        } else {
                            Utils.showToast(response.status.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
    }

    /**
     * 从麦上用户的uid获得Bean对象，用于控制麦位状态等
     *
     * @param uid
     * @return
     */
    private MicroBean getMicroBeanFromUid(int uid) {
        // Linear search that returns the first entry with the uid, or null. The entry is shared
        // with the adapter, so changing it shows on the strip.
        if (beanList != null && beanList.size() > 0) {
            for (int i = 0; i < beanList.size(); i++) {
                if (beanList.get(i).getMemberUid() == uid) {
                    return beanList.get(i);
                }
            }
        }
        return null;
    }


    /**
     * 显示popupwindow
     */
    @SuppressLint("SetTextI18n")
    private void showPopupWindow(View v) {
        // Without templates, nothing opens and the arrow is left as it was.
        if (mActivity != null && model.getGiftTpList() != null && model.getGiftTpList().size() > 0) {
            View contentView = ((LayoutInflater) mActivity
                    .getSystemService("layout_inflater"))
                    .inflate(R.layout.group_list, null);
            ListView lv_show = (ListView) contentView.findViewById(R.id.lv_show);

            // Fixed popup size of 110x163dp, which is also used for positioning below.
            popupWindow = new PopupWindow(contentView, DensityUtil.dip2px(110), DensityUtil.dip2px(163));
            if (params == null) {
                params = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        DensityUtil.dip2px(33));
            }
            // Arrow flips to pull-up while the popup is open. popwindowclose restores it.
            bt_show_gift_count.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.show_giftcount_pullup));
            lv_show.setAdapter(new BaseAdapter() {

                @Override
                public int getCount() {
                    return model.getGiftTpList().size();
                }

                @Override
                public Object getItem(int position) {
                    return model.getGiftTpList().get(position);
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    TextView tv = null;
                    if (convertView == null) {
                        convertView = View.inflate(mContext,
                                R.layout.show_popup_item, null);
                        // Row size is set only on freshly inflated rows. Recycled rows keep it.
                        convertView.setLayoutParams(params);
                    }
                    tv = (TextView) convertView;
                    GiftTpls giftTpls = (GiftTpls) model.getGiftTpList().get(position);
                    // Label is the count followed by the note in brackets, for example "10(...)".
                    tv.setText(giftTpls.count + "(" + giftTpls.note + ")");
                    tv.setTag(giftTpls);
                    // The listener reads the template from the row's tag, so a recycled row acts
                    // on the item it now shows.
                    convertView.setOnClickListener(view -> {
                        if (Utils.isFastClick()) return;
                        GiftTpls model = (GiftTpls) view.getTag();
                        gifttpl_id = model.gifttpl_id;
                        mGiftCount = model.count;
                        tv_show_gift_count.setText("" + mGiftCount);
                        popupWindow.dismiss();
                    });
                    return convertView;
                }
            });
        } else {
            return;
        }
        // Restores the count arrow however the popup closes.
        popupWindow.setOnDismissListener(this::popwindowclose);
        popupWindow.setFocusable(true);
        // Focus, outside touch and a background together let a tap outside dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        v.getLocationInWindow(location);// 这一行代码是获取控件v的x，y的坐标（例如location[0]表示x坐标，location[1]表示y的坐标）。
        // Aligns the popup above the view's right side. For example, a 200px view at (300,1500)
        // with a 330x489px popup gives x = 500-198 = 302 and y = 1011.
        int x = location[0] + v.getWidth();
        int y = location[1] - popupWindow.getHeight();
        popupWindow.showAtLocation(v, Gravity.LEFT | Gravity.TOP, x - (int) (popupWindow.getWidth() * 0.6), y);
    }

    /**
     * Resets the count arrow to its pull-down drawable.
     */
    private void popwindowclose() {
        bt_show_gift_count.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.show_giftcount_pulldown));
    }

    /**
     * 送礼失败时弹出对话框，可跳转充值页面
     *
     * @param message
     */
    private void dialogForAsk(String message) {
        // Shows a cancel button and a get-candy button. When the callback reports false, the pay
        // page opens with the same extras as the charge button.
        Utils.showDialogWithTwoButton(mActivity, null, message, "取消", Color.parseColor("#007aff"), "获取糖果", Color.parseColor("#007aff"),
                new CustomDialogActionCallBack() {
                    @Override
                    public void userAction(boolean isYse) {
                        if (!isYse) {
                            Intent intent = new Intent(mActivity,
                                    HtmlDisplayActivity.class);
                            intent.putExtra("url", ResourceManager.getPayUrl());
                            intent.putExtra("type", 2);
                            intent.putExtra("showTitle", false);
                            mActivity.startActivity(intent);
                        }
                    }
                });
    }

}

/*
 * Runs the chat input bar of a room screen: a text field, a send button, and a toggle between the
 * soft keyboard and a paged emoji grid. InputEvents from EventBus build the list of message
 * targets after entering a room, or open the bar, sometimes prefilled with "@nickname". Keyboard
 * callbacks resize a bottom spacer and post SOFT_INPUT events. Sending checks the text, builds a
 * JSON chat payload, hides the input and, 200 ms later, posts an IQCallback in a SEND_IQ event.
 * The flags isHindbord and isKeyboardOrEmoji are shared by the click handlers and the keyboard
 * listener, and record whether the keyboard or the emoji panel is current.
 */
package com.evvario.ui.fragment.room;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.adapter.ChatGridAdapter;
import com.evvario.common.base.BaseFragment;
import com.evvario.entity.ChatEmojiInfo;
import com.evvario.entity.LoginInfo;
import com.evvario.entity.UserBean;
import com.evvario.event.InputEvent;
import com.evvario.event.RoomUIMainEvent;
import com.evvario.ui.R;
import com.evvario.ui.activity.room.RoomActivity;
import com.evvario.ui.adapter.ChatPagerAdapter;
import com.evvario.utils.CommonData;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.SmileyParser;
import com.evvario.utils.Utils;
import com.evvario.views.ChatPagerListener;
import com.evvario.widget.SoftKeyBoardListener;
import com.evvario.xmpp.IQCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InputFragment extends BaseFragment implements View.OnClickListener{

    /**
     * initChatViewPager adds 4 to this value, so each emoji page holds 28 items.
     */
    public static final int COMMON_EMOJI_ITEM_COUNT_PER_PAGE = 24;
    public static final int SPECIAL_EMOJI_ITEM_COUNT_PER_PAGE = 9;
    /**
     * sendMsg rejects text longer than this many chars, so 101 chars fails and 100 passes.
     */
    public static final int PUBLIC_MSG_DEFAULT_LENGTH = 100;

    public boolean isKeyboardOrEmoji;//true：点击切换时显示表情；false：点击切换时显示软键盘

    public LinearLayout rl_input;
    public RelativeLayout rl_bottom_view;
    public EditText et_chat_context;
    public ImageView iv_chat_send;


    public String talkcontent;//全局说话的内容
    public LoginInfo resultInfo;
    /**
     * keyBoardHide and hideInputAndEmoji read this flag to decide whether closing the keyboard
     * should also collapse the input bar.
     */
    public boolean isHindbord;//软键盘是否显示
    public int currentUid;
    public String currentNickName;//当前@人的Uid、昵称
    public RadioGroup.LayoutParams params4;

    public RelativeLayout rv_emoji;//聊天表情
    public LinearLayout layout;
    public ImageView iv_chat_switch;
    /**
     * Scratch buffer for emoji clicks. It is replaced with an empty one after each click.
     */
    public StringBuffer stringBuffer;
    public SmileyParser parser;


    public RoomActivity activity;
    public InputMethodManager im;//输入法管理系统部件
    public String et_message;

    /**
     * Index 0 is always the "all people" entry with uid 0. The anchor follows it only for a
     * pulling viewer.
     */
    public ArrayList<UserBean> userList = new ArrayList<UserBean>();
    public int role;//用户在房间里表演的角色
    public int AnchorId;//主播ID

    public View mContentView;

    /**
     * Last keyboard height applied to rl_bottom_view, so the layout is only changed when the
     * height differs.
     */
    public int inputBottomHeight;

    @Override
    public boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public int onBindLayout() {
        return R.layout.fragment_input;
    }

    @Override
    public void initView(View view) {

        rl_input = (LinearLayout) findViewById(R.id.rl_input);
        rl_bottom_view  = (RelativeLayout) findViewById(R.id.rl_bottom_view);
        et_chat_context = (EditText) findViewById(R.id.et_chat_context);
        iv_chat_send = (ImageView) findViewById(R.id.iv_chat_send);

        params4 = new RadioGroup.LayoutParams(DensityUtil.dip2px(7), DensityUtil.dip2px(7));
        params4.leftMargin = DensityUtil.dip2px(7);

        // Used by showInputSoft and hideInputSoft to open and close the keyboard for
        // et_chat_context.
        im = (InputMethodManager) et_chat_context.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The callbacks registered here use rl_bottom_view and rl_input, which are looked up
        // above.
        softKeyboardListener();
        resultInfo = CommonData.newInstance().getLoginInfo();
        iv_chat_send.setOnClickListener(this);
        et_chat_context.setOnClickListener(this);

        layout = (LinearLayout) findViewById(R.id.ll_chat_emoji);
        iv_chat_switch = (ImageView) findViewById(R.id.iv_chat_switch);
        iv_chat_switch.setOnClickListener(this);

        stringBuffer = new StringBuffer();
        parser = new SmileyParser(mActivity);

    }


    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Cast before super.onCreate so the RoomActivity fields are ready. A host of any other
        // type throws ClassCastException here.
        activity = (RoomActivity)getActivity();
        super.onCreate(savedInstanceState);
    }


    /**
     * 键盘监听
     */
    private void softKeyboardListener() {
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Resizes only on a new height: two shows at 800 px cause one layout change.
                if(height != inputBottomHeight){
                    inputBottomHeight = height;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_bottom_view.getLayoutParams();
                    layoutParams.height = height;
                    rl_bottom_view.setLayoutParams(layoutParams);
                }
                EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SOFT_INPUT, new RoomUIMainEvent.Data(true)));
            }

            @Override
            public void keyBoardHide(int height) {
                // When the user switches to emojis, onClick clears isHindbord first, so this
                // keyboard hide leaves the bar and emoji panel visible.
                if (isHindbord) {
                    rl_input.setVisibility(View.GONE);
                    EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SOFT_INPUT, new RoomUIMainEvent.Data(false)));
                }
            }
        });
    }



    /**
     * Rebuilds the target list and role from activity.enterRoomInfo. Clearing first stops a
     * repeated INIT from adding duplicates.
     */
    private void initAfterEnterRoom(){
        userList.clear();
        UserBean userBeanAll = new UserBean();
        userBeanAll.setNickname(getString(R.string.input_text_all_people));
        userBeanAll.setUid(0);
        userList.add(userBeanAll);

        AnchorId = activity.enterRoomInfo.getAnchor().getUid();

        // The anchor is offered as an @ target only when mPushOrPull is false.
        if(!activity.mPushOrPull){
            UserBean userBeanSelect = new UserBean();
            userBeanSelect.setUid(AnchorId);
            userBeanSelect.setNickname(activity.enterRoomInfo.getAnchor().getNickname());
            userList.add(userBeanSelect);
        }

        // Only roles 0 and 1 are copied. Any other value leaves role as it was, which is 0 in a
        // new fragment.
        if (activity.enterRoomInfo.getRole() == 1) {
            role = 1;
        } else if (activity.enterRoomInfo.getRole() == 0) {
            role = 0;
        }
    }


    /**
     * 发送消息
     */
    private void sendMsg() {

        et_message = et_chat_context.getText().toString();
        // Empty and whitespace-only text are both rejected. Whitespace such as "   " is also
        // cleared from the field, while "" only shows the toast.
        if (et_message == null || et_message.equals("") || et_message.matches("\\s*")) {
            if (et_message.matches("\\s+")) {
                et_chat_context.setText("");
            }
            Utils.showToast(R.string.toast_text_please_input_sth);
            return;
        }
        if (et_message.length() > PUBLIC_MSG_DEFAULT_LENGTH) {
            Utils.showToast(R.string.tolong_alertmessage);
            return;
        }

        boolean flag = verifySpecialEmoji();
        if (!flag) {
            return;
        }

        // Role 2 maps to type 106 and roles 0 or 1 map to 107. Any other role returns without a
        // toast.
        int type = 0;
        if (role == 2) {
            type = 106;
        } else if (role == 1 || role == 0) {
            type = 107;
        } else
            return;

        sendMessage(type, 1);
    }


    /**
     * 发送消息
     *
     * @param type
     * @param subType
     */
    private void sendMessage(int type, int subType) {

        JSONObject jobj = new JSONObject();
        try {
            // Type 105 builds an entry-style payload. Types 106 and 107 build the same chat
            // payload, whose "type" field is 107.
            switch (type) {
                case 105:
                    jobj.put("type", 105)
                            .put("roomid", activity.getRoomId())
                            .put("uid", resultInfo.getUid())
                            .put("nickname", resultInfo.getNickname())
                            .put("avatar", resultInfo.getAvatar());
                    break;
                case 106:
                case 107:
                    jobj.put("type", 107)
                            .put("subtype", 1)
                            .put("from_uid", resultInfo.getUid())
                            .put("roomid", activity.getRoomId())
                            .put("from_avatar", resultInfo.getAvatar())
                            .put("nickname", resultInfo.getNickname())
                            .put("text", et_chat_context.getText().toString())
                            .put("uid",resultInfo.getUid());
                    // Keeps the sent text, since the field is cleared right after.
                    this.talkcontent = et_chat_context.getText().toString();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The text is already in jobj, so the UI can be hidden and cleared before the send.
        hideInputAndEmoji();
        et_chat_context.setText("");

        final JSONObject finalJobj = jobj;
        // The callback carries the serialized payload. On a reply whose status has statuscode 0,
        // it copies msgid into the payload only when its "type" is 106.
        IQCallback ic = new IQCallback(jobj.toString()) {
            @Override
            public void sendResult(JSONObject result) {
                // 发送公共消息
                if (result != null && result.optJSONObject("status") != null
                        && result.optJSONObject("status").optInt("statuscode") == 0) {
                    if (finalJobj.optInt("type") == 106) {
                        try {
                            finalJobj.put("msgid", result.optInt("msgid"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        // The send is delayed 200 ms and skipped if mActivity is null by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(mActivity != null){
                    EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SEND_IQ, new RoomUIMainEvent.Data(ic)));
                }
            }
        }, 200);
    }



    /**
     * With isHindbord false, no keyboard hide callback will collapse the bar, so this method hides
     * it and posts SOFT_INPUT false itself. Otherwise it closes the keyboard, and keyBoardHide
     * does both because isHindbord is true.
     */
    public void hideInputAndEmoji() {
        if (!isHindbord) {
            rl_input.setVisibility(View.GONE);
            EventBus.getDefault().post(new RoomUIMainEvent(RoomUIMainEvent.Type.SOFT_INPUT, new RoomUIMainEvent.Data(false)));
        } else
            hideInputSoft(true);
    }

    /**
     * 弹出输入框，昵称非空时预填“@昵称”
     *
     * @param isPrivateMsg
     * @param nickName
     */
    private void iv_speakClick(boolean isPrivateMsg, String nickName) {
        // A null or empty nickname keeps the current text and shows only the hint.
        if (TextUtils.isEmpty(nickName)) {
            et_chat_context.setHint(R.string.talk_something_hint);
        } else {
            et_chat_context.setText("@" + nickName);
            // Moves the caret after "@nickname" so typing continues the mention.
            et_chat_context.setSelection(et_chat_context.getText().length());
        }
        showInputSoft();
    }


    /**
     * Marks the keyboard as current, hides the emoji container and shows the bar, then asks for
     * the keyboard.
     */
    private void showInputSoft() {
        isHindbord = true;
        // 切换按钮显示表情图标，下次点击切到表情
        isKeyboardOrEmoji = true;
        layout.setVisibility(View.GONE);
        rl_input.setVisibility(View.VISIBLE);
        iv_chat_switch.setImageResource(R.drawable.icon_emoji_input);

        et_chat_context.setVisibility(View.VISIBLE);
        et_chat_context.setFocusable(true);
        et_chat_context.setFocusableInTouchMode(true);
        et_chat_context.requestFocus();
        // The keyboard is requested 100 ms later, after visibility and focus changes have taken
        // effect.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                im.showSoftInput(et_chat_context, 0);
            }
        }, 100);
    }


    /**
     * 键盘显示或表情到键盘
     */
    private void showInputSoftHintEmoji() {
        // Returns from emojis to the keyboard. It hides the emoji grid, and the empty nickname
        // means no prefill.
        isKeyboardOrEmoji = true;
        if (rv_emoji != null)
            rv_emoji.setVisibility(View.GONE);
        iv_speakClick(false, "");
        iv_chat_switch.setImageResource(R.drawable.icon_emoji_input);
    }


    /**
     * Passing false keeps the bar visible; onClick does this when switching to the emoji panel.
     */
    public void hideInputSoft(boolean isInputSoft) {
        if (isInputSoft) {
            rl_input.setVisibility(View.GONE);
        }
        im.hideSoftInputFromWindow(et_chat_context.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Also resets the @ target to uid 0 with an empty nickname.
     */
    public void clearEtContent() {
        et_chat_context.setText("");
        currentUid = 0;
        currentNickName = "";
    }


    /**
     * 特殊表情校验，当前始终通过
     */
    public boolean verifySpecialEmoji() {
        return true;
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_chat_send:
                sendMsg();
                break;
            case R.id.et_chat_context://软键盘
                showInputSoftHintEmoji();
                break;
            case R.id.iv_chat_switch://表情与软键盘切换
                // Debounces rapid toggles so the delayed emoji setup below is not queued twice.
                if (Utils.isFastClick())
                    return;
                if (isKeyboardOrEmoji) {
                    isKeyboardOrEmoji = false;
                    iv_chat_switch.setImageResource(R.drawable.icon_keyboard_input);
                    // Clearing isHindbord before the keyboard closes stops keyBoardHide from
                    // collapsing the bar.
                    isHindbord = false;
                    hideInputSoft(false);

                    // The emoji panel appears 80 ms after the keyboard hide request, with focus
                    // kept on the field.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            et_chat_context.setFocusable(true);
                            et_chat_context.setFocusableInTouchMode(true);
                            et_chat_context.requestFocus();
                            initChatViewPager();
                            layout.setVisibility(View.VISIBLE);
                        }
                    }, 80);
                } else {
                    showInputSoftHintEmoji();
                }
                break;

            default:
                break;
        }
    }


    /**
     * 初始化表情区域
     */
    public void initChatViewPager() {
        // The emoji pager is built once. Later calls only make it visible again.
        if (rv_emoji != null) {
            rv_emoji.setVisibility(View.VISIBLE);
            return;
        }
        List<GridView> grids = new ArrayList<GridView>();
        List<ChatEmojiInfo> list = Utils.getChatEmojiFromHttp();
        // An empty emoji list gives no pages, but the container is still inflated and added below.
        if (list.size() > 0) {
            // Ceiling of size / 28. For 60 emojis, 60 % 28 = 4, so there are 60 / 28 + 1 = 3
            // pages: items 0–27, 28–55 and 56–59.
            int pageSize = (list.size() % (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4) == 0) ? (list.size() / (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4)) : (list.size() / (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4) + 1);
            for (int i = 0; i < pageSize; i++) {
                List<ChatEmojiInfo> subList = null;
                // Full pages take 28 items, and the last page takes whatever remains.
                if (i < pageSize - 1)
                    subList = list.subList(i * (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4) + 0, i * (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4) + COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4);
                else
                    subList = list.subList(i * (COMMON_EMOJI_ITEM_COUNT_PER_PAGE + 4) + 0, list.size());
                GridView gridView = (GridView) LayoutInflater.from(activity).inflate(R.layout.chat_pager_grid1, null);
                ChatGridAdapter adapter = new ChatGridAdapter(activity, subList);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Joins the current text and the clicked emoji's text, then clears the
                        // field and appends the whole string after parser.replace. The caret ends
                        // up at the end, and earlier emoji text is parsed again.
                        stringBuffer.append(et_chat_context.getText().toString());
                        TextView emojiText = ((TextView) view.findViewById(R.id.tv_chat_emoji));
                        stringBuffer.append(emojiText.getText());
                        et_chat_context.setText("");
                        et_chat_context.append(parser.replace(stringBuffer.toString()));
                        stringBuffer = new StringBuffer("");

                    }
                });
                grids.add(gridView);
            }
        }

        // The emoji pager container is fixed at 210 dp tall and full width.
        rv_emoji = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.chat_pager, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dip2px(210));

        rv_emoji.setLayoutParams(params);
        ViewPager viewPager = (ViewPager) rv_emoji.findViewById(R.id.chat_viewPager);

        // One indicator dot per page. Only the first starts in the "on" state.
        ImageView[] showDotIV = new ImageView[grids.size()];

        ViewGroup group = (ViewGroup) rv_emoji.findViewById(R.id.chat_viewGroup);
        group.removeAllViews();

        // These sizes are raw pixels: 10×10 dots with 5-px spacers.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(10, 10);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(5, 10);

        for (int i = 0; i < grids.size(); i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(params3);
            showDotIV[i] = imageView;
            if (i == 0) {
                showDotIV[i].setBackgroundResource(R.drawable.foucson);
            } else {
                showDotIV[i].setBackgroundResource(R.drawable.foucssoff);
            }
            group.addView(imageView);
            // Spacers go between dots, so n pages give n − 1 spacers.
            if (i != grids.size() - 1) {
                View view = new View(activity);
                view.setLayoutParams(params4);
                group.addView(view);
            }
        }
        ChatPagerAdapter adp = new ChatPagerAdapter(grids);
        viewPager.setAdapter(adp);
        // The page listener switches dots, so it is only set when there is at least one page.
        if (grids.size() > 0)
            viewPager.setOnPageChangeListener(new ChatPagerListener(grids, showDotIV));
        viewPager.setCurrentItem(100 * 3);
        // Added to ll_chat_emoji once. After this, rv_emoji is non-null, so later calls take the
        // early return.
        layout.addView(rv_emoji);

    }

    /**
     * True only when the emoji container exists and is visible, and false before initView has run.
     */
    public boolean isShowFace() {
        if (layout != null) {
            if (layout.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }


    /**
     * Delivered on the main thread, because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(InputEvent event){
        switch (event.getType()) {
            case INIT:
                initAfterEnterRoom();
                break;
            case NORMAL_SPEAK:
                iv_speakClick(false,event.getData().getMsg());
                break;
            case APPEND_USER:
                // Opens the bar with only the hint; no "@" prefill is added.
                iv_speakClick(event.getData().isPrivateMsg(), null);
                break;
        }
    }
}

/*
 * Binds a list of chat messages to list rows by inflating one row layout that holds every bubble
 * variant, then showing only the parts that fit each message. getView reuses rows through a
 * ListHolder kept in the row's tag. It first resets the shared visibility and click listeners,
 * then branches on whether the sender is the logged-in user and then on the message type code.
 * Avatar and gift-icon taps go through ClickLiserner to skipToCard, image taps go through
 * MyClickLiserner, and the thanks and prop buttons report back to the host through CallBack. The
 * backing list can be swapped later with notifiyChanged.
 */
package com.evvario.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvario.common.base.BaseActivity;
import com.evvario.common.db.entity.chat.MessageInfo;
import com.evvario.emoji.EmojiFlyScreenParser;
import com.evvario.emoji.EmojiTalkParser;
import com.evvario.entity.LoginInfo;
import com.evvario.ui.R;
import com.evvario.utils.CommonData;
import com.evvario.utils.ResUtils;
import com.evvario.utils.SmileyParser;
import com.evvario.utils.manager.ImageLoadManager;
import com.evvario.utils.span.GifTextUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Adapter whose rows are drawn from the shared messageInfos list; it treats the user id from the
 * login info at construction time as "me" and every other sender as "you".
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Hooks the host screen supplies so row buttons can act beyond the adapter; getView calls each
     * of them only after checking that mCallBack is not null.
     */
    public interface CallBack {
        /**
         * Called by the thanks button on a type 22 row, after the thank-you message has been sent,
         * with that message's id, its dateline in seconds and the adapter's mFuid.
         */
        void deleteMsg(String id, long time, int fuid);

        /**
         * Called from a type 101 row when the message's longitude, cast to int, equals 1; propId
         * is its latitude cast to int.
         */
        void buyProp(int propId);

        /**
         * Called from a type 101 row when the cast longitude equals 2; any other value triggers
         * neither buyProp nor useProp.
         */
        void useProp(int propId);

        /**
         * The thanks button passes the localized chat_thanks_gift string, type 1 and false for the
         * last flag.
         */
        void sendCustomMessage(String content, int type, boolean fromArtCenter);
    }

    /**
     * Backing rows, shared by reference with the caller; getCount treats null as empty, but
     * getItem and getView index it directly, so they must only be called for positions below
     * getCount.
     */
    public List<MessageInfo> messageInfos;
    /**
     * Inclusive lower bound of the service-center uid range read from ResUtils; a sender whose uid
     * lies between minUid and maxUid gets no avatar load and no state-6 override in getView.
     */
    public int minUid;
    /**
     * Inclusive upper bound of the same range; with minUid 100 and maxUid 200, a sender of 150
     * counts as inside and a sender of 201 counts as outside.
     */
    public int maxUid;
    public String serviceAvatar;
    public BaseActivity mContext;
    public String mFvatar;
    public LayoutInflater mInflater;
    public SmileyParser parser;
    /**
     * The peer uid given at construction; it is passed to deleteMsg and stored as the "fuid" extra
     * on every delete context-menu intent.
     */
    public int mFuid;
    /**
     * Looping three-frame animation for the user's own voice bubbles, built in the constructor
     * with 300 ms per frame, so one full cycle takes 900 ms.
     */
    public AnimationDrawable mDrawable;
    /**
     * The same three-frame, 300 ms looping animation for the other side's voice bubbles.
     */
    public AnimationDrawable yourMDrawable;
    public CallBack mCallBack;
    public String audioUrl;
    public AudioManager m_amAudioManager;
    /**
     * Read from the CommonData singleton when the adapter is created; field initializers run in
     * declaration order before the constructor body, so uid and avatar below can read it.
     */
    public LoginInfo resultInfo = CommonData.newInstance().getLoginInfo();
    /**
     * Captured once per adapter: a row is drawn on the "me" side only when its sender equals this
     * value, so a later change of login is not reflected until a new adapter is built.
     */
    public int uid = resultInfo.getUid();
    /**
     * The logged-in user's avatar URL, loaded into the right-hand avatar view for the user's own
     * image, voice and text rows.
     */
    public String avatar = resultInfo.getAvatar();
    /**
     * Holds the same activity as mContext; getView uses this reference for image loading and
     * string lookups.
     */
    public BaseActivity context;
    /**
     * Flag set through setIsOfficial and compared with "1" in skipToCard; it stays null until the
     * setter is called.
     */
    public String isOficial;

    /**
     * vatar and fuid describe the conversation partner; callBack may be null, in which case the
     * thanks and prop buttons do nothing.
     */
    public ChatAdapter(BaseActivity mContext, List<MessageInfo> messageInfos, String vatar, int fuid, CallBack callBack) {
        this.mContext = mContext;
        this.mFvatar = vatar;
        this.mFuid = fuid;
        this.mCallBack = callBack;
        this.context = mContext;
        this.messageInfos = messageInfos;
        // The service-center bounds and avatar are read once here, so changes made later in
        // ResUtils do not reach this adapter.
        minUid = ResUtils.getServiceCenterMinUid();
        maxUid = ResUtils.getServiceCenterMaxUid();
        serviceAvatar = ResUtils.getServiceCenterAvatar();
        parser = new SmileyParser(mContext);
        // Audio manager from the activity's system services, kept in a field for voice playback.
        m_amAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Inflater used by getView when no recycled row is available.
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Both animations are plain AnimationDrawable objects filled frame by frame, so their
        // frame order is the order of the addFrame calls below.
        mDrawable = new AnimationDrawable();
        yourMDrawable = new AnimationDrawable();
        mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        mDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        // setOneShot(false) makes the animation restart from the first frame after the third
        // instead of stopping on it.
        mDrawable.setOneShot(false);
        yourMDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        yourMDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        yourMDrawable.addFrame(mContext.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        yourMDrawable.setOneShot(false);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so an adapter built before its data arrives shows an
        // empty list.
        return messageInfos == null ? 0 : messageInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return messageInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable once notifiyChanged swaps or reorders
        // the list.
        return position;
    }

    /**
     * Builds or rebinds one row; every part of the shared layout that a branch might show must be
     * reset at the top, because a recycled row still carries the previous message's visibility and
     * listeners.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ListHolder holder = null;
        View mFrameLayout = convertView;
        // A new row is inflated only when the ListView has none to recycle; the holder built here
        // caches every findViewById result so later binds skip the lookups.
        if (convertView == null) {
            holder = new ListHolder();
            // Inflated with a null parent, so the row's root layout parameters come from the
            // ListView rather than from the XML root.
            mFrameLayout = mInflater.inflate(R.layout.chat_lv_item, null);
            holder.ll_gift = (LinearLayout) mFrameLayout.findViewById(R.id.ll_gift);
            holder.iv_gift_uid = (ImageView) mFrameLayout.findViewById(R.id.iv_gift_uid);
            holder.iv_gift_fuid = (ImageView) mFrameLayout.findViewById(R.id.iv_gift_fuid);
            holder.iv_gift_id = (ImageView) mFrameLayout.findViewById(R.id.iv_gift_id);
            holder.tv_gift_num = (TextView) mFrameLayout.findViewById(R.id.tv_gift_num);
            holder.tv_gift_nickname = (TextView) mFrameLayout.findViewById(R.id.tv_gift_nickname);
            holder.rl_prize = (RelativeLayout) mFrameLayout.findViewById(R.id.rl_prize);
            holder.tv_prize = (TextView) mFrameLayout.findViewById(R.id.tv_prize);
            holder.tv_chat_time = (TextView) mFrameLayout.findViewById(R.id.tv_chat_time);
            holder.ll_chat_you = (RelativeLayout) mFrameLayout.findViewById(R.id.ll_chat_you);
            holder.iv_chat_you_avatar = (ImageView) mFrameLayout.findViewById(R.id.iv_chat_you_avatar);
            holder.tv_chat_you_context = (TextView) mFrameLayout.findViewById(R.id.tv_chat_you_context);
            holder.iv_chat_you_bitmap = (ImageView) mFrameLayout.findViewById(R.id.tv_chat_you_bitmap);
            holder.btn_chat_send = (TextView) mFrameLayout.findViewById(R.id.btn_chat_you_send);
            holder.ll_linearLayout1 = (LinearLayout) mFrameLayout.findViewById(R.id.ll_chat_linearLayout1);
            holder.im_chat_you_audio = (ImageView) mFrameLayout.findViewById(R.id.im_chat_you_audio);
            holder.im_chat_you_bar = (ProgressBar) mFrameLayout.findViewById(R.id.im_chat_you_bar);
            holder.ll_chat_me_auido_player = (LinearLayout) mFrameLayout.findViewById(R.id.ll_chat_me_auido_player);
            holder.ll_chat_me = (RelativeLayout) mFrameLayout.findViewById(R.id.ll_chat_me);
            holder.fl_me_content_tv = (LinearLayout) mFrameLayout.findViewById(R.id.fl_me_content_text);
            holder.fl_me_content_img = (LinearLayout) mFrameLayout.findViewById(R.id.fl_me_content_img);
            holder.btn_chat_state_tv = (ImageView) mFrameLayout.findViewById(R.id.btn_chat_state_tv);
            holder.btn_chat_state_img = (ImageView) mFrameLayout.findViewById(R.id.btn_chat_state_img);
            holder.btn_chat_state_tv_sending = (ImageView) mFrameLayout.findViewById(R.id.btn_chat_state_tv_sending);
            holder.btn_chat_state_img_sending = (ImageView) mFrameLayout.findViewById(R.id.btn_chat_state_img_sending);
            holder.im_chat_me_audio = (ImageView) mFrameLayout.findViewById(R.id.im_chat_me_audio);
            holder.im_chat_me_bar = (ProgressBar) mFrameLayout.findViewById(R.id.im_chat_me_bar);
            holder.tv_chat_me_context = (TextView) mFrameLayout.findViewById(R.id.tv_chat_me_context);
            holder.iv_chat_me_bitmap = (ImageView) mFrameLayout.findViewById(R.id.tv_chat_me_bitmap);
            holder.iv_chat_me_avatar = (ImageView) mFrameLayout.findViewById(R.id.iv_chat_me_avatar);
            holder.ll_icebreaking = (LinearLayout) mFrameLayout.findViewById(R.id.ll_icebreaking);
            holder.iv_icebreaking_avatar = (ImageView) mFrameLayout.findViewById(R.id.iv_icebreaking_avatar);
            holder.tv_message = (TextView) mFrameLayout.findViewById(R.id.tv_message);
            holder.btn_thanks = (Button) mFrameLayout.findViewById(R.id.btn_thanks);
            holder.rl_propguide = (RelativeLayout) mFrameLayout.findViewById(R.id.rl_propguide);
            holder.iv_chat_state_failed = (ImageView) mFrameLayout.findViewById(R.id.iv_chat_state_failed);
            holder.iv_message_state_failed = (ImageView) mFrameLayout.findViewById(R.id.iv_message_state_failed);
            // Saves the incoming-text bubble's original color list so the default color can be
            // restored later, after the state-6 branch has turned the text grey.
            holder.tv_chat_you_context_colors = holder.tv_chat_you_context.getTextColors();
            // Storing the holder in the tag is what lets the else branch below recover it for a
            // recycled row.
            mFrameLayout.setTag(holder);
        } else {
            holder = (ListHolder) mFrameLayout.getTag();
        }
        // Panels that only some message types show are hidden first; each branch then turns on
        // just what it needs.
        holder.ll_icebreaking.setVisibility(View.GONE);
        holder.rl_propguide.setVisibility(View.GONE);
        //隐藏语音动画
        holder.im_chat_me_bar.setVisibility(View.GONE);
        holder.im_chat_you_bar.setVisibility(View.GONE);
        // Undoes the grey color a previous state-6 message may have left on this recycled view.
        holder.tv_chat_you_context.setTextColor(holder.tv_chat_you_context_colors);
        holder.ll_gift.setVisibility(View.GONE);
        //控制发送失败提示图标是否显示
        holder.iv_chat_state_failed.setVisibility(View.GONE);
        holder.iv_message_state_failed.setVisibility(View.GONE);

        final MessageInfo msgInfo = (MessageInfo) messageInfos.get(position);
        // Listeners are cleared on every bind so that a recycled row cannot fire a handler
        // captured for an earlier message.
        holder.iv_chat_you_avatar.setOnClickListener(null);
        holder.btn_chat_send.setOnClickListener(null);
        holder.btn_thanks.setOnClickListener(null);
        holder.iv_chat_me_avatar.setOnClickListener(null);
        holder.iv_chat_you_bitmap.setOnClickListener(null);
        holder.ll_linearLayout1.setOnClickListener(null);
        holder.iv_chat_me_bitmap.setOnClickListener(null);
        holder.ll_chat_me_auido_player.setOnClickListener(null);

        //初始化消息状态
        if (msgInfo != null) {
            // isShow is set per message outside the adapter and decides whether this row carries a
            // time header.
            if (msgInfo.isShow) {
                holder.tv_chat_time.setVisibility(View.VISIBLE);
                // The dateline is in seconds; the 1000L long literal keeps the millisecond product
                // from overflowing, since 1,700,000,000 seconds times an int 1000 would exceed the
                // int range.
                Date nowTime = new Date(msgInfo.getDateline() * 1000L);
                // The pattern has no year and uses the device's default locale and time zone; a
                // new formatter is made for each row because SimpleDateFormat keeps mutable state.
                SimpleDateFormat sdFormatter = new SimpleDateFormat("MM-dd HH:mm");
                String retStrFormatNowDate = sdFormatter.format(nowTime);
                holder.tv_chat_time.setText(retStrFormatNowDate);
            } else {
                holder.tv_chat_time.setVisibility(View.GONE);
            }
            // Any sender other than the logged-in uid is drawn in the left-hand "you" layout; the
            // else branch handles the user's own messages.
            if (uid != msgInfo.getFrom()) {// 用户消息显示
                holder.ll_chat_you.setVisibility(View.VISIBLE);
                holder.ll_chat_me.setVisibility(View.GONE);
                holder.rl_prize.setVisibility(View.GONE);
                holder.ll_linearLayout1.setVisibility(View.VISIBLE);
                //图片默认隐藏
                holder.iv_chat_you_bitmap.setVisibility(View.GONE);
                holder.im_chat_you_audio.setVisibility(View.GONE);
                // The avatar is loaded only for senders outside the service-center range;
                // default_avatar serves as both the placeholder and the error image.
                if (msgInfo.getFrom() < minUid
                        || msgInfo.getFrom() > maxUid) {
                    ImageLoadManager.loadImageCircle(context,
                            msgInfo.getAvatar(), R.drawable.default_avatar,
                            R.drawable.default_avatar, holder.iv_chat_you_avatar);
                }
                // Tapping the sender's avatar passes the sender uid to skipToCard through
                // ClickLiserner.
                holder.iv_chat_you_avatar.setOnClickListener(new ClickLiserner(msgInfo.getFrom()));
                // The send button starts hidden for every incoming type; only types 20 and 21 show
                // it.
                holder.btn_chat_send.setVisibility(View.GONE);
                if (msgInfo.getType() == 20) {
                    holder.btn_chat_send.setVisibility(View.VISIBLE);
                    holder.btn_chat_send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (msgInfo.getType() == 21) {
                    holder.btn_chat_send.setVisibility(View.VISIBLE);
                    holder.btn_chat_send.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                        }
                    });
                } else if (msgInfo.getType() == 22) {
                    // Type 22 swaps both chat bubbles for the icebreaking panel, which shows the
                    // message text and a thanks button.
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_icebreaking.setVisibility(View.VISIBLE);
                    holder.tv_message.setText(msgInfo.getMessage());
                    holder.btn_thanks.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 回复谢谢
                            if (mCallBack != null) {
                                // The reply is sent before the original is deleted, and both calls
                                // use the msgInfo captured when this row was bound.
                                mCallBack.sendCustomMessage(context.getString(R.string.chat_thanks_gift), 1, false);
                                mCallBack.deleteMsg(msgInfo.getId(), msgInfo.getDateline(), mFuid);
                            }
                        }
                    });
                } else if (msgInfo.getType() == 101) {
                    // Type 101 shows the prop-guide panel; its views are not cached in ListHolder,
                    // so they are looked up on the row each time it is bound.
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_icebreaking.setVisibility(View.GONE);
                    holder.rl_propguide.setVisibility(View.VISIBLE);
                    TextView tv_propguide_msg = (TextView) mFrameLayout.findViewById(R.id.tv_propguide_msg);
                    Button btn_propguide_useorbuy = (Button) mFrameLayout.findViewById(R.id.btn_propguide_useorbuy);
                    tv_propguide_msg.setText(msgInfo.getMessage());
                    btn_propguide_useorbuy.setVisibility(View.VISIBLE);
                    // The button label comes from the message's url field rather than from a
                    // string resource.
                    btn_propguide_useorbuy.setText(msgInfo.getUrl());
                    btn_propguide_useorbuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The prop id and the jump type travel in the latitude and longitude
                            // fields and are truncated to int; for example, latitude 7.0 with
                            // longitude 2.0 leads to useProp(7).
                            int propId = (int) msgInfo.getLatitude();
                            int jumpType = (int) msgInfo.getLongitude();
                            if (jumpType == 1) {
                                if (mCallBack != null) {
                                    mCallBack.buyProp(propId);
                                }
                            } else if (jumpType == 2) {
                                if (mCallBack != null) {
                                    mCallBack.useProp(propId);
                                }
                            }
                        }
                    });
                } else if (msgInfo.getType() == 24) {
                    // Type 24 reuses the prop-guide panel to show text only, hiding the button
                    // that a recycled 101 row may have made visible.
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_icebreaking.setVisibility(View.GONE);
                    holder.rl_propguide.setVisibility(View.VISIBLE);
                    TextView tv_propguide_msg = (TextView) mFrameLayout.findViewById(R.id.tv_propguide_msg);
                    Button btn_propguide_useorbuy = (Button) mFrameLayout.findViewById(R.id.btn_propguide_useorbuy);
                    btn_propguide_useorbuy.setVisibility(View.GONE);
                    tv_propguide_msg.setText(msgInfo.getMessage());
                } else if (messageInfos.get(position).getType() == 2) {
                    holder.ll_linearLayout1.setVisibility(View.GONE);
                    holder.iv_chat_you_bitmap.setVisibility(View.VISIBLE);
                    holder.iv_chat_me_avatar.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                    // A tap on the image reaches MyClickLiserner, whose id switch matches
                    // tv_chat_you_bitmap and opens the preview with the thumbnail and full URLs.
                    holder.iv_chat_you_bitmap.setOnClickListener(new MyClickLiserner(msgInfo, holder, position));
                    // A long press builds a single delete item with menu id 1; its intent carries
                    // the message id, dateline, peer uid and smiley-parsed text for whatever
                    // handles the menu selection.
                    holder.iv_chat_you_bitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", msgInfo.getId());
                            intent.putExtra("time", msgInfo.getDateline());
                            intent.putExtra("fuid", mFuid);
                            // NEW_TASK is added to the intent that rides on the menu item.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("content", parser.replace(msgInfo.getMessage()));
                            menu.add(0, 1, 0, context.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    });
                } else if (messageInfos.get(position).getType() == 3) {
                    holder.ll_linearLayout1.setVisibility(View.VISIBLE);
                    holder.fl_me_content_img.setVisibility(View.GONE);
                    holder.iv_chat_you_bitmap.setVisibility(View.GONE);
                    holder.im_chat_you_audio.setVisibility(View.VISIBLE);
                    // isProgress 1 swaps the icon for a progress bar; 2 shows the bar hidden and
                    // the static last animation frame; any other value leaves the icon visible
                    // with its current image.
                    if (msgInfo.isProgress == 1) {
                        holder.im_chat_you_bar.setVisibility(View.VISIBLE);
                        holder.im_chat_you_audio.setVisibility(View.GONE);
                    } else if (msgInfo.isProgress == 2) {
                        holder.im_chat_you_bar.setVisibility(View.GONE);
                        holder.im_chat_you_audio.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    holder.btn_chat_send.setVisibility(View.GONE);
                    // Clips longer than 10 seconds get a wider left margin, 30 instead of 20
                    // pixels, since setMargins takes raw pixels; this edits the view's existing
                    // layout params in place.
                    if (msgInfo.getDuration() > 10) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_chat_you_context.getLayoutParams();
                        lp.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.tv_chat_you_context.getLayoutParams();
                        lp1.setMargins(20, 0, 10, 0);
                    }

                    // The duration is followed by two apostrophes, so a 12-second clip reads 12''.
                    holder.tv_chat_you_context.setText(msgInfo.getDuration() + "''");
                    holder.ll_linearLayout1.setOnClickListener(new MyClickLiserner(msgInfo, holder, position));
                } else if (msgInfo.getType() == 25) {
                    //礼物
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.rl_prize.setVisibility(View.GONE);
                    holder.ll_gift.setVisibility(View.VISIBLE);
                    // The gift note is split on a literal "||" (the pipes are escaped because
                    // split takes a regex); field 1 is the nickname and field 3 the count, so
                    // "a||Bob||c||3" shows Bob and 3, and a note with fewer than four fields
                    // throws.
                    holder.tv_gift_nickname.setText(msgInfo.getmGiftNote().split("\\|\\|")[1]);
                    holder.tv_gift_num.setText(msgInfo.getmGiftNote().split("\\|\\|")[3]);
                    // For an incoming gift, the first icon opens the sender's card and the second
                    // opens the message's uid.
                    holder.iv_gift_uid.setOnClickListener(new ClickLiserner(msgInfo.getFrom()));
                    holder.iv_gift_fuid.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                } else if (msgInfo.getType() == 26) {
                    // Type 26 hides both bubbles and the gift panel, so the row shows at most the
                    // time header.
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_gift.setVisibility(View.GONE);

                } else if (msgInfo.getType() == 1) {
                    // Type 1 text gets link handling; text with emoji goes through the emoji span
                    // path, and anything else is rendered as HTML.
                    holder.tv_chat_you_context.setMovementMethod(LinkMovementMethod.getInstance());
                    if (EmojiTalkParser.hasEmoji(msgInfo.getMessage())) {
                        GifTextUtil.setTextWithReuseDrawable(holder.tv_chat_you_context, EmojiFlyScreenParser.replace(msgInfo.getMessage()));
                    } else {
                        holder.tv_chat_you_context.setText(Html.fromHtml(msgInfo.getMessage()));
                    }
                }
                // This check runs after the type branches, so a state-6 message from a non-service
                // sender overrides whatever text they set.
                if (msgInfo.getFrom() < minUid || msgInfo.getFrom() > maxUid) {
                    if (msgInfo.getState() == 6) {
                        holder.btn_chat_send.setVisibility(View.GONE);
                        String usually = context.getString(R.string.chat_get_vip);
                        CharSequence chatText = parser.replace(usually);
                        holder.tv_chat_you_context.setText(chatText);
                        // Grey text set here persists on the view until the next bind restores the
                        // saved color list.
                        holder.tv_chat_you_context.setTextColor(Color.parseColor("#919191"));
                        holder.ll_linearLayout1.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        });
                    }
                }
                holder.ll_linearLayout1.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    }
                });
            } else {
                // The user's own messages use the right-hand layout; the state switch first sets
                // the delivery indicators.
                holder.ll_chat_you.setVisibility(View.GONE);
                holder.ll_chat_me.setVisibility(View.VISIBLE);
                holder.rl_prize.setVisibility(View.GONE);
                // Every handled state below hides this view again, so it stays visible only for
                // state values other than 1 to 4.
                holder.btn_chat_state_tv.setVisibility(View.VISIBLE);

                switch (msgInfo.getState()) {
                    // States 1 and 3 hide every indicator; they differ only in the background
                    // resource they leave on the two hidden state views.
                    case 1:
                        holder.btn_chat_state_tv.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.btn_chat_state_img.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.btn_chat_state_tv.setVisibility(View.GONE);
                        holder.btn_chat_state_img.setVisibility(View.GONE);
                        holder.iv_chat_state_failed.setVisibility(View.GONE);
                        holder.iv_message_state_failed.setVisibility(View.GONE);
                        holder.btn_chat_state_tv_sending.setVisibility(View.GONE);
                        holder.btn_chat_state_img_sending.setVisibility(View.GONE);
                        break;
                    // State 2 shows the sending animation on both the text and media indicators.
                    case 2:
                        holder.btn_chat_state_tv_sending.setVisibility(View.VISIBLE);
                        holder.btn_chat_state_tv_sending.setImageResource(R.drawable.chat_image_state_sending);
                        // The cast assumes chat_image_state_sending is an animation-list drawable;
                        // stopping a running animation before start() makes it restart from the
                        // first frame.
                        AnimationDrawable animationDrawable = ((AnimationDrawable) holder.btn_chat_state_tv_sending.getDrawable());
                        if (animationDrawable.isRunning()) {
                            animationDrawable.stop();
                        }
                        animationDrawable.start();
                        holder.btn_chat_state_img_sending.setVisibility(View.VISIBLE);
                        holder.btn_chat_state_img_sending.setImageResource(R.drawable.chat_image_state_sending);
                        AnimationDrawable animationImageDrawable = ((AnimationDrawable) holder.btn_chat_state_img_sending.getDrawable());
                        if (animationImageDrawable.isRunning()) {
                            animationImageDrawable.stop();
                        }
                        animationImageDrawable.start();
                        holder.btn_chat_state_tv.setVisibility(View.GONE);
                        holder.btn_chat_state_img.setVisibility(View.GONE);
                        holder.iv_chat_state_failed.setVisibility(View.GONE);
                        holder.iv_message_state_failed.setVisibility(View.GONE);
                        break;
                    case 3:
                        holder.btn_chat_state_tv.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        holder.btn_chat_state_img.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        holder.btn_chat_state_tv.setVisibility(View.GONE);
                        holder.btn_chat_state_img.setVisibility(View.GONE);
                        holder.iv_chat_state_failed.setVisibility(View.GONE);
                        holder.iv_message_state_failed.setVisibility(View.GONE);
                        holder.btn_chat_state_tv_sending.setVisibility(View.GONE);
                        holder.btn_chat_state_img_sending.setVisibility(View.GONE);
                        break;
                    // State 4 shows both failure icons and hides the sending and state views.
                    case 4:
                        holder.iv_chat_state_failed.setVisibility(View.VISIBLE);
                        holder.iv_message_state_failed.setVisibility(View.VISIBLE);
                        holder.btn_chat_state_tv_sending.setVisibility(View.GONE);
                        holder.btn_chat_state_img_sending.setVisibility(View.GONE);
                        holder.btn_chat_state_tv.setVisibility(View.GONE);
                        holder.btn_chat_state_img.setVisibility(View.GONE);
                        break;
                }
                // Own image message: the text area is hidden and the image area is shown, and the
                // avatar always comes from the logged-in user's avatar field.
                if (msgInfo.getType() == 2) {
                    holder.fl_me_content_tv.setVisibility(View.GONE);
                    holder.im_chat_me_audio.setVisibility(View.GONE);
                    holder.fl_me_content_img.setVisibility(View.VISIBLE);
                    ImageLoadManager.loadImageCircle(context, avatar, R.drawable.default_avatar,
                            R.drawable.default_avatar, holder.iv_chat_me_avatar);

                    holder.iv_chat_me_avatar.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                    // The image tap matches tv_chat_me_bitmap in MyClickLiserner, which opens the
                    // same preview used for incoming images.
                    holder.iv_chat_me_bitmap.setOnClickListener(new MyClickLiserner(msgInfo, holder, position));
                    holder.iv_chat_me_bitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", msgInfo.getId());
                            intent.putExtra("time", msgInfo.getDateline());
                            intent.putExtra("fuid", mFuid);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("content", parser.replace(msgInfo.getMessage()));
                            menu.add(0, 1, 0, context.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    });
                } else if (msgInfo.getType() == 3) {
                    holder.fl_me_content_tv.setVisibility(View.VISIBLE);
                    holder.fl_me_content_img.setVisibility(View.GONE);
                    holder.im_chat_me_audio.setVisibility(View.VISIBLE);
                    if (msgInfo.isProgress == 1) {
                        holder.im_chat_me_bar.setVisibility(View.VISIBLE);
                        holder.im_chat_me_audio.setVisibility(View.GONE);
                    } else if (msgInfo.isProgress == 2) {
                        holder.im_chat_me_bar.setVisibility(View.GONE);
                        holder.im_chat_me_audio.setImageResource(R.drawable.chat_me_auido_three);
                    }
                    if (msgInfo.getDuration() > 10) {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_chat_me_context.getLayoutParams();
                        lp.setMargins(30, 0, 10, 0);
                    } else {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.tv_chat_me_context.getLayoutParams();
                        lp.setMargins(20, 0, 10, 0);
                    }

                    holder.tv_chat_me_context.setText(msgInfo.getDuration() + "''");

                    ImageLoadManager.loadImageCircle(context, avatar, R.drawable.default_avatar,
                            R.drawable.default_avatar, holder.iv_chat_me_avatar);

                    holder.iv_chat_me_avatar.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                    // The player container gets both the tap listener and the long-press delete
                    // menu, with the same intent extras as the image branch.
                    holder.ll_chat_me_auido_player.setOnClickListener(new MyClickLiserner(msgInfo, holder, position));
                    holder.ll_chat_me_auido_player.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                            Intent intent = new Intent();
                            intent.putExtra("id", msgInfo.getId());
                            intent.putExtra("time", msgInfo.getDateline());
                            intent.putExtra("fuid", mFuid);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("content", parser.replace(msgInfo.getMessage()));
                            menu.add(0, 1, 0, context.getString(R.string.menu_delete)).setIntent(intent);
                        }
                    });
                } else if (msgInfo.getType() == 24) {
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_icebreaking.setVisibility(View.GONE);
                    holder.rl_propguide.setVisibility(View.VISIBLE);
                    TextView tv_propguide_msg = (TextView) mFrameLayout.findViewById(R.id.tv_propguide_msg);
                    Button btn_propguide_useorbuy = (Button) mFrameLayout.findViewById(R.id.btn_propguide_useorbuy);
                    btn_propguide_useorbuy.setVisibility(View.GONE);
                    tv_propguide_msg.setText(msgInfo.getMessage());
                } else if (msgInfo.getType() == 25) {
                    //自己发送的礼物
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.rl_prize.setVisibility(View.GONE);
                    holder.ll_gift.setVisibility(View.VISIBLE);
                    holder.tv_gift_nickname.setText(msgInfo.getmGiftNote().split("\\|\\|")[1]);
                    holder.tv_gift_num.setText(msgInfo.getmGiftNote().split("\\|\\|")[3]);
                    holder.iv_gift_uid.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                    holder.iv_gift_fuid.setOnClickListener(new ClickLiserner(msgInfo.getTo()));
                } else if (msgInfo.getType() == 26) {
                    holder.ll_chat_you.setVisibility(View.GONE);
                    holder.ll_chat_me.setVisibility(View.GONE);
                    holder.ll_gift.setVisibility(View.GONE);
                } else {
                    holder.fl_me_content_tv.setVisibility(View.VISIBLE);
                    holder.im_chat_me_audio.setVisibility(View.GONE);
                    holder.fl_me_content_img.setVisibility(View.GONE);
                    SpannableStringBuilder ssb = EmojiFlyScreenParser.replace(msgInfo.getMessage());
                    holder.tv_chat_me_context.setText(ssb);
                    GifTextUtil.setTextWithReuseDrawable(holder.tv_chat_me_context, ssb);

                    ImageLoadManager.loadImageCircle(context, avatar, R.drawable.default_avatar,
                            R.drawable.default_avatar, holder.iv_chat_me_avatar);

                    holder.iv_chat_me_avatar.setOnClickListener(new ClickLiserner(msgInfo.getUid()));
                    holder.tv_chat_me_context.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                        @Override
                        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        }
                    });
                }

            }
        }

        // The same view, inflated or recycled, is returned so the ListView can keep reusing it.
        return mFrameLayout;
    }

    /**
     * 图片点击事件监听
     */
    public class MyClickLiserner implements View.OnClickListener {
        /**
         * The message captured at bind time; the preview opens with its thumbnail and full URLs.
         */
        public MessageInfo myMessageinfo;
        /**
         * Holder of the row the listener was created for.
         */
        public ListHolder mHolder;

        public MyClickLiserner(MessageInfo myMessageinfo, ListHolder mHolder,
                               int position) {
            this.myMessageinfo = myMessageinfo;
            this.mHolder = mHolder;
        }


        @Override
        public void onClick(View v) {
            // Only the two bitmap ids open the preview; taps from any other view that carries this
            // listener fall through the switch and do nothing.
            switch (v.getId()) {
                // 查看图片

                case R.id.tv_chat_you_bitmap:
                case R.id.tv_chat_me_bitmap:
                    createDialogForAvatar(myMessageinfo.getThumburl(), myMessageinfo.getUrl());
                    break;
            }
        }

    }

    /**
     * Avatar and gift-icon tap handler that holds the uid to open.
     */
    public class ClickLiserner implements View.OnClickListener {
        /**
         * The uid handed to skipToCard, chosen per view in getView: the sender, the message uid or
         * the recipient.
         */
        public int fuid;

        public ClickLiserner(int fuid) {
            this.fuid = fuid;
        }

        @Override
        public void onClick(View v) {
            // The four avatar and gift-icon ids all lead to the same card jump; taps from any
            // other id are ignored.
            switch (v.getId()) {
                case R.id.iv_chat_you_avatar:
                case R.id.iv_chat_me_avatar:
                case R.id.iv_gift_uid:
                case R.id.iv_gift_fuid:
                    skipToCard(fuid);
                    break;
                default:
                    break;
            }
        }

    }

    private void createDialogForAvatar(String thumburl, String url) {

    }

    /**
     * Replaces the list reference itself; passing false lets a caller make several changes and
     * refresh once, because the ListView does not redraw until notifyDataSetChanged runs.
     */
    public void notifiyChanged(List<MessageInfo> messageInfos, boolean isNotify) {
        this.messageInfos = messageInfos;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }

    /**
     * View cache for one row, created only in getView and stored in the row's tag.
     */
    public class ListHolder {
        public LinearLayout ll_chat_me_auido_player;
        public TextView tv_chat_you_context;
        public TextView btn_chat_send;
        public LinearLayout ll_linearLayout1;
        public ImageView im_chat_you_audio;
        public ProgressBar im_chat_you_bar;
        public ImageView iv_chat_you_bitmap;
        public ImageView iv_chat_you_avatar;
        public ImageView iv_chat_me_avatar;
        public RelativeLayout ll_chat_you;
        public RelativeLayout ll_chat_me;
        public TextView tv_chat_me_context;
        public ImageView btn_chat_state_tv;
        public ImageView btn_chat_state_img;
        public ImageView btn_chat_state_tv_sending;
        public ImageView btn_chat_state_img_sending;
        public TextView tv_chat_time;
        public ImageView im_chat_me_audio;
        public ProgressBar im_chat_me_bar;
        public ImageView iv_chat_me_bitmap;
        public LinearLayout fl_me_content_tv;
        public LinearLayout fl_me_content_img;
        public RelativeLayout rl_prize;
        public TextView tv_prize;
        public LinearLayout ll_gift;
        public ImageView iv_gift_uid;
        public ImageView iv_gift_fuid;
        public ImageView iv_gift_id;
        public TextView tv_gift_num;
        public TextView tv_gift_nickname;
        public LinearLayout ll_icebreaking;
        public ImageView iv_icebreaking_avatar;
        public TextView tv_message;
        public Button btn_thanks;
        public RelativeLayout rl_propguide;
        public ImageView iv_chat_state_failed;//普通消息发送状态失败图标
        public ImageView iv_message_state_failed;//媒体消息发送状态失败图标
        /**
         * Default text colors of the incoming text bubble, captured once when the row is inflated
         * so getView can undo a grey override.
         */
        public ColorStateList tv_chat_you_context_colors;

        private ListHolder() {
        }
    }

    private void skipToCard(int uid) {
        if (!TextUtils.isEmpty(isOficial) && isOficial.equals("1")) {
        }
    }

    /**
     * Stores the flag that skipToCard compares with "1"; the TextUtils.isEmpty check there makes a
     * null or empty value count as not matching.
     */
    public void setIsOfficial(String isOfficial) {
        this.isOficial = isOfficial;
    }
}

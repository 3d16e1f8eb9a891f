/*
 * Span that, when tapped, checks whether its link points at a user and, if a positive user id can
 * be read from it, posts an event on the default EventBus asking for a profile dialog; the link
 * text is drawn without an underline.
 */
package com.evvario.utils.span;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evvario.event.UserProfileEvent;
import com.evvario.utils.Utils;

import org.greenrobot.eventbus.EventBus;

public class ClickableSp extends ClickableSpan implements View.OnClickListener {
    public Context context;
    public String url;

    public ClickableSp(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        if (url.startsWith("sampleapp://user/")) {
            int uid = Utils.getUidFromAgreement(url);
            // Ids of zero or below post nothing.
            if (uid > 0) {
                EventBus.getDefault().post(new UserProfileEvent(UserProfileEvent.Type.SHOW_PROFILE_DIALOG,
                        new UserProfileEvent.Data(uid)));
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);//取消下划线
    }
}

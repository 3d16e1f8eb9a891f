/*
 * Builds styled chat text from resolved message fragments. makeNormalTalkMessRs can first add a
 * local head image and then walks the fragments in order. Text fragments go through appendText,
 * which applies color and size, replaces emoji and attaches a click target. Image and RandomImage
 * fragments go through appendImage, which loads a local file as a GIF drawable or as a scaled
 * bitmap. Style values come from each fragment's style map through getStyle, getString and getInt,
 * which fall back to the class defaults whenever a value is absent or invalid.
 */
package com.evvario.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.evvario.emoji.EmojiTalkParser;
import com.evvario.utils.DensityUtil;
import com.evvario.utils.VerticalImageSpan;
import com.evvario.utils.span.SpanUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 把解析后的消息片段(ResolvedMessage.Fragment)拼成 SpannableStringBuilder：
 * 文字按样式着色/字号(含表情)，带链接的文字可点击，图片片段(已下载到本地的路径)显示为图片
 */
public class SpanManager {

    /**
     * 默认字色与字号(dp)，片段样式中没有时使用
     */
    public static final String DEFAULT_FONT_COLOR = "#FFFFFF";
    public static final int DEFAULT_FONT_SIZE = 14;
    /**
     * 图片片段默认高度(dp)
     */
    public static final int DEFAULT_IMAGE_SIZE = 18;

    /**
     * 拼装公屏/飘屏消息
     *
     * @param fragments     消息片段，Image 片段的 value 需已替换为本地文件路径
     * @param context       上下文
     * @param headImagePath 放在消息最前面的本地图片(如头像框)，为空时不加
     * @param extras        消息附加数据(公屏传消息 extras，飘屏传 null)，目前未使用
     */
    public static SpannableStringBuilder makeNormalTalkMessRs(List<ResolvedMessage.Fragment> fragments, Context context,
                                                              String headImagePath, Object extras) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // The head image is added before the null check, so a null fragment list still returns a
        // builder that holds just that image.
        if (!TextUtils.isEmpty(headImagePath)) {
            appendImage(ssb, context, headImagePath, DEFAULT_IMAGE_SIZE, DEFAULT_IMAGE_SIZE);
        }
        if (fragments == null) {
            return ssb;
        }
        for (ResolvedMessage.Fragment fragment : fragments) {
            // A null fragment, or one without a type, is skipped instead of failing the whole
            // message.
            if (fragment == null || fragment.getType() == null) {
                continue;
            }
            Map<String, Object> style = getStyle(fragment);
            switch (fragment.getType().name()) {
                case "Text":
                    appendText(ssb, context, fragment, style);
                    break;
                case "Image":
                case "RandomImage":
                    Object value = fragment.getValue();
                    // Only a String value is taken as a path; any other value adds nothing. The
                    // width defaults to 0, which makes appendImage scale from the height, and the
                    // height falls back to 18 dp.
                    if (value instanceof String) {
                        appendImage(ssb, context, (String) value, getInt(style, "width", 0), getInt(style, "height", DEFAULT_IMAGE_SIZE));
                    }
                    break;
                default:
                    // Url/Animation/Param 片段不显示
                    break;
            }
        }
        return ssb;
    }

    private static void appendText(SpannableStringBuilder ssb, Context context, ResolvedMessage.Fragment fragment,
                                   Map<String, Object> style) {
        Object value = fragment.getValue();
        if (value == null) {
            return;
        }
        // Any non-null value is shown through toString, so a number in a Text fragment appears as
        // its text.
        String text = value.toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String colorStr = getString(style, "fontColor", DEFAULT_FONT_COLOR);
        int color;
        // Color.parseColor throws IllegalArgumentException for text it can't parse, for example
        // "ff0000" without the leading '#'. The catch then falls back to white, so a bad style
        // never drops the text.
        try {
            color = Color.parseColor(colorStr);
        } catch (Exception e) {
            // colorStr is reset as well, because the plain-text branch builds its color span from
            // the string, not from the parsed int.
            colorStr = DEFAULT_FONT_COLOR;
            color = Color.parseColor(colorStr);
        }
        int fontSize = getInt(style, "fontSize", DEFAULT_FONT_SIZE);
        // start marks where this fragment begins, so the spans cover only its own characters and
        // never those of earlier fragments.
        int start = ssb.length();
        if (EmojiTalkParser.hasEmoji(text)) {
            // 含表情时由表情解析器着色并替换为动图
            EmojiTalkParser.replace(text, ssb, color, fontSize);
        } else {
            ssb.append(text);
            ssb.setSpan(SpanUtils.getForegroundColorSpan(colorStr), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(SpanUtils.getAbsoluteSizeSpan(fontSize, true), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // 带链接的文字(如昵称)可点击
        Object url = fragment.getUrl();
        // The click span runs from start to the current end, so it covers emoji output as well as
        // plain text; the length check means no zero-length span is set when nothing was added.
        if (url instanceof String && !TextUtils.isEmpty((String) url) && ssb.length() > start) {
            ssb.setSpan(SpanUtils.getClickableSp(context, (String) url), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 追加一张本地图片，width 为0时按高度等比缩放；文件不存在时跳过
     */
    private static void appendImage(SpannableStringBuilder ssb, Context context, String path, int width, int height) {
        // A file that doesn't exist yet is skipped, so an image that hasn't been downloaded leaves
        // no gap in the text.
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return;
        }
        // The height in dp is converted to pixels; a height of zero or less falls back to 18 dp.
        int h = DensityUtil.dip2px(height > 0 ? height : DEFAULT_IMAGE_SIZE);
        Drawable drawable = null;
        // Only a .gif suffix, in any letter case, tries the animated drawable. If that returns
        // null, the file is decoded as a still bitmap instead.
        if (path.toLowerCase().endsWith(".gif")) {
            drawable = SpanUtils.getRefreshGifDrawable(path);
        }
        VerticalImageSpan span;
        if (drawable != null) {
            // With no explicit width, the width follows the aspect ratio: a 40 by 20 image at h =
            // 36 px gives 36 * 40 / 20 = 72 px. Math.max(1, ...) keeps the divisor at least 1.
            int w = width > 0 ? DensityUtil.dip2px(width) : h * drawable.getIntrinsicWidth() / Math.max(1, drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, w, h);
            span = new VerticalImageSpan(drawable);
        } else {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            int w = width > 0 ? DensityUtil.dip2px(width) : h * bitmap.getWidth() / Math.max(1, bitmap.getHeight());
            // Integer division can give a width of 0: a 1 by 1000 image at h = 36 gives 36 * 1 /
            // 1000 = 0. Math.max(1, w) keeps the width positive, because createScaledBitmap
            // rejects a width of zero.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, w), h, true);
            span = new VerticalImageSpan(context, scaled);
        }
        int start = ssb.length();
        // The image takes the place of a single placeholder space, and the span covers exactly
        // that character.
        ssb.append(" ");
        ssb.setSpan(span, start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 图片后留一点间距
        int padStart = ssb.length();
        ssb.append(" ");
        ssb.setSpan(SpanUtils.getPadImage(), padStart, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> getStyle(ResolvedMessage.Fragment fragment) {
        Object style = fragment.getStyle();
        // Any style that is not a Map, null included, becomes null, and every getter then returns
        // its default.
        if (style instanceof Map) {
            return (Map<String, Object>) style;
        }
        return null;
    }

    private static String getString(Map<String, Object> style, String key, String defaultValue) {
        if (style == null) {
            return defaultValue;
        }
        Object value = style.get(key);
        // An empty string counts as absent, so it also gets the default.
        if (value == null || TextUtils.isEmpty(value.toString())) {
            return defaultValue;
        }
        return value.toString();
    }

    private static int getInt(Map<String, Object> style, String key, int defaultValue) {
        if (style == null) {
            return defaultValue;
        }
        Object value = style.get(key);
        if (value instanceof Number) {
            int i = ((Number) value).intValue();
            // Numbers are truncated, and zero or negative values count as absent: a fontSize of 0
            // falls back to 14, and 12.9 becomes 12.
            return i > 0 ? i : defaultValue;
        }
        if (value instanceof String) {
            try {
                // String values are parsed as doubles and truncated, so "16.5" gives 16 and "abc"
                // gives the default.
                int i = (int) Double.parseDouble((String) value);
                return i > 0 ? i : defaultValue;
            } catch (Exception e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }
}

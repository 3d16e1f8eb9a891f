/*
 * Static front end for image loading. Each loadImage, background, round-rect, circle and no-crop
 * helper builds a fresh ImageBuilder, sets the source, transforms and target, and calls load()
 * once. The SVGA helpers decode animations from assets or a URL with SVGAParser and start them on
 * an SVGAImageView. The no-reload variants only restart an animation whose drawable is already
 * set.
 */
package com.evvario.utils.manager;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 图片加载Manager，使用ImageBuilder将图片:url、控件属性:大小、fit
 * ，配置:圆角、placeholder等信息封装给glide加载
 */

public class ImageLoadManager {

    /**
     * Uses the view's own context; crop stays at its default of on, so the image is
     * center-cropped.
     */
    public static void loadImage(String url, ImageView view) {
        new ImageBuilder(view.getContext())
                .setUrl(url)
                .setTarget(view)
                .load();
    }

    /**
     * ImageBuilder ignores a placeholder or error of 0, so callers can pass 0 to skip either one.
     */
    public static void loadImage(Context context, String url, int placeHolder, int error, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setPlaceHolder(placeHolder)
                .setError(error)
                .setTarget(view)
                .load();
    }

    public static void loadImage(Context context, String url, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setTarget(view)
                .load();
    }

    /**
     * Loads a resource through the literal type string; crop is left on, unlike in the overload
     * that takes a Context.
     */
    public static void loadImage(int resId, ImageView view) {
        new ImageBuilder(view.getContext())
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setTarget(view)
                .load();
    }

    /**
     * Turns crop off, so the resource is shown without center crop, unlike loadImage(int,
     * ImageView).
     */
    public static void loadImage(Context context, int resId, ImageView view) {
        new ImageBuilder(context)
                .setLoadType("LOAD_TYPE_RES")
                .setIfCrop(false)
                .setResId(resId)
                .setTarget(view)
                .load();
    }

    /**
     * Width and height only take effect when both are non-zero.
     */
    public static void loadImage(Context context, int width, int height, String url, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setWH(width, height)
                .setTarget(view)
                .load();
    }

    /**
     * Wraps the view in GlideBackgroundTarget; since no ImageView is set, the drawable becomes the
     * view's background.
     */
    public static void loadImageBackGround(Context context, String url, int placeHolder, int error, View view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setPlaceHolder(placeHolder)
                .setError(error)
                .setTarget(new GlideBackgroundTarget(view))
                .load();
    }

    /**
     * Passing 0 for placeholder and error means neither is applied.
     */
    public static void loadImageBackGround(Context context, String url, View view) {
        loadImageBackGround(context, url, 0, 0, view);
    }

    public static void loadImageRoundRect(Context context, String url, int radius, int placeHolder, int error, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setIfCrop(true)
                .setRoundRect(true)
                .setRadius(radius)
                .setError(error)
                .setPlaceHolder(placeHolder)
                .setTarget(view)
                .load();
    }

    /**
     * Crop is not set here but defaults to on, so this behaves like the longer overload without a
     * placeholder or error.
     */
    public static void loadImageRoundRect(Context context, String url, int radius, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setRoundRect(true)
                .setRadius(radius)
                .setTarget(view)
                .load();
    }

    /**
     * With crop off, no CenterCrop is chained before the corner rounding.
     */
    public static void loadImageRoundRectNoCrop(Context context, String url, int radius, int placeHolder, int error, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setIfCrop(false)
                .setRoundRect(true)
                .setRadius(radius)
                .setError(error)
                .setPlaceHolder(placeHolder)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(Context context, String url, int placeHolder, int error, ImageView view) {
        // Center crop is applied first, then the circle-crop options.
        new ImageBuilder(context)
                .setUrl(url)
                .setPlaceHolder(placeHolder)
                .setError(error)
                .setIfCrop(true)
                .setCircle(true)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(Context context, String url, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setIfCrop(true)
                .setCircle(true)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(String url, ImageView view) {
        new ImageBuilder(view.getContext())
                .setUrl(url)
                .setIfCrop(true)
                .setCircle(true)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(Context context, File file, int placeHolder, int error, ImageView view) {
        // Loads from a File; the same center crop and circle crop as in the URL variants apply.
        new ImageBuilder(context)
                .setLoadType("LOAD_TYPE_FILE")
                .setFile(file)
                .setIfCrop(true)
                .setCircle(true)
                .setPlaceHolder(placeHolder)
                .setError(error)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(Context context, File file, ImageView view) {
        new ImageBuilder(context)
                .setLoadType("LOAD_TYPE_FILE")
                .setFile(file)
                .setIfCrop(true)
                .setCircle(true)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆形图片
     */
    public static void loadImageCircle(Context context, int resId, ImageView view) {
        new ImageBuilder(context)
                .setLoadType("LOAD_TYPE_RES")
                .setResId(resId)
                .setIfCrop(true)
                .setCircle(true)
                .setTarget(view)
                .load();
    }

    /**
     * 加载图片，但不对图片裁剪
     */
    public static void loadImageNoCrop(Context context, String url, int placeHolder, int error, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setIfCrop(false)
                .setPlaceHolder(placeHolder)
                .setError(error)
                .setTarget(view)
                .load();
    }

    /**
     * 加载图片，但不对图片裁剪
     */
    public static void loadImageNoCrop(Context context, String url, ImageView view) {
        new ImageBuilder(context)
                .setUrl(url)
                .setIfCrop(false)
                .setTarget(view)
                .load();
    }

    /**
     * 加载圆角图片
     */
    public static void loadResRoundRectData(Context context, int resId, int radius, ImageView view) {
        // Delegates to the static shortcut, which rounds corners only and skips the builder's
        // defaults.
        ImageBuilder.loadResRoundRectData(context, resId, radius, view);
    }

    public static void loadNewSVGAImage(Context context, String url, SVGAImageView svgaImage) {
        // Here url names an asset, and decodeFromAssets reads it from the app's assets.
        SVGAParser parser = new SVGAParser(context);
        parser.decodeFromAssets(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                svgaImage.setVideoItem(videoItem);
                svgaImage.startAnimation();
            }

            @Override
            public void onError() {
                // When decoding fails, any animation still running on the view is stopped.
                if (svgaImage.isAnimating()) {
                    svgaImage.stopAnimation();
                }
            }
        });
    }

    public static void loadSVGAImage(Context context, String url, SVGAImageView view) {
        // An existing drawable means the animation was decoded before, so it is only started if
        // idle and no decode is done. If starting throws, execution falls through and the file is
        // decoded from assets again.
        if (view.getDrawable() != null) {
            try {
                if (!view.isAnimating()) {
                    view.startAnimation();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadNewSVGAImage(context, url, view);
    }

    public static void loadSVGAURLImage(Context context, String url, final SVGAImageView svgaImage) {
        SVGAParser parser = new SVGAParser(context);
        // A null or empty url does nothing; a malformed one is only printed.
        if (null != url && !url.equals("")) {
            try {
                parser.decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        // The entity is wrapped with an empty SVGADynamicEntity, so no dynamic
                        // replacements are configured.
                        SVGADrawable drawable = new SVGADrawable(videoItem, new SVGADynamicEntity());
                        svgaImage.setImageDrawable(drawable);
                        svgaImage.startAnimation();
                    }

                    // Decode errors are ignored, leaving the view as it was.
                    @Override
                    public void onError() { }
                });
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }


    }

    public static void loadSVGAURLNoReloadImage(Context context, String file, SVGAImageView view) {
        // Uses the same reuse check as loadSVGAImage, but a missing drawable leads to a URL
        // decode, with file passed on as that URL.
        if (view.getDrawable() != null) {
            try {
                if (!view.isAnimating()) {
                    view.startAnimation();
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadSVGAURLImage(context, file, view);
    }

    public static void stopSVGAImage(SVGAImageView view) {
        // Stops only a running animation; an idle view is left alone.
        if (view.isAnimating()) {
            view.stopAnimation();
        }
    }
}

/*
 * Collects image-load settings through chained setters and turns them into one Glide request in
 * load(). The source is picked by loadType (URL, resource id or File). Disk caching, placeholder,
 * error, center crop, circle or rounded-corner transforms, animation and size override are then
 * added. The request goes into the ImageView if one is set, otherwise into target. After every
 * load, whether or not it succeeds, clearInfo resets every setting except context, so a reused
 * builder needs its setters called again.
 */
package com.evvario.utils.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class ImageBuilder {
    public static final String LOAD_TYPE_URL = "LOAD_TYPE_URL";
    public static final String LOAD_TYPE_RES = "LOAD_TYPE_RES";
    public static final String LOAD_TYPE_FILE = "LOAD_TYPE_FILE";
    public Context context;
    public String url;
    public String fileDir;
    public File file;
    public String loadType;
    public int resId;
    public int placeHolder;
    public int error;
    public int width;
    public int height;
    public boolean ifCrop;
    public boolean isCircle;
    public boolean isRoundRect;
    public boolean ifNeewAnim;
    public int radius;
    public Target target;
    public ImageView view;


    /**
     * Static shortcut that only rounds the corners of a resource image by radius, without the crop
     * or disk-cache options that load() applies.
     */
    public static void loadResRoundRectData(Context context, int resId, int radius, ImageView view) {
        RoundedCorners roundedCorners = new RoundedCorners(radius);
        //通过RequestOptions扩展功能
        RequestOptions options = new RequestOptions()
                .transform(roundedCorners);
        Glide.with(context)
                .load(Integer.valueOf(resId))
                .apply(options)
                .into(view);
    }

    public void load() {
        // Without a context nothing is loaded and the settings are not cleared.
        if (context == null) return;

        try {
            //基本配置
            RequestBuilder glideRequestsBuilder = null;
            /** 文件加载方式*/
            switch (loadType) {
                // loadType is compared by string value, so callers passing the literal
                // "LOAD_TYPE_RES" match the constant; any other value leaves the builder null.
                case LOAD_TYPE_URL: {
                    RequestManager requestManager = Glide.with(context);
                    glideRequestsBuilder = requestManager.load(url);
                    break;
                }
                case LOAD_TYPE_RES:
                    glideRequestsBuilder = Glide.with(context)
                            .load(Integer.valueOf(resId));
                    break;
                case LOAD_TYPE_FILE: {
                    RequestManager requestManager = Glide.with(context);
                    glideRequestsBuilder = requestManager.load(file);
                    break;
                }
            }

            // This exception, like any exception thrown while building or starting the request, is
            // caught below and only printed.
            if (glideRequestsBuilder == null)
                throw new RuntimeException("Unrecognizable load type");

            //基础配置
            glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);

            // Zero means "not set" for placeholder and error, so resource id 0 is never applied
            // here.
            if (placeHolder != 0)
                glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.placeholder(placeHolder);

            if (error != 0)
                glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.error(error);

            /** 是否裁减图片*/
            if (ifCrop) {
                // ifCrop defaults to true, so images are center-cropped unless a caller turns it
                // off.
                glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.centerCrop();
            }

            //应用圆形裁减
            if (isCircle) {
                // 共享的圆形裁剪配置只创建一次
                glideRequestsBuilder = glideRequestsBuilder.apply(RequestOptions.circleCropTransform());
            }
            //应用圆角裁减
            if (isRoundRect) {
                RoundedCorners roundedCorners = new RoundedCorners(radius);
                // When cropping is on, CenterCrop is chained before the rounding so the cropped
                // image is the one that gets rounded; otherwise only the corners change.
                Transformation<Bitmap> cornerTransform = ifCrop
                        ? new MultiTransformation<Bitmap>(new CenterCrop(), roundedCorners) : roundedCorners;
                glideRequestsBuilder = glideRequestsBuilder.apply(new RequestOptions().transform(cornerTransform));
            }
            //不需要渐入动画
            if (!ifNeewAnim) {
                glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.dontAnimate();
            }

            // Both sides must be non-zero; if only one is set, no override is applied.
            if (width != 0 && height != 0) {
                glideRequestsBuilder = (RequestBuilder) glideRequestsBuilder.override(width, height);
            }

            //应用
            if (view != null) {
                // The ImageView wins when both it and a Target are set.
                glideRequestsBuilder.into(view);
            } else {
                glideRequestsBuilder.into(target);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the settings are cleared even when the request fails to build.
        clearInfo();
    }

    public ImageBuilder(Context context) {
        this.context = context;
        clearInfo();
    }

    /**
     * Defaults are URL loading with crop and animation on, circle and rounded corners off, every
     * id, size and the radius at zero, and no view or target.
     */
    private void clearInfo() {
        url = "";
        fileDir = "";
        file = null;
        loadType = LOAD_TYPE_URL;

        resId = 0;
        placeHolder = 0;
        error = 0;
        width = 0;
        height = 0;

        ifCrop = true;
        isCircle = false;
        isRoundRect = false;
        ifNeewAnim = true;
        radius = 0;

        target = null;
        view = null;
    }

    public ImageBuilder setUrl(String url) {
        this.url = url;
        return this;
    }

    public ImageBuilder setFileDir(String fileDir) {
        this.fileDir = fileDir;
        return this;
    }

    public ImageBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public ImageBuilder setLoadType(String loadType) {
        this.loadType = loadType;
        return this;
    }

    public ImageBuilder setResId(int resId) {
        this.resId = resId;
        return this;
    }


    public ImageBuilder setPlaceHolder(int placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public ImageBuilder setError(int error) {
        this.error = error;
        return this;
    }

    public ImageBuilder setWH(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageBuilder setTarget(Target target) {
        this.target = target;
        return this;
    }

    public ImageBuilder setTarget(ImageView view) {
        this.view = view;
        return this;
    }

    public ImageBuilder setRadius(int radius) {
        this.radius = radius;
        return this;
    }

    public ImageBuilder setCircle(boolean isCircle) {
        this.isCircle = isCircle;
        return this;
    }

    public ImageBuilder setIfCrop(boolean ifCrop) {
        this.ifCrop = ifCrop;
        return this;
    }

    public ImageBuilder setRoundRect(boolean isRoundRect) {
        this.isRoundRect = isRoundRect;
        return this;
    }

    public ImageBuilder setIfNeewAnim(boolean ifNeewAnim) {
        this.ifNeewAnim = ifNeewAnim;
        return this;
    }
}

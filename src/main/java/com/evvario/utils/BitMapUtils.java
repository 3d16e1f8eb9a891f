/*
 * Static bitmap helpers: copying raw pixels into a byte array, shrinking a bitmap until its JPEG
 * size is near a 10 KB target, scaling by a matrix, and drawing an avatar centred inside a larger
 * frame.
 */
package com.evvario.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public class BitMapUtils {

    public static byte[] copyRgbaByteFromBitmap(Bitmap bitmap){
        if (bitmap==null)return null;
        // Sized by getByteCount so copyPixelsToBuffer fills it exactly; the byte layout is that of
        // the bitmap's config.
        byte[] buf = new byte[bitmap.getByteCount()];
        bitmap.copyPixelsToBuffer(ByteBuffer.wrap(buf));
        return buf;
    }

    public static Bitmap imageZoom(Bitmap bitMap) {
        //图片允许最大空间   单位：KB
        double maxSize =10.00;
        //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The JPEG at quality 100 only measures size. The division below is integer, so 10,900
        // bytes counts as 10 KB and is not shrunk. 40 KB gives a ratio of 4, and dividing each
        // side by its square root, 2, cuts the pixel count fourfold.
        byte[] image = baos.toByteArray();
        //将字节换成KB
        double mid = image.length/1024;
        //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩
        if (mid > maxSize) {
            //获取bitmap大小 是允许最大大小的多少倍
            double i = mid / maxSize;
            //开始压缩  此处用到平方根 将宽度和高度压缩掉对应的平方根倍
            bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i),
                    bitMap.getHeight() / Math.sqrt(i));
        }
        //压缩后再次计算大小
        ByteArrayOutputStream baos1 = new ByteArrayOutputStream();
        bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos1);
        byte[] image1 = baos1.toByteArray();
        double mid1 = image1.length/1024;
        // Returns the input bitmap unchanged when it is already small enough.
        return bitMap;
    }

    public static Bitmap zoomImage(Bitmap bgImage, double newWidth,
                                   double newHeight) {
        // 获取这个图片的宽和高
        if (bgImage != null) {
            float width = bgImage.getWidth();
            float height = bgImage.getHeight();
            // 创建操作图片用的matrix对象
            Matrix matrix = new Matrix();
            // 计算宽高缩放率
            float scaleWidth = ((float) newWidth) / width;
            float scaleHeight = ((float) newHeight) / height;
            // 缩放图片动作
            matrix.postScale(scaleWidth, scaleHeight);
            // Scales the whole source with filtering; e.g. 200x100 asked for 100x100 gives scales
            // 0.5 and 1.0. A null source returns null.
            Bitmap bitmap = Bitmap.createBitmap(bgImage, 0, 0, (int) width,
                    (int) height, matrix, true);
            return bitmap;
        } else {
            return null;
        }
    }

    public static Bitmap mergeAvatarFrame(Bitmap avatar, Bitmap frame, int avatarWidth, int frameWidth) {
        // The canvas is 1.36 times avatarWidth square, and the avatar is inset by half the margin:
        // avatarWidth 100 gives 136 and an inset of 18. Bitmaps are drawn at their own pixel size,
        // so the avatar should already be avatarWidth wide and the frame as wide as the canvas.
        int newWidth = (int) (avatarWidth * 1.36);
        int roundHalf = (newWidth - avatarWidth) / 2;

        Bitmap newBmp = Bitmap.createBitmap(newWidth, newWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBmp);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(avatar, roundHalf, roundHalf, p);
        p.reset();
        // The frame is drawn last, on top of the avatar.
        canvas.drawBitmap(frame, 0, 0, p);
        return newBmp;
    }
}

/*
 * Shrinks a picture for upload and handles two small file jobs: writing a string to a file and
 * reading a text asset. compressFile reads the EXIF orientation first, then decodes only the
 * bounds to choose a sample size from the longest allowed side. It decodes the scaled pixels,
 * rotates them upright and re-encodes as JPEG, lowering the quality until the size limit is met.
 * The result goes to a new file named by the current time under DCIM/photos, below the directory
 * that Utils.getExtraDir returns. The two text helpers use UTF-8 and report failures only to the
 * log.
 */
package com.evvario.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evvario.ui.EvvaRioApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;

/**
 * 图片压缩、字符串存文件、读取 assets
 */
public class FileUtil {

    /**
     * 头像的最长边(px)
     */
    public static final float AVATAR_MAX_SIZE = 640.0F;
    /**
     * 普通图片的最长边(px)
     */
    public static final float IMAGE_MAX_SIZE = 1280.0F;

    /**
     * Same as the four-argument form but keeps the source file.
     */
    public static File compressFile(String filePath, int maxKb, boolean isAvatar) {
        return compressFile(filePath, maxKb, isAvatar, false);
    }

    /**
     * 按 EXIF 方向转正后压缩成 JPEG，写到 DCIM/photos 下
     *
     * @param filePath       原图路径
     * @param maxKb          压缩后大小上限(KB)，小于等于0表示不限
     * @param isAvatar       头像按 640px 缩放，否则按 1280px
     * @param isDeleteSource 压缩后删除原图
     */
    public static File compressFile(String filePath, int maxKb, boolean isAvatar, boolean isDeleteSource) {
        // getExtraDir falls back to the app's internal files directory when external storage is
        // not mounted, so the output folder can land in either place.
        final File outputDir = new File(Utils.getExtraDir() + "/DCIM/photos");
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // The name is the current time in milliseconds. A file already at that name is removed so
        // the new JPEG starts empty.
        File imageFile = new File(outputDir, System.currentTimeMillis() + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        // The cap applies to the longer of width and height: 640 px for avatars and 1280 px for
        // other images.
        final float maxSize = isAvatar ? AVATAR_MAX_SIZE : IMAGE_MAX_SIZE;
        FileOutputStream fos = null;
        try {
            // An image without an orientation tag reads as ORIENTATION_NORMAL, which leads to a
            // zero-degree rotation below.
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            int be = 1;
            // Each side's ratio is rounded and the larger one wins. For example, a 4000x3000 photo
            // with a 1280 cap gives round(3.125)=3 and round(2.34)=2, so be=3. BitmapFactory
            // rounds a sample size down to a power of two, so it decodes at 2000x1500. A 1500 px
            // side gives round(1.17)=1, so that image stays full size.
            if (h > maxSize || w > maxSize) {
                int heightRatio = Math.round(h / maxSize);
                int widthRatio = Math.round(w / maxSize);
                be = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
            // Keeps inSampleSize at least 1 when both ratios round to 0 or 1.
            if (be <= 1) {
                be = 1;
            }
            options.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            Matrix m = new Matrix();
            // The EXIF orientation is turned into degrees by the platform FileUtil helper. An
            // upright image gets a 0-degree matrix.
            m.setRotate(com.evvario.common.plantform.entity.FileUtil.getPictureDegree(orientation));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            // 超过大小上限时逐步降低质量
            int quality = 90;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            // Starting at 90, quality drops by 10 after each encode that is still over the limit,
            // down to a floor of 10, so there are at most eight re-encodes. A limit of 0 or less
            // skips the loop. Integer division lets up to 1023 bytes past the limit through; for
            // example, 200.9 KB counts as 200.
            while (maxKb > 0 && baos.size() / 1024 > maxKb && quality > 10) {
                quality -= 10;
                baos.reset();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            }
            // Only the last encoding left in the buffer is written to disk.
            fos = new FileOutputStream(imageFile);
            baos.writeTo(fos);
            fos.flush();
            if (rotatedBitmap != bitmap) {
                rotatedBitmap.recycle();
            }
            bitmap.recycle();
            // The source is deleted only after the new file has been written.
            if (isDeleteSource) {
                new File(filePath).delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return imageFile;
    }

    /**
     * 把字符串以 UTF-8 写入文件(覆盖)
     */
    public static void saveStrToFile(String filePath, String str) {
        // A null path or string does nothing; no file is created.
        if (filePath == null || str == null) {
            return;
        }
        OutputStreamWriter writer = null;
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // FileOutputStream truncates an existing file, so earlier content is replaced and not
            // appended to.
            writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            writer.write(str);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取 assets 下的文本文件，读不到时返回空串
     */
    public static String getAssertData(String fileName) {
        // Reads through the application context from EvvaRioApp, so the app must be initialised
        // first.
        InputStream is = null;
        try {
            is = EvvaRioApp.getContext().getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only once they have all been read, so a multi-byte UTF-8
            // character split across two 8 KB reads is still decoded correctly.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when opening or reading failed; a missing asset yields the empty string,
        // not null.
        return "";
    }
}

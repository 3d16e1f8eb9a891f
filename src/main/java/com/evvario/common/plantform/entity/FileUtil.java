/*
 * Shrinks and re-orients photos into JPEG copies. Each compress method reads the source's EXIF
 * orientation and decodes only the image bounds to choose a sample size. It then decodes the
 * subsampled bitmap, rotates it by the angle from getPictureDegree and writes it at JPEG quality
 * 70. The output is a new file named by the current time in milliseconds under Utils.getExtraDir()
 * + "/DCIM/photos". compressFile limits each side to about 200 px, and compressFileForPath limits
 * width to about 720 px and height to about 1280 px.
 */
package com.evvario.common.plantform.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.evvario.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {

    /**
     * Maps an EXIF orientation to clockwise degrees. Normal, undefined and the flip or transpose
     * codes all fall through to 0, so mirrored images are not un-mirrored.
     */
    public static int getPictureDegree(int orientation) {
        int degree = 0;
        switch (orientation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
            degree = 90;
            break;
        case ExifInterface.ORIENTATION_ROTATE_180:
            degree = 180;
            break;
        case ExifInterface.ORIENTATION_ROTATE_270:
            degree = 270;
            break;
        }
        return degree;
    }

    public static File compressFile(String face_path) {
        final File outputFile = new File(Utils.getExtraDir() + "/DCIM/photos");
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        File imageFile = new File(outputFile,System.currentTimeMillis() + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        final float maxSize = 200.0F;// 200px
        try {
        	ExifInterface exif = new ExifInterface(face_path);  
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
            // 读取原始图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only decode fills outWidth and outHeight without allocating pixels. The
            // flag must be cleared before the second decode, or that decode returns no bitmap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(face_path, options);
            options.inJustDecodeBounds = false;
            int w = options.outWidth;
            int h = options.outHeight;
            // 计算缩放比
            int be = 1;
            // The sample size is the larger rounded side ratio. For 3000x4000, round(4000/200)=20
            // and round(3000/200)=15, so be=20 and the decode is about 150x200. A 250x150 image
            // gives round(1.25)=1, so it is decoded at full size.
            if (h > maxSize || w > maxSize) {
                int heightRatio = Math.round(h / maxSize);
                int widthRatio = Math.round(w / maxSize);
                be = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
            if (be <= 1) {
                be = 1;
            }
            options.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(face_path, options);
            Matrix m = new Matrix();  
            m.setRotate(getPictureDegree(orientation)); 
            // If the decode returned null, this line throws and control lands in the catch below.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            // 保存压缩后的图片
            FileOutputStream fos = new FileOutputStream(imageFile.getPath());
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bitmap.recycle();
            rotatedBitmap.recycle();
        } catch (Exception e) {
        	// Any failure deletes the partial output, yet the File is still returned, so callers
        	// must check exists() to tell success from failure.
        	e.printStackTrace();
        	imageFile.delete();
        }
        return imageFile;
    }

    /**
     * Runs the same pipeline as compressFile with separate width and height limits. It returns the
     * path string, including when the catch has removed the file.
     */
    public static String compressFileForPath(String faceObj) {
        final File outputFile = new File(Utils.getExtraDir() + "/DCIM/photos");
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }
        File imageFile = new File(outputFile,System.currentTimeMillis() + ".jpg");
        if (imageFile.exists()) {
            imageFile.delete();
        }
        final float maxSize = 1280.0F;
        try {
        	ExifInterface exif = new ExifInterface(faceObj);  
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);  
            
            // 读取原始图片
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(faceObj, options);
            options.inJustDecodeBounds = false;
            
            int w = options.outWidth;
            int h = options.outHeight;
            // 计算缩放比

            int be = 1;
			// Example: 1080x1920 gives round(1920/1280)=2 and round(1080/720)=2, so be=2 and the
			// decode is about 540x960.
			if (h > maxSize || w > 720F){
				int heightRatio = Math.round(h / maxSize);
				int widthRatio = Math.round(w / 720F);
				be = heightRatio > widthRatio ? heightRatio : widthRatio;
            }
            
            if (be <= 1){
            	be = 1;
	        }
            options.inSampleSize = be;
            Bitmap bitmap = BitmapFactory.decodeFile(faceObj, options);
            Matrix m = new Matrix();  
            m.setRotate(getPictureDegree(orientation)); 
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);

            // 保存压缩后的图片
            FileOutputStream fos = new FileOutputStream(imageFile.getPath());
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bitmap.recycle(); 
            rotatedBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            imageFile.delete();
        }
        return imageFile.getPath();
    }
}

/*
 * Helpers for fetching and resizing images. getUrlBytes reads a URL into a byte array with
 * inputStream2byte, then compressBitmapBytes2TargetSize decodes it and getBytesFromCompressBitmap
 * lowers JPEG quality until the bytes fit the budget. getBitmap downloads and decodes a URL, then
 * zoomImg scales it to a width of 50 dp, converted with dip2px.
 */
package com.evvario.common.plantform.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class ImageUtils {

	/**
	 * Decodes the bytes, recompresses them toward targetSize bytes and recycles the decoded
	 * bitmap. Bytes that don't decode as an image give null.
	 */
	public static byte[] compressBitmapBytes2TargetSize(byte[] faceData, int targetSize) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(faceData, 0, faceData.length);
		if (bitmap == null) {
			return null;
		}

		byte[] compressFaceData = getBytesFromCompressBitmap(bitmap, targetSize);

		if (!bitmap.isRecycled()) {
			bitmap.recycle();
		}

		return compressFaceData;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 2.75 is
		// 137.5, which gives 138.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * get the bitmap
	 */
	public static Bitmap getBitmap(Context cx, String pm) {
		Bitmap bitmap = null;
		URL url;
		try {
			url = new URL(pm);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			InputStream is = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			// A stream that doesn't decode leaves bitmap null, so zoomImg shows a toast and
			// returns null.
			bitmap = zoomImg(cx, bitmap, dip2px(cx, 50));

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Tries PNG first, then JPEG from quality 95 down in steps of 5 while the output is at least
	 * targetSize bytes. The last try is quality 0, so the result can still exceed targetSize. If
	 * the PNG already fits, the PNG bytes are returned.
	 */
	public static byte[] getBytesFromCompressBitmap(Bitmap bmp, int targetSize) {
		int quality = 100;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bmp.compress(format, quality, baos);
		byte[] imageData = baos.toByteArray();
		while (imageData.length >= targetSize && quality >= 5) {
			quality = quality - 5;
			quality = quality < 0 ? 0 : quality;
			baos.reset();
			format = Bitmap.CompressFormat.JPEG;
			bmp.compress(format, quality, baos);
			imageData = baos.toByteArray();
		}
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return imageData;
	}

	/**
	 * get compressed image bytes from a URL
	 * 
	 * @param pm
	 *            url
	 * @param KB
	 *            target size in kilobytes
	 */
	public static byte[] getUrlBytes(String pm, final int KB) {
		URL url;
		try {
			url = new URL(pm);
			URLConnection connection = url.openConnection();
			connection.setConnectTimeout(5000);
			connection.connect();
			InputStream is = connection.getInputStream();
			byte[] faceData = inputStream2byte(is);
			// KB is turned into bytes here; for example, 50 gives a budget of 51200 bytes.
			byte[] finalData = compressBitmapBytes2TargetSize(faceData, 1024 * KB);

			return finalData;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Copies in 100-byte chunks until read returns a non-positive count, and leaves the stream
	 * open for the caller.
	 */
	public static byte[] inputStream2byte(InputStream in) throws IOException {
		ByteArrayOutputStream bis = new ByteArrayOutputStream();
		byte[] buf = new byte[100];
		int len = 0;
		while ((len = in.read(buf, 0, buf.length)) > 0) {
			bis.write(buf, 0, len);
		}
		byte[] res = bis.toByteArray();
		return res;
	}

	/**
	 * Zoom the pic
	 */
	public static Bitmap zoomImg(Context cx, Bitmap bm, int newWidth) {
		if (bm == null) {
			// Posting through the main looper lets this be called from a background thread, such
			// as getBitmap's network work.
			new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(cx.getApplicationContext(), "获取网络图片失败", Toast.LENGTH_SHORT).show());
			return null;
		} else {
			// 获得图片的宽高
			int width = bm.getWidth();
			int height = bm.getHeight();
			float scaleWidth = (float) newWidth / width;
			// 计算出这次要缩放的比例
			float scale = scaleWidth;
			// 产生reSize后的Bitmap对象
			Matrix matrix = new Matrix();
			// Both axes use the width ratio, so the aspect ratio is kept: 400x300 scaled to 138
			// wide becomes about 138x104.
			matrix.postScale(scale, scale);
			Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			return newbm;
		}
	}
}

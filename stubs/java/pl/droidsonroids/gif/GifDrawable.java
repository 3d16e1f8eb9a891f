// Stand-in for android-gif-drawable's GifDrawable (not the real library, whose native decoder can't load on the
// JVM under Robolectric): draws the first frame, decoded with BitmapFactory; the frame count and the duration
// are read from the GIF's blocks with Glide's GIF decoder.
package pl.droidsonroids.gif;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends Drawable {

    private final Bitmap mFirstFrame;
    private final int mNumberOfFrames;
    private final int mDuration;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    public GifDrawable(String filePath) throws IOException {
        this(readAll(new FileInputStream(filePath)));
    }

    public GifDrawable(AssetManager assets, String assetName) throws IOException {
        this(readAll(assets.open(assetName)));
    }

    private GifDrawable(byte[] data) throws IOException {
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(new BitmapPoolAdapter()));
        // Bad data ends in a plain IOException here, whereas the library throws its
        // GifIOException, an IOException subclass that carries the reason.
        if (decoder.read(data) != GifDecoder.STATUS_OK || decoder.getFrameCount() == 0) {
            throw new IOException("not a GIF");
        }
        mFirstFrame = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (mFirstFrame == null) {
            throw new IOException("GIF frame can't be decoded");
        }
        mNumberOfFrames = decoder.getFrameCount();
        int duration = 0;
        for (int i = 0; i < mNumberOfFrames; i++) {
            duration += decoder.getDelay(i);
        }
        mDuration = duration;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * 所有帧的时长之和 (毫秒)
     */
    public int getDuration() {
        return mDuration;
    }

    public int getNumberOfFrames() {
        return mNumberOfFrames;
    }

    @Override
    public int getIntrinsicWidth() {
        return mFirstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mFirstFrame.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing here starts, stops or schedules later frames, while the library's drawable
        // animates by invalidating itself for each next frame.
        canvas.drawBitmap(mFirstFrame, null, getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Draws the view's text itself, centred and filled with a horizontal gradient between two orange
 * tones that spans the measured width. super.onDraw is never called, so none of the default
 * TextView drawing happens.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView extends TextView {

    public Paint mPaint;
    public LinearGradient mLinearGradient;
    public int mViewWidth=0;
    public Rect mTextBound =new Rect();
    public GradientColorTextView(Context context) {
        super(context);
    }

    public GradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {

        //宽度
        mViewWidth=this.getMeasuredWidth();
        mPaint=getPaint();
            //测量文字所占的宽度和高度
            String mTipText=(String)this.getText().toString();
            mPaint.getTextBounds(mTipText,0,mTipText.length(), mTextBound);
            // The gradient runs from x 0 to the view's width, with REPEAT tiling beyond that
            // range, and it is rebuilt on every draw.
            mLinearGradient=new LinearGradient(0,
                0,
                mViewWidth,
                        0,
                new int[]{0xffffb759,0xffff7316,},
                null,
                Shader.TileMode.REPEAT);
            mPaint.setShader(mLinearGradient);
            // Centring uses integer halves. With width 200 and text width 80, x is 60, and the
            // baseline is half the view height plus half the text bounds' height.
            float x=getMeasuredWidth()/2-mTextBound.width()/2;
            int y=getMeasuredHeight()/2;
            canvas.drawText(mTipText, x,y+mTextBound.height()/2,mPaint);
    }
}

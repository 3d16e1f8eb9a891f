/*
 * A password dot that is either filled dark grey or drawn transparent. drawCircle and deleteCircle
 * swap the paint colour and request a redraw only when the state actually changes.
 */
package com.evvario.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.evvario.ui.R;
import com.evvario.utils.DensityUtil;

public class JuvenilePasswordDotView extends View {

    /**
     * True while the dot is shown; it stops repeated calls from recolouring and redrawing again.
     */
    public boolean ifDrawEd = false;

    /**
     * Field initialisers run after the View super constructor, so resources are already available
     * here.
     */
    public int unSelectedColor = getResources().getColor(R.color.transparent);
    public int selectedColor = Color.parseColor("#333333");

    public int dotWidth = DensityUtil.dip2px(5);

    public Paint paint = new Paint();

    public JuvenilePasswordDotView(Context context) {
        this(context, null);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(unSelectedColor);
    }

    public void drawCircle() {
        if (!ifDrawEd) {
            paint.setColor(selectedColor);
            // postInvalidate lets the toggles be called from any thread.
            postInvalidate();
            ifDrawEd = true;
        }
    }

    public void deleteCircle() {
        if (ifDrawEd) {
            paint.setColor(unSelectedColor);
            postInvalidate();
            ifDrawEd = false;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // dotWidth is used as the radius, so the dot is 10 dp across and centred in the view.
        canvas.drawCircle(getMeasuredWidth()/2,getMeasuredHeight()/2,dotWidth,paint);
    }


}

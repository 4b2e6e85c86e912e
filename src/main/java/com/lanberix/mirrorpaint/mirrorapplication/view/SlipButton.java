/*
 * A custom switch view drawn as a pill: green with the knob at the right when checked, grey with
 * the knob at the left otherwise. A click flips the state, redraws, then tells the listener the
 * new value. setChecked alone changes the state without telling the listener.
 */
package com.lanberix.mirrorpaint.mirrorapplication.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lanberix.mirrorpaint.mirrorapplication.minterface.OnChangedListener;

/**
 * A two-state switch: a tap flips it and reports the new state.
 */
public class SlipButton extends View implements View.OnClickListener {
    private boolean isChecked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setChecked(!isChecked);
        if (listener != null) {
            listener.OnChanged(this, isChecked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        paint.setColor(isChecked ? 0xff4caf50 : 0xffb0b0b0);
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob centre sits half the height in from an edge. With h 40 and w 100, cx is 80 when
        // checked and 20 when not. The radius of 17 leaves a 3 px rim of track showing.
        float cx = isChecked ? w - h / 2 : h / 2;
        canvas.drawCircle(cx, h / 2, h / 2 - 3, paint);
    }
}

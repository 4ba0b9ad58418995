/*
 * A self-drawn on/off switch: a rounded track, green when on and grey when off, with a white knob
 * at the right or left end. A click flips the checked state, redraws, then notifies the listener;
 * setCheck changes state and redraws without notifying, so code can sync the view without echoing
 * back into its own listener.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：点击切换状态并回调 OnChangedListener；setCheck 只设置状态，不回调
 */
public class PmSwitchButton extends View {

    private boolean checked = false;

    private OnChangedListener onChangedListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public PmSwitchButton(Context context) {
        this(context, null);
    }

    public PmSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is flipped before invalidate and the callback, so the listener receives
                // the new value.
                checked = !checked;
                invalidate();
                if (onChangedListener != null) {
                    onChangedListener.OnChanged(PmSwitchButton.this, checked);
                }
            }
        });
    }

    public void setCheck(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public void setOnChangedListener(OnChangedListener onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 48x28 dp default when unconstrained, caps it under AT_MOST and
        // takes the exact spec under EXACTLY; at density 2.0 the default is 96x56 px.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Half the height as corner radius makes the track ends semicircles that the knob fits
        // into.
        float radius = h / 2;
        // 轨道
        paint.setColor(checked ? Color.parseColor("#1DCB93") : Color.parseColor("#DCDCDC"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // 滑块
        paint.setColor(Color.WHITE);
        // The knob centre sits one radius in from either end, and its radius is 2 px smaller than
        // the track's, leaving a thin track rim around it.
        float cx = checked ? w - radius : radius;
        canvas.drawCircle(cx, radius, radius - 2, paint);
    }

    public interface OnChangedListener {
        void OnChanged(View v, boolean checkState);
    }
}

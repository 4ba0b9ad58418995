/*
 * EditText that keeps a clear icon in the right compound drawable slot. init picks and sizes the
 * icon and hides it, and visibility then follows both focus and content through the text watcher
 * and onFocusChanged. onTouchEvent treats a tap inside the icon's horizontal band as a clear.
 * Every text change, including a clear, reaches the optional OnTextChangeListener.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击清空；文字变化时回调 OnTextChangeListener
 */
public class PmClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    private OnTextChangeListener onTextChangeListener;

    public PmClearEditText(Context context) {
        super(context);
        init();
    }

    public PmClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PmClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 布局中设置了右侧图标则用作清除图标，否则使用系统图标
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            // getTextSize is in pixels, so the default icon is a square the height of the text,
            // e.g. 42px for 14sp text at density 3.
            int size = (int) getTextSize();
            if (clearDrawable != null) {
                clearDrawable.setBounds(0, 0, size, size);
            }
        } else if (clearDrawable.getBounds().isEmpty()) {
            // setCompoundDrawables draws nothing without bounds, so a layout icon with empty
            // bounds gets its intrinsic size.
            clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        }
        // The icon is hidden until the field has both focus and text.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text set while the field is not focused leaves the icon hidden.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onTextChangeListener != null) {
                    // This also runs on setText(""), so clearing reports an empty string.
                    onTextChangeListener.change(s.toString());
                }
            }
        });
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The other three drawables are kept; this uses setCompoundDrawables, so it relies on the
        // bounds set in init.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Skipped when no icon could be loaded.
        if (clearDrawable != null) {
            setClearIconVisible(focused && length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon counts only while it is shown, so taps at the right edge of a hidden icon edit
        // normally.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int right = getWidth() - getPaddingRight();
            // Only x is tested, over the icon's width left of the right padding, e.g. width 600,
            // padding 20 and a 42px icon gives x in (538, 580); any y inside the view counts.
            if (event.getX() > right - clearDrawable.getBounds().width() && event.getX() < right) {
                setText("");
                // Returning true consumes the tap so the cursor does not move.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    public interface OnTextChangeListener {
        void change(String textValue);
    }
}

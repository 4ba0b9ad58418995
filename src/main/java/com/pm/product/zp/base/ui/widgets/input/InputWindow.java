/*
 * Shows a full-width text input popup at the bottom of the screen, with a submit button, and
 * reports the result through OnSubmitListener. show() stores the options and listener for this
 * opening, dims the activity window to half opacity and opens the soft keyboard. Pressing submit
 * runs checkInput; if it passes, it calls onSubmit, marks the submit and dismisses. The dismissals
 * shown here (submit, a click on the content view, a repeated show() call) go through the
 * overridden dismiss(), which closes the keyboard and passes unsubmitted text to onDraft; the
 * dismiss listener then sets the window alpha back to 1.
 */
package com.pm.product.zp.base.ui.widgets.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.widgets.PmClearEditText;
import com.pm.product.zp.base.ui.widgets.PmTextView;
import com.pm.product.zp.base.utils.KeyBoardUtils;
import com.pm.product.zp.base.utils.StringUtils;

public class InputWindow extends PopupWindow {
    private static InputWindow inputWindow = null;

    private Activity mActivity;
    private Context context;

    private View conentView;
    private ImageView ivInputExpression;
    private PmTextView atvSave;
    private PmClearEditText cetInput;

    private Handler handler = null;
    /**
     * When false, checkInput rejects blank text. It defaults to true and each show() call
     * overwrites it.
     */
    private boolean mAllowEmpty = true;
    /**
     * Listener for the current opening, replaced by each show(). dismiss() also reads it, so it
     * hears about closes without a submit too.
     */
    private OnSubmitListener mOnSubmitListener = null;
    /**
     * Set only after a submit that passed the check, so dismiss() skips onDraft. show() resets
     * it each time the window opens.
     */
    private boolean isSubmit = false;

    /**
     * Builds the content view once and reuses the same widgets for every show(). Text left from a
     * previous opening stays unless show() passes a non-blank initText.
     */
    public InputWindow(final Activity activity) {
        mActivity = activity;
        this.handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        conentView = inflater.inflate(R.layout.popup_input_window, null);

        ivInputExpression = (ImageView) conentView.findViewById(R.id.iv_input_expression);
        atvSave = (PmTextView) conentView.findViewById(R.id.atv_submit);
        cetInput = (PmClearEditText) conentView.findViewById(R.id.cet_input);

        atvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = cetInput.getText().toString();
                if (checkInput(inputText)) {
                    if (mOnSubmitListener != null) {
                        mOnSubmitListener.onSubmit(cetInput.getText().toString());
                    }
                    // The flag must be set before dismiss() runs. In the other order, dismiss()
                    // would also report the submitted text through onDraft.
                    isSubmit = true;
                    dismiss();
                }
            }
        });

        setContentView(conentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the EditText inside the popup can take keyboard input.
        setFocusable(true);
        setOutsideTouchable(true);
        update();// 刷新状态
        // A click on the content view's own area dismisses. That also triggers onDraft when
        // nothing was submitted.
        conentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        conentView.setLongClickable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));// 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dim applied in show().
                backgroundAlpha(1);
            }
        });
    }

    /**
     * Builds a new window on every call; no instance is shared.
     */
    public static InputWindow getInstance(final Activity activity) {
        return new InputWindow(activity);
    }

    /**
     * 设置PopWindow背景透明动画
     *
     * @param f 透明度 0--1
     */
    private void backgroundAlpha(float f) {
        // The alpha applies to the whole activity window, so 0.5 dims everything behind the popup.
        // Valid values run from 0 to 1.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = f;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * @param btnText         提交按钮文本
     * @param initText        初始输入框文本
     * @param hint            提示文本
     * @param onSubmitListener 提交监听
     */
    public void show(View parent, String btnText, String initText, String hint, boolean allowEmpty, OnSubmitListener onSubmitListener) {
        // Acts as a toggle. Calling show() while the window is visible, or with a null parent,
        // dismisses instead, and the new arguments are ignored.
        if (isShowing() || parent == null) {
            dismiss();
        } else {

            mAllowEmpty = allowEmpty;
            mOnSubmitListener = onSubmitListener;
            isSubmit = false;
            // Blank arguments leave the previous button text, input text and hint as they were.
            // For example, an empty initText reopens with whatever was typed last time.
            if (StringUtils.isNotBlank(btnText)) {
                atvSave.setText(btnText);
            }
            if (StringUtils.isNotBlank(initText)) {
                cetInput.setText(initText);
            }
            if (StringUtils.isNotBlank(hint)) {
                cetInput.setHint(hint);
            }
            backgroundAlpha(0.5f);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            // Opened after showAtLocation, so the EditText already sits in a shown window.
            KeyBoardUtils.openKeyBord(cetInput, mActivity);
        }
    }

    @Override
    public void dismiss() {
        KeyBoardUtils.closeKeyBord(cetInput, mActivity);
        // A draft is reported whenever a listener is set and this opening was not submitted, even
        // if the text is empty.
        if (mOnSubmitListener != null && !isSubmit) {
            mOnSubmitListener.onDraft(cetInput.getText().toString());
        }
        super.dismiss();
    }


    /**
     * Fails, with a toast, only when empty input is disallowed and StringUtils.isBlank accepts the
     * text; every other input passes.
     */
    private boolean checkInput(String inputText) {
        boolean checkResult = true;
        if (!mAllowEmpty && StringUtils.isBlank(inputText)) {
            Toast.makeText(mActivity, "输入内容不能为空", Toast.LENGTH_LONG).show();
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * 提交事件
     */
    public interface OnSubmitListener {
        /**
         * Receives text that passed checkInput, just before the window closes.
         */
        void onSubmit(String inputContent);

        /**
         * Receives the current text whenever the window closes without a successful submit.
         */
        void onDraft(String content);
    }
}

/*
 * Inflates a password field together with an eye button and switches the field between masked and
 * plain text on each tap, swapping the icon to match. passwordMasked holds that state for the
 * click handler. Each setter stores its value and posts the change to the field through the
 * Handler, so the change runs on the Handler's looper after the current message rather than at
 * once. getPassword returns the current text trimmed of surrounding whitespace.
 */
package com.pm.product.zp.base.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pm.product.zp.R;

public class PmPasswordView extends LinearLayout implements TextWatcher {

    private Handler handler = null;

    public PmPasswordView(Context context) {
        this(context, null);
    }

    public PmPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bound to the constructing thread's looper; every setter below posts through it.
        this.handler = new Handler();

        LayoutInflater.from(context).inflate(R.layout.pm_view_password, this);

        // These lookups only succeed after the inflate above has attached pm_view_password to this
        // view.
        this.cetPwd = (PmClearEditText) findViewById(R.id.cet_pwd);
        this.btnViewPwd = (ImageView) findViewById(R.id.btn_view_pwd);

        // Starts masked, so the first tap reveals the text.
        this.cetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

        this.btnViewPwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (passwordMasked) {
                    // HideReturnsTransformationMethod shows the characters plainly, and the icon
                    // swap tells the user that the next tap masks the text again.
                    cetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    btnViewPwd.setImageResource(R.drawable.icon_pwd_view_no);
                    passwordMasked = false;
                } else {
                    cetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    btnViewPwd.setImageResource(R.drawable.icon_pwd_view);
                    passwordMasked = true;
                }
            }
        });
    }

    private PmClearEditText cetPwd;
    private ImageView btnViewPwd;

    private boolean passwordMasked = true;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public String getPassword() {
        // Surrounding whitespace is removed, so "  abc " returns "abc" and a field holding only
        // spaces returns an empty string.
        return this.cetPwd.getText().toString().trim();
    }

    private String hintText;

    public void setHintText(String hintText) {
        this.hintText = hintText;

        // The hint is applied later, not during this call; two quick calls are applied in order,
        // and the last one wins.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PmPasswordView.this.cetPwd.setHint(hintText);
            }
        });
    }

    private int hintTextColor;

    public void setHintTextColor(int hintTextColor) {
        this.hintTextColor = hintTextColor;

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PmPasswordView.this.cetPwd.setHintTextColor(hintTextColor);
            }
        });
    }

    private int textColor;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PmPasswordView.this.cetPwd.setTextColor(textColor);
            }
        });
    }

    private float hintTextSize;

    public void setHintTextSize(float hintTextSize) {
        this.hintTextSize = hintTextSize;
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                PmPasswordView.this.cetPwd.setTextSize(hintTextSize);
            }
        });
    }
}

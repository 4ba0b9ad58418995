/*
 * Runs a CountDownTimer that either hands each tick and the finish to caller listeners or, when
 * there are none, writes the remaining seconds into a TextView. The constructor chosen sets the
 * mode. The two TextView constructors keep the view, and only the one that also takes a finish
 * listener sets type to 1. With type 1 the prefix text is dropped and clickability and colour are
 * left alone. With type 0 the view is disabled and greyed while counting, then onFinish re-enables
 * it with its label and accent colour, unless a finish listener takes over that step.
 */
package com.pm.product.zp.base.ui.widgets;

import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.pm.product.zp.R;
import com.pm.product.zp.base.utils.AppUtils;

/**
 * 倒计时工具类
 */
public class PmCountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    /**
     * 参数1:总时间
     * 参数2:倒计时的间隔
     */
    public PmCountDownTimerUtils(long millisInFuture, long countDownInterval, PmCountDownTimerUtils.OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval);
        if (onToggleFinishListener != null) {
            this.onToggleFinishListener = onToggleFinishListener;
        }
    }

    /**
     * 参数1:总时间
     * 参数2:倒计时的间隔
     */
    public PmCountDownTimerUtils(long millisInFuture, long countDownInterval, PmCountDownTimerUtils.OnToggleTickListener onToggleTickListener, PmCountDownTimerUtils.OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval);
        if (onToggleTickListener != null) {
            this.onToggleTickListener = onToggleTickListener;
        }
        if (onToggleFinishListener != null) {
            this.onToggleFinishListener = onToggleFinishListener;
        }
    }

    public PmCountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
    }

    private PmCountDownTimerUtils.OnToggleFinishListener onToggleFinishListener = null;
    private PmCountDownTimerUtils.OnToggleTickListener onToggleTickListener = null;
    /**
     * 0 means prefixed text with the view locked while counting; 1 means bare seconds only.
     */
    private int type = 0;

    public PmCountDownTimerUtils(TextView mTextView, long millisInFuture, long countDownInterval, PmCountDownTimerUtils.OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval);
        this.mTextView = mTextView;
        if (onToggleFinishListener != null) {
            this.onToggleFinishListener = onToggleFinishListener;
        }

        type = 1;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程
        // A tick listener replaces the whole built-in tick, so the TextView is not touched at all
        // when one is set. Only the four-argument listener constructor sets a tick listener.
        if (onToggleTickListener != null) {
            onToggleTickListener.onDoCallBack(this, millisUntilFinished);
        } else {//防止频繁点击
            String str = "";
            if (type == 0) {
                // Integer division truncates, so 59,999 ms remaining shows 59, not 60.
                str = "已发送(" + millisUntilFinished / 1000 + "s)";
            } else {
                str = millisUntilFinished / 1000 + "s";
            }

            if (mTextView != null) {
                mTextView.setText(str);//设置倒计时时间

                if (type == 0) {
                    mTextView.setClickable(false);//设置不可点击
                    mTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.colorA5A4A4));
                }
            }
        }
    }

    @Override
    public void onFinish() {//计时完毕时触发
        // A finish listener replaces the reset entirely, so in type 1 the view keeps its last
        // seconds text unless the listener changes it.
        if (onToggleFinishListener != null) {
            onToggleFinishListener.onDoCallBack();
        } else if (mTextView != null) {
            mTextView.setText("获取验证码");
            mTextView.setClickable(true);//重新获得点击
            mTextView.setTextColor(ContextCompat.getColor(AppUtils.getContext(), R.color.color24D79D));
        }
    }

    /**
     * 回调
     */
    public interface OnToggleTickListener {
        public void onDoCallBack(PmCountDownTimerUtils countDownTimer, long millisUntilFinished);
    }

    /**
     * 回调
     */
    public interface OnToggleFinishListener {
        void onDoCallBack();
    }
}

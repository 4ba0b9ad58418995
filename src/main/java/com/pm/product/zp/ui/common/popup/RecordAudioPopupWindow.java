/*
 * Shows a full-width popup with a running seconds counter and a blinking ring while a voice clip
 * is recorded, and drives the AudioRecorder behind it. The host screen calls initAudioRecord first
 * and onStartAudioRecord when recording should begin; touch moves go to cancelAudioRecord and the
 * final touch to onEndAudioRecord. The recorder callback entry points onRecordStart, onRecordFail
 * and onRecordReachedMaxTime then update the popup. The started and cancelled flags are shared
 * between these calls so that the cancel styling only changes while recording is live and only
 * when the state flips.
 */
package com.pm.product.zp.ui.common.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.netease.nimlib.sdk.media.record.AudioRecorder;
import com.netease.nimlib.sdk.media.record.IAudioRecordCallback;
import com.netease.nimlib.sdk.media.record.RecordType;
import com.pm.product.zp.R;
import com.pm.product.zp.base.ui.activity.AppBaseActivity;
import com.pm.product.zp.base.ui.activity.BaseActivity;
import com.pm.product.zp.base.ui.dialog.PmAlertDialogHelper;
import com.pm.product.zp.base.utils.AppUtils;
import com.pm.product.zp.base.utils.ScreenUtils;
import com.pm.product.zp.im.session.module.Container;

import java.io.File;

/**
 * 录制语音框
 */

public class RecordAudioPopupWindow extends PopupWindow {
    /**
     * Counter whose text is written by the tick listener as whole seconds since its base, such as
     * "7s".
     */
    private Chronometer time;
    private ImageView ivRecordStatus;
    private View vExCircle;
    private View vInnerCircle;

    /**
     * Set by onRecordStart and cleared on end, pause or failure handling; gates cancel-tip updates
     * and the failure toast.
     */
    private boolean started = false;
    /**
     * Last cancel state shown to the user, so updateTimerTip runs only when the finger crosses the
     * cancel boundary.
     */
    private boolean cancelled = false;
    private Handler handler = null;
    private BaseActivity mActivity;
    private View conentView;
    /**
     * Created lazily by initAudioRecord and kept for the popup's life; onStartAudioRecord
     * dereferences it without a null check.
     */
    protected AudioRecorder audioMessageHelper;

    public RecordAudioPopupWindow(BaseActivity activity) {
        mActivity = activity;
        handler = new Handler();
        LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_record_audio_window, null);
        initView();
        initEvent();
        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(w);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        // The dismiss listener restores full window opacity, undoing the 0.3 dim applied when the
        // popup is shown.
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        this.setBackgroundDrawable(dw);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
    }


    public static RecordAudioPopupWindow getInstance(BaseActivity activity) {
        return new RecordAudioPopupWindow(activity);

    }

    private void initView() {
        //初始化录音框
        vExCircle = conentView.findViewById(R.id.v_ex_circle);
        vInnerCircle= conentView.findViewById(R.id.v_inner_circle);
        ivRecordStatus = (ImageView) conentView.findViewById(R.id.iv_record_status);
        time = (Chronometer) conentView.findViewById(R.id.timer);
        // An empty format leaves the display to the tick listener, which writes the text itself.
        time.setFormat("");
        time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Elapsed whole seconds since the base set in playAudioRecordAnim; for example, a
                // base 7.4 s ago gives 7.
                long recordTime=(SystemClock.elapsedRealtime() -chronometer.getBase()) / 1000;
                time.setText( recordTime+ "s");
                // The outer ring is hidden on even seconds and shown on odd ones, so it blinks
                // once per second; at 7 s it is visible.
                if((recordTime)%2==0){
                    vExCircle.setVisibility(View.GONE);
                }else{
                    vExCircle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initEvent() {

    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha; // 0.0-1.0
        mActivity.getWindow().setAttributes(lp);
    }

    // 弹出窗口
    private void showPopupWindow(View v) {
        // Acts as a toggle: it shows the popup only when hidden and given a view, and otherwise
        // dismisses it.
        if (!this.isShowing() && v != null) {
            backgroundAlpha(0.3f);
            this.showAtLocation(v, Gravity.TOP, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void showPopup() {
        try {
            // Showing is delayed 500 ms. stopAudioRecordAnim removes pending callbacks, so a
            // recording that ends sooner never shows the popup. The try only covers posting the
            // runnable, not its later run.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mActivity instanceof AppBaseActivity) {
                        mActivity.hideLoading();
                    }
                    showPopupWindow(conentView.getRootView());
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    /*=================================================录音操作=========================================================*/
    public void initAudioRecord(Container container,  IAudioRecordCallback cb) {
        // Only the first call creates the recorder; later calls keep the earlier container's
        // activity and callback.
        if (audioMessageHelper ==null) {
            audioMessageHelper = new AudioRecorder(container.activity, RecordType.AAC, 120, cb);
        }
    }

    public void onStartAudioRecord(Container container ){
        // Keeps the screen on during recording; every end path clears the flag again.
        container.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        audioMessageHelper.startRecord();
        cancelled = false;
    }
    public void onEndAudioRecord(Container container,View v,MotionEvent event) {
        started = false;
        container.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (audioMessageHelper != null) {
            // Passing true when the release point lies outside the cancel zone (see isCancelled)
            // completes the recording as cancelled.
            audioMessageHelper.completeRecord(isCancelled(v,event));
        }
        stopAudioRecordAnim();
    }

    public void cancelAudioRecord(Container container,View v,MotionEvent event) {
        boolean cancel = isCancelled(v,event);
        // Restyles only while a recording is live and only on a change of state, not on every move
        // event.
        if (started && cancelled != cancel) {
            cancelled = cancel;
            updateTimerTip(cancel);
        }
    }

    public void updateTimerTip(boolean cancelled) {
        if (cancelled) {
            vExCircle.setBackgroundResource(R.drawable.bg_border_8c4f45);
            vInnerCircle.setBackgroundResource(R.drawable.bg_border_fe5b42);
            ivRecordStatus.setImageResource(R.drawable.icon_audio_cancel);
        } else {
            vExCircle.setBackgroundResource(R.drawable.bg_border_377964);
            vInnerCircle.setBackgroundResource(R.drawable.bg_border_10966b);
            ivRecordStatus.setImageResource(R.drawable.icon_audio_recording);
        }
    }

    /**
     * The popup appears after the 500 ms delay, but the counter starts from now, so the first
     * visible value can already be 0 or 1 s.
     */
    public void playAudioRecordAnim(){
        showPopup();
        //开始计时
        time.setBase(SystemClock.elapsedRealtime() );
        time.start();
    }

    public void stopAudioRecordAnim(){
        handler.removeCallbacksAndMessages(null);
        dismiss();
        time.stop();
        // Resetting the base makes a later start count from zero.
        time.setBase(SystemClock.elapsedRealtime() );
    }

    public boolean isCancelled(View view,MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // Cancelled means the touch is left or right of the view, or more than 40 px above its
        // top; being below it does not count. For a view at (100, 800) that is 200 px wide, rawY
        // 770 is kept (770 ≥ 760) while rawY 750 cancels.
        if (event.getRawX() < location[0] || event.getRawX() > location[0] + view.getWidth()
                || event.getRawY() < location[1] - 40) {
            return true;
        }

        return false;
    }

    public void onPause(Container container) {
        if (audioMessageHelper != null) {
            started = false;
            container.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            if (audioMessageHelper != null) {
                // Leaving the screen always ends the recording as cancelled, whatever the finger
                // position.
                audioMessageHelper.completeRecord(true);
            }
            stopAudioRecordAnim();
        }
    }

    public void onDestroy() {
        if (audioMessageHelper != null) {
            audioMessageHelper.destroyAudioRecorder();
        }
    }

    public void onRecordStart(File audioFile, RecordType recordType) {
        started = true;
        updateTimerTip(false);
        // Recording is confirmed, so the ring is set to the recording style before the popup and
        // counter start.
        playAudioRecordAnim();
    }

    public void onRecordFail() {
       // The toast appears only if onRecordStart already ran; before that a failure is silent.
       if(started){
           AppUtils.showTips("录音失败，请重试");
       }
    }

    public void onRecordReachedMaxTime(Container container ,final int maxTime) {
        // The popup closes first. The recording is only finished with handleEndRecord when the
        // user confirms; the cancel button does nothing.
        stopAudioRecordAnim();
        PmAlertDialogHelper.createTwoButtonDialog(container.activity,"",container.activity.getString(R.string.recording_max_time),false,new PmAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }
            @Override
            public void doOkAction() {
                audioMessageHelper.handleEndRecord(true, maxTime);
            }
        }).show();
    }

    public boolean isRecording() {
        return audioMessageHelper != null && audioMessageHelper.isRecording();
    }
}

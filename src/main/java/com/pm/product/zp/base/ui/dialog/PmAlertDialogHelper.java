/*
 * Static builders for AlertDialog prompts. Three builders route through buildTwoButtonDialog,
 * whose leftRunsOk flag decides whether the negative (left) or the positive (right) button calls
 * doOkAction. A fourth builder makes a one-button message box. The confirm and message builders
 * show the dialog at once, while createTwoButtonDialog returns it unshown.
 */
package com.pm.product.zp.base.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框
 */
public class PmAlertDialogHelper {

    public interface OnDialogActionListener {
        void doOkAction();

        void doCancelAction();
    }

    /**
     * 确认框："取消" → doCancelAction，"确认" → doOkAction
     */
    public static Dialog createConfirmDialog(Context context, String msg, OnDialogActionListener listener) {
        // leftRunsOk is false here, so "取消" calls doCancelAction and "确认" calls doOkAction, and
        // the dialog can be dismissed with back.
        Dialog dialog = buildTwoButtonDialog(context, null, msg, true, "取消", "确认", listener, false);
        dialog.show();
        return dialog;
    }

    /**
     * 确认框：左按钮 leftText → doOkAction，右按钮 rightText → doCancelAction
     * (调用方传入 ("取消","确认"/"退出")，在 doCancelAction 中执行操作)
     */
    public static Dialog createConfirmDialog(Context context, String msg, String leftText, String rightText, OnDialogActionListener listener) {
        Dialog dialog = buildTwoButtonDialog(context, null, msg, true, leftText, rightText, listener, true);
        dialog.show();
        return dialog;
    }

    /**
     * 消息框：一个 "确定" 按钮，点击后关闭并回调 listener
     */
    public static Dialog createMsgDialog(Context context, String msg, final View.OnClickListener listener) {
        // Not cancelable, so the back key and outside taps cannot close it; only the button can.
        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(false)
                .create();
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closing.
                d.dismiss();
                if (listener != null) {
                    // The listener gets the positive Button view, found from the dialog by which.
                    listener.onClick(dialog.getButton(which));
                }
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 两个按钮的提示框："取消" → doCancelAction，"确定" → doOkAction；不自动显示
     */
    public static Dialog createTwoButtonDialog(Context context, String title, String msg, boolean cancelable, OnDialogActionListener listener) {
        // The caller has to call show() on the result.
        return buildTwoButtonDialog(context, title, msg, cancelable, "取消", "确定", listener, false);
    }

    /**
     * @param leftRunsOk 左按钮是否回调 doOkAction (否则左按钮回调 doCancelAction，右按钮回调 doOkAction)
     */
    private static Dialog buildTwoButtonDialog(Context context, String title, String msg, boolean cancelable,
                                               String leftText, String rightText,
                                               final OnDialogActionListener listener, final boolean leftRunsOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed even with a null listener; only the callback is
                        // skipped.
                        if (listener == null) return;
                        // With leftRunsOk true, tapping leftText "取消" calls doOkAction.
                        if (leftRunsOk) {
                            listener.doOkAction();
                        } else {
                            listener.doCancelAction();
                        }
                    }
                })
                .setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener == null) return;
                        // With leftRunsOk true, tapping rightText "退出" calls doCancelAction.
                        if (leftRunsOk) {
                            listener.doCancelAction();
                        } else {
                            listener.doOkAction();
                        }
                    }
                });
        // A null or empty title leaves the dialog without a title area.
        if (title != null && title.length() > 0) {
            builder.setTitle(title);
        }
        // create() builds the dialog without showing it; the public builders decide whether to
        // show it.
        return builder.create();
    }
}

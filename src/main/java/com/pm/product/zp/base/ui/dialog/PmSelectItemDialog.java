/*
 * Bottom-anchored picker dialog built entirely in code. show() creates a new Dialog on each call,
 * lays out one TextView per SelectItem in a horizontal or vertical row and adds a cancel row. It
 * reports a chosen index through onItemClick, and onDismiss whenever the dialog closes. The
 * singleton keeps no state between calls, so one instance can serve every screen.
 */
package com.pm.product.zp.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 底部选择框：选项横向 (图标+文字) 或纵向排列，最后是 "取消"
 */
public class PmSelectItemDialog {

    /**
     * The values equal LinearLayout's orientation constants, so show passes them straight to
     * setOrientation.
     */
    public static final int HORIZONTAL = LinearLayout.HORIZONTAL;
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private static PmSelectItemDialog instance;

    /**
     * synchronized makes concurrent first calls create only one instance.
     */
    public static synchronized PmSelectItemDialog getInstance() {
        if (instance == null) {
            instance = new PmSelectItemDialog();
        }
        return instance;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onDismiss();
    }

    /**
     * 选项
     */
    public class SelectItem {
        private String itemText;
        /**
         * 0 means no icon; any other value is drawn above the text.
         */
        private int itemResId;

        public void setItemText(String itemText) {
            this.itemText = itemText;
        }

        public void setItemResId(int itemResId) {
            this.itemResId = itemResId;
        }
    }

    public void show(Activity activity, int orientation, List<SelectItem> itemList, final OnItemClickListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The 16dp padding is converted to pixels, e.g. at density 2.0 it becomes 32px.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout itemLayout = new LinearLayout(activity);
        itemLayout.setOrientation(orientation);
        root.addView(itemLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // An empty list shows only the cancel row; a null list throws NullPointerException.
        for (int i = 0; i < itemList.size(); i++) {
            SelectItem item = itemList.get(i);
            TextView itemView = new TextView(activity);
            itemView.setText(item.itemText);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding, padding, padding, padding);
            if (item.itemResId != 0) {
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.itemResId, 0, 0);
            }
            // The loop index is copied into a final local so each click listener reports its own
            // item.
            final int position = i;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before onItemClick is called, so the dismiss
                    // listener also fires for a picked item.
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            // Horizontally, width 0 with weight 1 gives each item an equal share, e.g. three items
            // take a third each; vertically each item takes the full width.
            LinearLayout.LayoutParams lp = orientation == HORIZONTAL
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemLayout.addView(itemView, lp);
        }

        TextView cancelView = new TextView(activity);
        cancelView.setText("取消");
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not call onItemClick; the caller only learns of it through
                // onDismiss.
                dialog.dismiss();
            }
        });
        root.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        // This listener runs on every way the dialog closes (an item, cancel, back or an outside
        // tap), so onDismiss is the one place to clean up.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // Must follow setContentView: it pins the window to the bottom at full screen width.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }
}

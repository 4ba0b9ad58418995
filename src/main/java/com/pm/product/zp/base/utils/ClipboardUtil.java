/*
 * Copies text to the system clipboard and measures its text, using the older
 * android.text.ClipboardManager.
 */
package com.pm.product.zp.base.utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtil {
    public static final void clipboardCopyText(final Context context, final CharSequence text) {
        final ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setText(text);
        }
    }

    public static final int clipboardTextLength(final Context context) {
        final ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = null;
        if (cm != null) {
            text = cm.getText();
        }
        // Returns 0 when the clipboard service or its text is unavailable; otherwise returns the
        // text's character count.
        return text == null ? 0 : text.length();
    }
}

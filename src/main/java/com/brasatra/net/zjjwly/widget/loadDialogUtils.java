/*
 * Shows and closes a loading dialog with a message.
 */
package com.brasatra.net.zjjwly.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.brasatra.net.zjjwly.R;

/**
 * A loading dialog with a message. closeDialog may be called from any thread.
 */
public class loadDialogUtils {

    public static Dialog createLoadingDialog(Context context, String msg) {
        // The context must be able to host a window, in practice an activity.
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.loading_text)).setText(msg);
        // Cancelable, so back or a touch outside may close it before closeDialog is called.
        // closeDialog then sees it is no longer showing and does nothing.
        loadingDialog.setCancelable(true);
        // Shown at once, so createLoadingDialog must be called on the main thread.
        loadingDialog.show();
        return loadingDialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Dialog.dismiss posts itself to the dialog's own thread when called from another one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}

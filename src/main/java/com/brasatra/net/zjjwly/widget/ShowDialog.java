/*
 * Builds and shows a two-button FamilyDialog with a message and relays its button clicks to a
 * caller's listener. Both show methods create a new dialog, set the message, wire the yes button
 * to positive() and the no button, labelled "取消", to negative(), then display it. The only
 * difference is the yes label: show uses "确定" and show2 takes it from the caller.
 */
package com.brasatra.net.zjjwly.widget;

import android.content.Context;

public class ShowDialog {
    /**
     * Replaced on every show or show2 call, so it refers only to the most recently built dialog.
     */
    private FamilyDialog customDialog;

    public void show(Context context, String message, final OnBottomClickListener onBottomClickListener) {
        customDialog = new FamilyDialog(context);
        customDialog.setMessage(message);
        customDialog.setYesOnClickListener("确定", new FamilyDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                // A null listener is allowed; the click then has no effect beyond what
                // FamilyDialog itself does.
                if (onBottomClickListener != null) {
                    onBottomClickListener.positive();
                }
            }
        });
        customDialog.setNoOnClickListener("取消", new FamilyDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                if (onBottomClickListener != null) {
                    onBottomClickListener.negative();
                }
            }
        });
        customDialog.show();
    }
    /**
     * Same as show, except that str becomes the confirm button's label.
     */
    public void show2(Context context, String message, String str,final OnBottomClickListener onBottomClickListener) {
        customDialog = new FamilyDialog(context);
        customDialog.setMessage(message);
        customDialog.setYesOnClickListener(str, new FamilyDialog.onYesOnClickListener() {
            @Override
            public void onYesClick() {
                if (onBottomClickListener != null) {
                    onBottomClickListener.positive();
                }
            }
        });
        customDialog.setNoOnClickListener("取消", new FamilyDialog.onNoClickListener() {
            @Override
            public void onNoClick() {
                if (onBottomClickListener != null) {
                    onBottomClickListener.negative();
                }
            }
        });
        customDialog.show();
    }

    /**
     * Callback pair for the dialog buttons: positive for the confirm button, negative for "取消".
     */
    public interface OnBottomClickListener {
        void positive();
        void negative();
    }
}

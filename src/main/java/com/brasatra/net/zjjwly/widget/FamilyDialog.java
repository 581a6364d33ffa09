/*
 * A message dialog whose texts and listeners are stored by the setters and read once in onCreate,
 * which Dialog runs on its first show. The setters must therefore be called before show; later
 * calls do not change the buttons. A button whose listener was never set throws
 * NullPointerException when clicked.
 */
package com.brasatra.net.zjjwly.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.brasatra.net.zjjwly.R;

/**
 * A message over a confirm and a cancel button. A click closes the dialog, then calls its
 * listener.
 */
public class FamilyDialog extends Dialog {
    private String message;
    private String yesStr;
    private String noStr;
    private onYesOnClickListener yesOnClickListener;
    private onNoClickListener noOnClickListener;

    public FamilyDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_family);
        ((TextView) findViewById(R.id.message)).setText(message);
        Button yes = findViewById(R.id.yes);
        yes.setText(yesStr);
        yes.setOnClickListener(v -> {
            // Dismissing before the callback means the listener runs with this dialog already
            // closing, so it may open another one.
            dismiss();
            yesOnClickListener.onYesClick();
        });
        Button no = findViewById(R.id.no);
        no.setText(noStr);
        no.setOnClickListener(v -> {
            dismiss();
            noOnClickListener.onNoClick();
        });
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the button text together with the listener. Both take effect only if set before the
     * first show.
     */
    public void setYesOnClickListener(String str, onYesOnClickListener onYesOnclickListener) {
        yesStr = str;
        yesOnClickListener = onYesOnclickListener;
    }

    public void setNoOnClickListener(String str, onNoClickListener onNoclickListener) {
        noStr = str;
        noOnClickListener = onNoclickListener;
    }

    public interface onYesOnClickListener {
        void onYesClick();
    }

    public interface onNoClickListener {
        void onNoClick();
    }
}

/*
 * Builds a message dialog from the dialog_message layout, looking up its title and button views
 * once in the constructor and keeping them in final fields. Callers then set the title, the button
 * texts and the confirm action. The confirm button does nothing until a listener is set, and it
 * does not dismiss the dialog by itself.
 */
package com.lanlatra.basic.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lanlatra.video.R;

/**
 * A message with a cancel and a confirm button. The cancel button dismisses the dialog.
 */
public class MessageDialog extends Dialog {

    private final TextView titleView;
    private final TextView cancelView;
    private final TextView confirmView;

    public MessageDialog(Activity activity) {
        super(activity);
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_message);
        titleView = findViewById(R.id.dialog_title);
        cancelView = findViewById(R.id.dialog_cancel);
        confirmView = findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(v -> dismiss());
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Null hides the cancel button.
     */
    public void setCancelText(String text) {
        cancelView.setText(text);
        cancelView.setVisibility(text == null ? View.GONE : View.VISIBLE);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setOnConfirmListener(View.OnClickListener listener) {
        confirmView.setOnClickListener(listener);
    }
}

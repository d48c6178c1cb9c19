/*
 * Builds every dialog from the dialog_custom layout through a chained Builder whose setters return
 * the Builder itself. customCreate reads whatever title, message, button text and listener were
 * set so far. The two preset helpers set only the title and message, so a caller sets the button
 * through setPositiveButton before calling them.
 */
package com.quavorio.jblsoundboost2.View;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavorio.jblsoundboost2.R;

/**
 * The app's dialog: a title, a message and one button, from one layout.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context context;
        /**
         * Title, message and button text are string resource ids, not text; customCreate passes
         * each to setText(int).
         */
        private int title;
        private int message;
        private int positiveButtonText;
        /**
         * Called from the button's click handler with the dialog and BUTTON_POSITIVE. The handler
         * does not close the dialog itself, so closing is up to this listener, which is why it
         * receives the dialog.
         */
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(DialogInterface.OnClickListener listener, int positiveButtonText) {
            this.positiveButtonClickListener = listener;
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        /**
         * Inflates the layout, fills the title, message and button text from the Builder's current
         * values, then wires the button to the stored listener.
         */
        public CustomDialog customCreate() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must come before setContentView, because Android refuses to change window features
            // once content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_custom);
            ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
            ((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
            Button button = dialog.findViewById(R.id.dialog_button);
            button.setText(positiveButtonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }

        /**
         * 手机没有Mod服务
         */
        public CustomDialog CreateErrDeviceDiolog() {
            // Reuses this Builder's earlier button settings; only the title and message are set
            // here.
            return setTitle(R.string.DIALOG_ERR_DEVICE_TITLE).setMessage(R.string.DIALOG_ERR_DEVICE_MESSAGE).customCreate();
        }

        /**
         * 需要升级系统
         */
        public CustomDialog CreateUpdateSysDeviceDiolog() {
            return setTitle(R.string.DIALOG_UPDATE_SYS_TITLE).setMessage(R.string.DIALOG_UPDATE_SYS_MESSAGE).customCreate();
        }
    }
}

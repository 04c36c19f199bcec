/*
 * Builds a two-button confirmation dialog from the adapter_cancle_window layout. Builder collects
 * cancelability and two DialogInterface listeners. create then inflates the layout, wires the
 * buttons, installs the view and sets the width to 85% of the stored screen width.
 */
package com.solvino.module.userhall.withdraw.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context, R.style.AlertDialogStyle);
    }


    public static class Builder {
        private Context context;
        private LayoutInflater inflater;
        private DialogInterface.OnClickListener cancelListener, goonListener;
        /**
         * Defaults to true, so the back key can close the dialog unless setCancelable(false) is
         * called before create.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCancelListener(DialogInterface.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setGoonListener(DialogInterface.OnClickListener goonListener) {
            this.goonListener = goonListener;
            return this;
        }

        public ConfirmDialog create() {
            inflater = LayoutInflater.from(context);
            View layout = inflater.inflate(R.layout.adapter_cancle_window, null);
            final ConfirmDialog dialog = new ConfirmDialog(context);
            TextView goon = (TextView) layout.findViewById(R.id.tv_goon);
            TextView cancle = (TextView) layout.findViewById(R.id.tv_cancle);
            // Neither button dismisses the dialog; each listener receives the dialog and must
            // dismiss it itself. Cancel passes BUTTON_NEUTRAL and is skipped when no listener is
            // set. Go on passes BUTTON_NEGATIVE to goonListener without a null check, so
            // goonListener must be set.
            cancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != cancelListener) {
                        cancelListener.onClick(dialog, BUTTON_NEUTRAL);
                    }
                }
            });
            goon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goonListener.onClick(dialog, BUTTON_NEGATIVE);
                }
            });
            dialog.getWindow()
                    .setContentView(layout);
            dialog.setCancelable(cancelable);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) layout.getLayoutParams();
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            // For example, a stored screenWidth of "1080" gives 918 px. A value that is not an
            // integer string makes Integer.parseInt throw, and create fails.
            lp.width = (int) (Integer.parseInt(KDLCApplication.instance.getPreference("screenWidth")) * 0.85);
            return dialog;
        }
    }

}

/*
 * Builds a non-cancelable dialog with a transparent window background and one confirm button.
 * Confirming dismisses the dialog and finishes the app's current activity when it is a
 * LoginActivity or an EditSignActivity. The Builder keeps the dialog it built so its click handler
 * can dismiss it, which means build must run before any click arrives.
 */
package com.braderio.m9ikandian.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.module.me.activity.EditSignActivity;
import com.braderio.m9ikandian.module.me.activity.LoginActivity;
import com.zsdgan.fjpsghish.R;

public class LoginOutDialog extends Dialog {
    private final String LOG_TAG = "LoginOutDialog";

    public LoginOutDialog(Context context) {
        super(context);
    }

    public LoginOutDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder implements View.OnClickListener {
        private Context mContext;
        private LoginOutDialog dialog;

        public Builder(Context context) {
            this.mContext = context;
        }

        public LoginOutDialog build() {
            // Each call creates a new dialog and overwrites the stored reference, so a click from
            // an earlier dialog built by the same Builder dismisses the newest one.
            dialog = new LoginOutDialog(mContext, R.style.Dialog);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_login_out, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.tv_ok_push_progress_dialog)).setOnClickListener(this);
            dialog.setCancelable(false);
            return dialog;
        }

        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.tv_ok_push_progress_dialog) {
                dialog.dismiss();
                // The activity to close comes from the application object, not from mContext; an
                // activity of any other type is left open.
                Activity activity = M9iApp.getInstance().getActivity();
                if (activity instanceof LoginActivity) {
                    activity.finish();
                }
                if (activity instanceof EditSignActivity) {
                    activity.finish();
                }
            }
        }
    }
}

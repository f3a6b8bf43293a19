/*
 * Two-button confirm dialog whose text and colours come from a Serializable Builder stored in the
 * fragment arguments, so a recreated instance can rebuild the same content. Builder.build calls
 * newInstance; BaseDialog.onCreateView then runs initViews to bind the four text views and
 * initData to copy the builder onto them. A click on either button notifies the listener before
 * the dialog dismisses itself. The listener lives only in a field, so it has to be set again on an
 * instance the system recreates.
 */
package com.braderio.m9ikandian.base.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;


import java.io.Serializable;
import com.zsdgan.fjpsghish.R;

public class ComDialog extends BaseDialog implements View.OnClickListener {
    private final String LOG_TAG = ComDialog.class.getSimpleName();
    private static final String ARG_BUILDER = "extra_builder";

    private TextView titleView;
    private TextView infoView;
    private TextView leftView;
    private TextView rightView;

    public void setListener(ButtonClickListener listener) {
        this.listener = listener;
    }

    private ButtonClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancelable: back presses and outside touches leave it open, so only the two buttons
        // close it. Theme 0 lets DialogFragment use its default theme for STYLE_NORMAL.
        setCancelable(false);
        setStyle(STYLE_NORMAL,0);
    }

    public interface ButtonClickListener {
        void onLeftClick();

        void onRightClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_com;
    }

    /**
     * Only the builder goes into the arguments; the listener must be set separately through
     * setListener.
     */
    public static ComDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        ComDialog dialog = new ComDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_com_dialog);
        infoView = (TextView) findView(R.id.tv_info_com_dialog);
        leftView = (TextView) findView(R.id.tv_left_com_dialog);
        rightView = (TextView) findView(R.id.tv_right_com_dialog);

        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Builder builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        // A missing builder leaves every view with its layout values.
        if (builder != null) {
            String title = builder.title;
            String info = builder.info;
            String left = builder.cancelText;
            String right = builder.okText;

            // An empty or null title hides the title view entirely, while empty info just clears
            // the body text.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(info)) {
                infoView.setText("");
            } else {
                infoView.setText(info);
            }

            // Button texts are set unconditionally, so a null set on the builder shows an empty
            // button.
            leftView.setText(left);
            rightView.setText(right);

            // -1 is the builder's unset marker, which keeps the colour from the layout; any other
            // value replaces it.
            if (builder.cancelColor != -1) {
                leftView.setTextColor(builder.cancelColor);
            }
            if (builder.okColor != -1) {
                rightView.setTextColor(builder.okColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons have this listener, so each click notifies the matching callback if
        // a listener is set.
        int id = v.getId();
        if (id == R.id.tv_left_com_dialog) {
            if (listener != null) {
                listener.onLeftClick();
            }
        } else if (id == R.id.tv_right_com_dialog) {
            if (listener != null) {
                listener.onRightClick();
            }
        }
        // Every click closes the dialog through BaseDialog.dismiss, whether or not a listener was
        // notified.
        dismiss();
    }

    /**
     * 建造者
     */
    public static class Builder implements Serializable {
        /**
         * A null title hides the title view. The defaults are empty info, 取消 and 确认 as button
         * texts, and -1 for both colours, meaning keep the layout colour.
         */
        private String title;
        private String info = "";
        private String cancelText = "取消";
        private String okText = "确认";
        private int cancelColor = -1;
        private int okColor = -1;

        /**
         * The context is neither used nor kept; storing it would stop the builder from serializing
         * into the fragment arguments.
         */
        public Builder(@NonNull Context context) {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setCancelText(@NonNull String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setOkText(@NonNull String text) {
            this.okText = text;
            return this;
        }

        /**
         * Each call makes a new dialog instance that carries this builder in its arguments.
         */
        public ComDialog build() {
            return newInstance(this);
        }

        public Builder setCancelColor(@ColorInt int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setOkColor(@ColorInt int color) {
            this.okColor = color;
            return this;
        }

        /**
         * Returns the same builder and changes nothing.
         */
        public Builder end() {
            return this;
        }
    }
}

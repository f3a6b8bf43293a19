/*
 * Single-button notice dialog built the same way as ComDialog. A Serializable Builder carried in
 * the arguments supplies title, body, button text and colour. BaseDialog runs initViews and then
 * initData to bind and fill the views, and the button click notifies the listener before
 * dismissing. It reuses ComDialog's title and info view ids inside its own layout, and back
 * presses and outside touches do not close it, so the button is the only way out.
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

public class SingerComfirmDialog extends BaseDialog implements View.OnClickListener {
    private static final String ARG_BUILDER = "extra_builder";

    private TextView titleView;
    private TextView infoView;
    private TextView confirmView;

    public void setListener(ConfirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * Kept only in this field, not in the arguments, so a recreated instance has no listener until
     * it is set again.
     */
    private ConfirmClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setStyle(STYLE_NORMAL, 0);
    }

    public interface ConfirmClickListener {
        void onConfirmClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_singer_comfirm;
    }

    /**
     * Only the builder travels in the arguments, which lets initData rebuild the same content
     * after recreation.
     */
    public static SingerComfirmDialog newInstance(Builder builder) {

        Bundle args = new Bundle();
        args.putSerializable(ARG_BUILDER, builder);
        SingerComfirmDialog dialog = new SingerComfirmDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_com_dialog);
        infoView = (TextView) findView(R.id.tv_info_com_dialog);
        confirmView = (TextView) findView(R.id.tv_singer_comfirm);

            confirmView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Builder builder = (Builder) getArguments().getSerializable(ARG_BUILDER);
        // Without a builder the layout's own text stays. An empty title hides the title view, and
        // empty info clears the body.
        if (builder != null) {
            String title = builder.title;
            String info = builder.info;
            String confirm = builder.confirmText;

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

            // Set unconditionally, so a null confirm text shows an empty button.
            confirmView.setText(confirm);

            // -1 is the builder's unset marker, so the layout colour stays.
            if (builder.confirmColor != -1){
                confirmView.setTextColor(builder.confirmColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_singer_comfirm) {
            if (listener != null) {
                listener.onConfirmClick();
            }
        }
        // Dismisses on every click routed here, after notifying the listener if one is set.
        dismiss();
    }


    public static class Builder implements Serializable {
        private String title;
        private String info = "";
        private String confirmText = "确认";
        private int confirmColor = -1;


        /**
         * The context is neither used nor kept, so the builder can still serialize into the
         * arguments. The defaults are empty info, 确认 as button text and -1 as colour.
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

        public Builder setConfirmText(@NonNull String text) {
            this.confirmText = text;
            return this;
        }


        /**
         * Each call makes a new dialog instance carrying this builder.
         */
        public SingerComfirmDialog build() {
            return newInstance(this);
        }

        public Builder setConfirmColor(@ColorInt int color) {
            this.confirmColor = color;
            return this;
        }


    }
}

/*
 * Defines a two-button dialog that cannot be cancelled. Its text is set through a serializable
 * Builder that is stored in the fragment's arguments. Builder.show only creates the fragment, so
 * the caller still has to display it. Once the views are bound, initData copies the builder's text
 * and optional color onto them. Either button passes the checkbox state to the listener and then
 * closes the dialog.
 */
package com.braderio.m9ikandian.module.film.discovery.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;

import java.io.Serializable;
import com.braderio.m9ikandian.module.film.R;

public class ResourceShelfDialog extends BaseDialog implements View.OnClickListener {
    private final String LOG_TAG = "ResourceShelfDialog";
    private static final String EXTRA_BUILDER = "extra_builder";
    private TextView infoText;
    private TextView leftButton;
    private TextView rightButton;
    private CheckBox noPointCheckBox;
    /**
     * The listener is optional; when it is null, a button click only dismisses the dialog. It is a
     * plain field and is not stored in the arguments.
     */
    private ClickListener listener;

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 点击空白处不消失
        setCancelable(false);
        // A theme of 0 leaves the dialog on the default theme for STYLE_NORMAL.
        setStyle(STYLE_NORMAL, 0);
    }

    public static ResourceShelfDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        // The builder is kept in the arguments so the settings survive when the fragment is
        // recreated.
        args.putSerializable(EXTRA_BUILDER, builder);
        ResourceShelfDialog fragment = new ResourceShelfDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_resource_shelf;
    }

    @Override
    protected void initViews() {
        infoText = (TextView) findView(R.id.tv_info_com_dialog);
        leftButton = (TextView) findView(R.id.tv_left_com_dialog);
        rightButton = (TextView) findView(R.id.tv_right_com_dialog);
        noPointCheckBox = (CheckBox) findView(R.id.cb_no_point_dialog);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle arguments = getArguments();
        // This expects the arguments set by newInstance; a dialog built with the bare constructor
        // has no arguments here.
        Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);
        if (builder != null) {
            String info = builder.info;
            String leftText = builder.leftText;
            String rightText = builder.rightText;
            // Null or empty info both produce an empty message.
            if (TextUtils.isEmpty(info)) {
                infoText.setText("");
            } else {
                infoText.setText(info);
            }

            leftButton.setText(leftText);
            rightButton.setText(rightText);
            // -1 means no color was chosen, and the layout's color is kept. Because opaque white
            // is also -1 as an int (0xFFFFFFFF), passing it has the same effect.
            if (builder.leftTextColor != -1) {
                leftButton.setTextColor(builder.leftTextColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_com_dialog) {
            // The checkbox state is read at the moment of the click and passed on.
            if (listener != null) listener.onLeftClick(noPointCheckBox.isChecked());
        } else if (id == R.id.tv_right_com_dialog) {
            if (listener != null) listener.onRightClick(noPointCheckBox.isChecked());
        }
        // The dialog closes after either button, whether or not a listener is set.
        dismiss();
    }

    /* ////////////////////////////////////////////////////////////////////////////////////// */
    /* //////////////////////////////// Public API  //////////////////////////////////////// */

    public interface ClickListener {
        /**
         * isCheck is the checkbox state at the moment the left button was clicked.
         */
        void onLeftClick(boolean isCheck);

        void onRightClick(boolean isCheck);
    }

    /* ////////////////////////////////////////////////////////////////////////////////////// */
    /* //////////////////////////////// Builder  /////////////////////////////////////////// */

    public static class Builder implements Serializable {

        private String info;
        private String leftText;
        private String rightText;
        private int leftTextColor;

        /**
         * The defaults are an empty message, the two fixed button labels and the -1 color value
         * that means no custom color.
         */
        public Builder(@NonNull Context context) {
            info = "";
            leftText = "搜索影片";
            rightText = "好的";
            leftTextColor = -1;
        }

        public Builder setInfo(String info) {
            this.info = info;
            return this;
        }

        public Builder setLeftText(@NonNull String leftText) {
            this.leftText = leftText;
            return this;
        }

        public Builder setRightText(@NonNull String rightText) {
            this.rightText = rightText;
            return this;
        }

        /**
         * Only creates the dialog fragment with this builder in its arguments; nothing is
         * displayed until the caller shows it.
         */
        public ResourceShelfDialog show() {
            return newInstance(this);
        }

        public Builder setLeftTextColor(@ColorInt int leftTextColor) {
            this.leftTextColor = leftTextColor;
            return this;
        }

        /**
         * Returns the same builder without any change.
         */
        public Builder done() {
            return this;
        }
    }
}

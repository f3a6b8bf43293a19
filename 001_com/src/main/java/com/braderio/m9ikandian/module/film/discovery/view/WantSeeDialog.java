/*
 * Defines a non-cancelable dialog with a title, a message, a checkbox and two buttons, configured
 * by a serializable Builder held in the fragment arguments. newInstance stores the builder,
 * initViews binds the views and hooks up the buttons, and initData copies the builder values onto
 * the views. The title is hidden when none is given. Either button reports the checkbox state to
 * an optional listener and then dismisses the dialog.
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

public class WantSeeDialog extends BaseDialog implements View.OnClickListener {
    private final String LOG_TAG = "WantSeeDialog";
    private static final String EXTRA_BUILDER = "extra_builder";
    private TextView titleText;
    private TextView infoText;
    private TextView leftButton;
    private TextView rightButton;
    private CheckBox noPointCheckBox;
    /**
     * The listener is kept only as a field and not in the arguments; a null listener means a click
     * just closes the dialog.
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
        // Theme 0 keeps the default theme for the normal style.
        setStyle(STYLE_NORMAL, 0);
    }

    public static WantSeeDialog newInstance(Builder builder) {
        Bundle args = new Bundle();
        // Putting the builder in the arguments lets the dialog rebuild its text after the fragment
        // is recreated.
        args.putSerializable(EXTRA_BUILDER, builder);
        WantSeeDialog fragment = new WantSeeDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_want_see;
    }

    @Override
    protected void initViews() {
        titleText = (TextView) findView(R.id.tv_title_com_dialog);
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
        // This relies on the arguments set by newInstance; without them, getArguments is null
        // here.
        Builder builder = (Builder) arguments.getSerializable(EXTRA_BUILDER);
        if (builder != null) {
            String title = builder.title;
            String info = builder.info;
            String leftText = builder.leftText;
            String rightText = builder.rightText;
            // The builder leaves title null unless setTitle is called, so by default the title
            // view is GONE and takes up no space.
            if (TextUtils.isEmpty(title)) {
                titleText.setVisibility(View.GONE);
            } else {
                titleText.setText(title);
                // The title is made VISIBLE explicitly, so a layout that hides it by default still
                // shows the text.
                titleText.setVisibility(View.VISIBLE);
            }

            // A null or empty message shows as an empty string.
            if (TextUtils.isEmpty(info)) {
                infoText.setText("");
            } else {
                infoText.setText(info);
            }

            leftButton.setText(leftText);
            rightButton.setText(rightText);
            // -1 is the value for no custom color, which keeps the layout's color; opaque white
            // (0xFFFFFFFF) also equals -1 and is handled the same way.
            if (builder.leftTextColor != -1) {
                leftButton.setTextColor(builder.leftTextColor);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_left_com_dialog) {
            // Each callback receives the checkbox state read at the moment of the click.
            if (listener != null) listener.onLeftClick(noPointCheckBox.isChecked());
        } else if (id == R.id.tv_right_com_dialog) {
            if (listener != null) listener.onRightClick(noPointCheckBox.isChecked());
        }
        // The dialog is dismissed after the callback for both buttons.
        dismiss();
    }

    /* ////////////////////////////////////////////////////////////////////////////////////// */
    /* //////////////////////////////// Public API  //////////////////////////////////////// */

    public interface ClickListener {
        void onLeftClick(boolean isCheck);

        /**
         * isCheck is the checkbox state at the moment the right button was clicked.
         */
        void onRightClick(boolean isCheck);
    }

    /* ////////////////////////////////////////////////////////////////////////////////////// */
    /* //////////////////////////////// Builder  /////////////////////////////////////////// */

    public static class Builder implements Serializable {

        private String title;
        private String info;
        private String leftText;
        private String rightText;
        private int leftTextColor;

        /**
         * title is not set here, so it starts as null. The other defaults are an empty message,
         * two fixed button labels and the -1 color value meaning no custom color.
         */
        public Builder(@NonNull Context context) {
            info = "";
            leftText = "搜索影片";
            rightText = "好的";
            leftTextColor = -1;
        }

        /**
         * A null or empty title hides the title view when the data is applied.
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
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
         * Only builds the fragment and puts this builder in its arguments; the caller must still
         * show it through a FragmentManager.
         */
        public WantSeeDialog show() {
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

/*
 * A bottom dialog for cleanup reminders, offering three choices plus a cancel row. newInstance
 * stores a boolean in the arguments, and initData reads it back to choose the row labels. When the
 * boolean is true, the three rows show daily, weekly and monthly after-connect periods; when
 * false, they show 100M, 200M and 300M sizes. A tap on a row passes the same boolean and the row
 * number to the CleanTimeListener and closes the dialog.
 */
package com.braderio.m9ikandian.module.tv.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseBottomDialog;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 提醒清理时间选择
 */
public class TvCleanTimeSelectDialog extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Argument key under which newInstance saves the mode and initData reads it back.
     */
    private static String EXTRA_STATUS = "extra_status";

    private TextView textTop;
    private TextView textSecond;
    private TextView textThird;
    private TextView textBottom;

    private boolean status;

    /**
     * The mode is read back in initData from the arguments set here, so the dialog is built
     * through this factory rather than the bare constructor.
     */
    public static TvCleanTimeSelectDialog newInstance(@NonNull boolean status) {

        Bundle args = new Bundle();
        args.putBoolean(EXTRA_STATUS, status);
        TvCleanTimeSelectDialog fragment = new TvCleanTimeSelectDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_tv_cleanup_select;
    }

    @Override
    protected void initViews() {
        textTop = (TextView) findView(R.id.tv_cleanup_dialog_top);
        textSecond = (TextView) findView(R.id.tv_cleanup_dialog_second);
        textThird = (TextView) findView(R.id.tv_cleanup_dialog_thrid);
        textBottom = (TextView) findView(R.id.tv_cleanup_dialog_bottom);
        textTop.setOnClickListener(this);
        textSecond.setOnClickListener(this);
        textThird.setOnClickListener(this);
        textBottom.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.white);

    }

    @Override
    protected void initData() {
        // The mode is kept in a field so onClick can return it together with the choice.
        status = getArguments().getBoolean(EXTRA_STATUS);

        if (status) {
            textTop.setText("每天连接电视后");
            textSecond.setText("每周连接电视后");
            textThird.setText("每月连接电视后");
        } else {
            textTop.setText("100M");
            textSecond.setText("200M");
            textThird.setText("300M");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cleanup_dialog_top) {
            // Rows map to 1, 2 and 3 from top to bottom in either mode; the listener is
            // null-checked, and the dialog is dismissed either way.
            if (listener != null) listener.onTimeSelected(status, 1);
            dismiss();

        } else if (id == R.id.tv_cleanup_dialog_second) {
            if (listener != null) listener.onTimeSelected(status, 2);
            dismiss();
        } else if (id == R.id.tv_cleanup_dialog_thrid) {
            if (listener != null) listener.onTimeSelected(status, 3);
            dismiss();
        } else if (id == R.id.tv_cleanup_dialog_bottom) {
            // The bottom row closes the dialog without notifying the listener.
            dismiss();

        }
    }

    public interface CleanTimeListener {
        void onTimeSelected(boolean status, int which);
    }

    private CleanTimeListener listener;

    public void setListener(CleanTimeListener listener) {
        this.listener = listener;
    }
}

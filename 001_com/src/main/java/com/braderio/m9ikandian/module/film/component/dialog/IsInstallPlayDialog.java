/*
 * Confirmation dialog with a title, a message and two buttons, without a logo: the right one sends
 * a stored SelPlayResp packet through ConnectManager, the left one does nothing extra, and both
 * then close the dialog. newInstance keeps the four texts in the arguments bundle, which initData
 * reads back with fixed defaults for null values. The packet and name live only in fields set by
 * their setters, so setSelPlayResp must be called before the right button is tapped, and neither
 * field is restored if the system recreates the fragment.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.module.film.R;

public class IsInstallPlayDialog extends BaseDialog implements View.OnClickListener {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_LEFT = "extra_left";
    private static final String EXTRA_RIGHT = "extra_right";

    private TextView rightButton;
    private TextView leftButton;
    private TextView infoView;
    private TextView titleView;

    /**
     * Packet sent by the right button; it stays null until setSelPlayResp is called.
     */
    private SelPlayResp selPlayResp;

    private String name = "";

    public static IsInstallPlayDialog newInstance(String title, String info, String leftStr, String rightStr) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_INFO, info);
        args.putString(EXTRA_LEFT, leftStr);
        args.putString(EXTRA_RIGHT, rightStr);

        IsInstallPlayDialog dialog = new IsInstallPlayDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.is_install_player_dialog;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_dialog);
        infoView = (TextView) findView(R.id.tv_info_dialog);
        leftButton = (TextView) findView(R.id.tv_left_com_dialog);
        rightButton = (TextView) findView(R.id.tv_right_com_dialog);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        String title = args.getString(EXTRA_TITLE);
        String info = args.getString(EXTRA_INFO);
        String leftStr = args.getString(EXTRA_LEFT);
        String rightStr = args.getString(EXTRA_RIGHT);

        // Each null text falls back to a fixed placeholder, so newInstance(null, null, null, null)
        // still shows "title", "info" and two default button labels.
        titleView.setText(title == null ? "title" : title);
        infoView.setText(info == null ? "info" : info);
        leftButton.setText(leftStr == null ? "取消" : leftStr);
        rightButton.setText(rightStr == null ? "确定" : rightStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.tv_left_com_dialog) {
            // the left button only closes the dialog
        } else if (id == R.id.tv_right_com_dialog) {
            // Sends whatever selPlayResp holds at the moment of the tap.
            ConnectManager.getInstance().sendPacket(selPlayResp);
        }

        // Runs for any click, so either button closes the dialog.
        dismiss();
    }

    public void setSelPlayResp(SelPlayResp selPlayResp) {
        this.selPlayResp = selPlayResp;
    }

    public String getName() {
        // A null stored through setName comes back as an empty string.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

}

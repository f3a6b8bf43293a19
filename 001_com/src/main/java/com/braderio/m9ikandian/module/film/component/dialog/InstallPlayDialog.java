/*
 * Confirmation dialog with a logo, title, message and two buttons: the right one sends a stored
 * SelPlayResp packet through ConnectManager, the left one does nothing extra, and both then close
 * the dialog. newInstance keeps the four texts in the arguments bundle, and initData reads them
 * back with fixed defaults for any that are null. The logo URL, packet and name are plain fields
 * filled by setters, so unlike the texts they are not restored if the system recreates the
 * fragment, and setSelPlayResp has to be called before the right button is tapped.
 */
package com.braderio.m9ikandian.module.film.component.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.response.SelPlayResp;
import com.braderio.m9ikandian.module.film.R;

public class InstallPlayDialog extends BaseDialog implements View.OnClickListener {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_INFO = "extra_info";
    private static final String EXTRA_LEFT = "extra_left";
    private static final String EXTRA_RIGHT = "extra_right";

    private ImageView logoView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView infoView;
    private TextView titleView;

    private SelPlayResp selPlayResp;

    /**
     * Both start non-null, so getName and the first logo load in initData see no null unless a
     * setter passes one.
     */
    private String name = "";
    private String imgUrl = "";

    public static InstallPlayDialog newInstance(String title, String info, String leftStr, String rightStr) {
        Bundle args = new Bundle();
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_INFO, info);
        args.putString(EXTRA_LEFT, leftStr);
        args.putString(EXTRA_RIGHT, rightStr);

        InstallPlayDialog dialog = new InstallPlayDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.install_player_dialog;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findView(R.id.tv_title_dialog);
        infoView = (TextView) findView(R.id.tv_info_dialog);
        leftButton = (TextView) findView(R.id.tv_left_com_dialog);
        rightButton = (TextView) findView(R.id.tv_right_com_dialog);
        logoView = (ImageView) findView(R.id.iv_logo);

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

        // A null text falls back to a fixed placeholder; for example newInstance(null, ...) shows
        // "title" as the heading.
        titleView.setText(title == null ? "title" : title);
        infoView.setText(info == null ? "info" : info);
        leftButton.setText(leftStr == null ? "取消" : leftStr);
        rightButton.setText(rightStr == null ? "确定" : rightStr);

        // Loads whatever URL setImgUrl stored before the views existed.
        ImageLoader.load(getContext(),imgUrl,logoView);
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

        // Runs for any click, so each button closes the dialog.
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

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
        // Once the views exist the new logo loads at once; before that the URL is only stored and
        // initData loads it later. Empty URLs are not loaded here.
        if(logoView != null && !TextUtils.isEmpty(imgUrl)) {
            ImageLoader.load(getContext(), imgUrl, logoView);
        }
    }
}

package com.braderio.t9ikandian.tv.component.dialog;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.braderio.t9ikandian.tv.R;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;

/**
 * 升级对话框: 新版本号、大小和说明。强制升级时没有"以后再说"，返回键也关不掉
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    private UpdateInfo updateInfo;

    public static UpdateDialog newInstance(UpdateInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("update_info", info);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(bundle);
        dialog.setCancelable(info == null || !info.isMustUpdate());
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_update;
    }

    @Override
    protected void initViews() {
        rootView.findViewById(R.id.btn_update_now).setOnClickListener(this);
        rootView.findViewById(R.id.btn_update_later).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        updateInfo = (UpdateInfo) getArguments().getSerializable("update_info");
        if (updateInfo == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.tv_update_version)).setText("发现新版本 " + updateInfo.getTvVersionName());
        if (!TextUtils.isEmpty(updateInfo.getPackageSize())) {
            ((TextView) rootView.findViewById(R.id.tv_update_size)).setText("大小: " + updateInfo.getPackageSize());
        }
        ((TextView) rootView.findViewById(R.id.tv_update_description)).setText(updateInfo.getDescription());
        if (updateInfo.isMustUpdate()) {
            rootView.findViewById(R.id.btn_update_later).setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.btn_update_now).requestFocus();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_update_now) {
            download();
        } else if (v.getId() == R.id.btn_update_later) {
            dismiss();
        }
    }

    /**
     * 交给系统下载新版本安装包；强制升级时对话框留着，直到装好新版本
     */
    private void download() {
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getTvAddress())) {
            return;
        }
        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(updateInfo.getTvAddress()));
        request.setTitle(updateInfo.getTvVersionName());
        manager.enqueue(request);
        Toast.makeText(activity, "正在下载新版本", Toast.LENGTH_SHORT).show();
        ((Button) rootView.findViewById(R.id.btn_update_now)).setText("正在下载...");
        if (!updateInfo.isMustUpdate()) {
            dismiss();
        }
    }
}

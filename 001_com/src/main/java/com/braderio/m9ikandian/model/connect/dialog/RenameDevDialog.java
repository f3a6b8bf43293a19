package com.braderio.m9ikandian.model.connect.dialog;

import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.tv.dialog.BoxRenameDialog;

/**
 * 设备列表里长按改名：改的是选中（连接）的盒子，改好后告诉列表
 */
public class RenameDevDialog extends BoxRenameDialog implements BoxRenameDialog.RenameListener {
    private RenameDevListener renameListener;
    private DevInfo devInfo;

    public void setRenameListener(RenameDevListener listener) {
        this.renameListener = listener;
    }

    /**
     * 只有选中的盒子能改名
     */
    public void showRename(DevInfo devInfo, FragmentManager manager) {
        if (!BoxManager.hasCurrentBox() || !TextUtils.equals(devInfo.getIp(), BoxManager.currentBox.getIp())) {
            return;
        }
        this.devInfo = devInfo;
        setListener(this);
        show(manager, "rename_dev");
    }

    @Override
    public void onRenamed(String boxName) {
        devInfo.setBoxName(boxName);
        if (renameListener != null) {
            renameListener.onDevRenamed(devInfo);
        }
    }

    public interface RenameDevListener {
        void onDevRenamed(DevInfo devInfo);
    }
}

/*
 * Shows a summary of the local files picked for upload to the TV: their count and total size. The
 * send panel is disabled when the total reaches the TV disk's free space. That free space is
 * shared through the static fields TvUpFileManagerActivity.selectedDiskSpace and selectedPosition.
 * Each time the view becomes visible it asks the TV for disk info, and the 0x5C reply updates the
 * free space and re-renders. A tap on the enabled panel starts FileUpLoadActivity with the current
 * list.
 */
package com.braderio.m9ikandian.module.tv.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.module.tv.activity.FileUpLoadActivity;
import com.braderio.m9ikandian.module.tv.activity.TvUpFileManagerActivity;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

public class UpFileFloatView extends RelativeLayout implements View.OnClickListener, PacketListener {
    private Context context;
    private TextView tipsView, noticeView;
    /**
     * The list starts empty, so a disk reply that arrives before updateFileList renders the
     * no-file state.
     */
    List<LocalFileEntity> fileList = new ArrayList<>();
    private RelativeLayout sendLayout;
    private LinearLayout hasFileLayout, noFileLayout;
    /**
     * The total is clamped to the int range. A 3 GB selection (3221225472 bytes) is stored as
     * 2147483647.
     */
    private int totalSize = 0;

    public UpFileFloatView(Context context) {
        super(context);
        initView(context);
    }

    public UpFileFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UpFileFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The view is registered in every constructor so that disk-info replies reach
        // onPacketReceived.
        ConnectManager.getInstance().addPacketListener(this);
        this.context = context;
        inflate(context, R.layout.view_up_file, this);
        noFileLayout = (LinearLayout) findViewById(R.id.ll_send_no_file);
        sendLayout = (RelativeLayout) findViewById(R.id.rl_send);
        hasFileLayout = (LinearLayout) findViewById(R.id.ll_has_file);
        noticeView = (TextView) findViewById(R.id.tv_send_notice);
        tipsView = (TextView) findViewById(R.id.tv_send_tips);
        hasFileLayout.setOnClickListener(this);
    }

    public void updateFileList(List<LocalFileEntity> fileList) {
        this.fileList = fileList;

        totalSize = 0;
        // The sum is kept as a long so that the comparison and the displayed size use the full
        // value rather than the clamped int.
        long sizeSum = 0;
        for (LocalFileEntity entity : fileList) {
            sizeSum += Long.valueOf(entity._size);
        }
        totalSize = (int) Math.min(sizeSum, Integer.MAX_VALUE);
        String size = "" + FileSizeFormatter.format(Double.valueOf(sizeSum));

        if (fileList.size() > 0) {
            // The test uses >=, so a selection exactly equal to the free space also counts as too
            // large. For example, 500 MB selected against 500 MB free disables the panel.
            if (sizeSum >= TvUpFileManagerActivity.selectedDiskSpace) {
                hasFileLayout.setBackgroundResource(R.drawable.ic_tv_up_file_too_large);
                noticeView.setText(getResources().getString(R.string.up_file_toolarge));
                tipsView.setText(String.format(getResources().getString(R.string.up_file_select_size), "" + fileList.size(), size));
                hasFileLayout.setEnabled(false);
            } else {
                hasFileLayout.setEnabled(true);
                hasFileLayout.setBackgroundResource(R.drawable.ic_tv_up_file_avaliable);
                noticeView.setText(getResources().getString(R.string.tv_file_send));
                tipsView.setText(String.format(getResources().getString(R.string.up_file_select_size), "" + fileList.size(), size));
            }
            noFileLayout.setVisibility(View.GONE);
            hasFileLayout.setVisibility(View.VISIBLE);
        } else {
            // An empty list shows only the no-file panel. The has-file panel and its texts keep
            // whatever they showed before.
            noFileLayout.setVisibility(View.VISIBLE);
            hasFileLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_has_file) {//上传
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The cast needs a Serializable list implementation such as ArrayList. The key
            // "senFileList" must match the one the upload screen reads.
            bundle.putSerializable("senFileList", (Serializable) fileList);
            intent.setClass(context, FileUpLoadActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This fires on visibility changes of this view or of its ancestors. Each change to
        // VISIBLE sends a fresh disk query.
        if (visibility == View.VISIBLE) {
            //获取电视硬盘信息
            ConnectManager.getInstance().sendPacket(new GetTvDiskInfo());
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        switch (packet.getCtrlType()) {
            case 0x5C://获取硬盘信息
                // The cast relies on ctrl type 0x5C always arriving as a GetTvDiskInfo. Other ctrl
                // types are ignored.
                GetTvDiskInfo diskInfo = (GetTvDiskInfo) packet;
                // The free space is updated for any selected position within the list. Otherwise
                // the previous value stays.
                if (null != diskInfo && null != diskInfo.data && diskInfo.data.size() > 0 &&
                        TvUpFileManagerActivity.selectedPosition >= 0 && TvUpFileManagerActivity.selectedPosition < diskInfo.data.size()) {
                    TvUpFileManagerActivity.selectedDiskSpace = Long.valueOf(diskInfo.data.get(TvUpFileManagerActivity.selectedPosition).availableSpace);
                }
                // The view re-renders with the current list even when the free space was left
                // unchanged.
                updateFileList(fileList);
                break;
        }
    }
}

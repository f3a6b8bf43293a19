package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视文件管理：电视上的视频、图片两个入口；电视的存储（本机与 U 盘，92 包）及其可用空间，点击一个存储或文件夹列出其中的文件（电视端 /fileMedia/）
 */
public class TvFileManagerActivity extends BaseActivity implements PacketListener, View.OnClickListener {
    /**
     * 电视上的视频（电视端 /fileMedia/，catalogType 5）
     */
    public static final String FILE_LIST_URL = "/fileMedia/?catalogType=5";
    /**
     * 按目录浏览（catalogType 1：本机存储的目录）
     */
    public static final int TYPE_FOLDER = 1;
    /**
     * 电视上的图片（catalogType 4）
     */
    public static final int TYPE_IMAGE = 4;

    private final List<StorageInfoEntity> storages = new ArrayList<>();
    private final List<TvFileInfo> files = new ArrayList<>();
    private RowAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_file_manager;
    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this).setTitle(getString(R.string.text_tv_file_manager)).setListener(new TitleBarListener() {
            @Override
            public boolean onTitleBarClick(int keyCode) {
                return true;
            }
        }).build();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        RecyclerView recyclerView = findView(R.id.rv_tv_file_manager);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RowAdapter();
        recyclerView.setAdapter(adapter);
        findView(R.id.tv_tv_videos).setOnClickListener(this);
        findView(R.id.tv_tv_images).setOnClickListener(this);
        ConnectManager.getInstance().addPacketListener(this);
        ConnectManager.getInstance().sendPacket(new GetTvDiskInfo());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_tv_videos) {
            startActivity(new Intent(this, TvVideoActivity.class));
        } else {
            startActivity(new Intent(this, TvFileListActivity.class).putExtra(TvFileListActivity.EXTRA_TYPE, TYPE_IMAGE));
        }
    }

    @Override
    protected void onDestroy() {
        ConnectManager.getInstance().removePacketListener(this);
        super.onDestroy();
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // 92：电视的存储
        if (packet.getCtrlType() == 92 && ((GetTvDiskInfo) packet).data != null) {
            storages.clear();
            storages.addAll(((GetTvDiskInfo) packet).data);
            files.clear();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 列出 path 下的文件
     */
    private void openFolder(String path) {
        new DataRequest(DataManager.getInstance()).request("/fileMedia/?catalogType=" + TYPE_FOLDER, path, new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                TvFileListModel model = (TvFileListModel) data;
                storages.clear();
                files.clear();
                if (model.getFileData() != null) {
                    files.addAll(model.getFileData());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(TvFileManagerActivity.this, getString(R.string.net_request_filid_please_try_ageain));
            }
        });
    }

    private class RowAdapter extends RecyclerView.Adapter<RowAdapter.RowHolder> {

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_info, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            final String path;
            if (position < storages.size()) {
                StorageInfoEntity storage = storages.get(position);
                holder.nameText.setText(storage.name);
                holder.valueText.setText(String.format(getString(R.string.text_tv_storage_available),
                        FileSizeFormatter.formatSize(storage.availableSpace)));
                path = storage.dirPath;
            } else {
                TvFileInfo file = files.get(position - storages.size());
                holder.nameText.setText(file.getFileName());
                // 6：文件夹
                boolean folder = file.getFileType() == 6;
                holder.valueText.setText(folder ? getString(R.string.text_tv_folder) : FileSizeFormatter.formatSize(file.getFileSize()));
                path = folder ? file.getFilePath() : null;
            }
            holder.itemView.setOnClickListener(path == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFolder(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return storages.size() + files.size();
        }

        class RowHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final TextView valueText;

            RowHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name_item_about_tv);
                valueText = (TextView) itemView.findViewById(R.id.tv_value_item_about_tv);
            }
        }
    }
}

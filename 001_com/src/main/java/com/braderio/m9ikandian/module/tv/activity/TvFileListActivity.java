package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.VideoAdapter2;

import java.io.File;
import java.util.ArrayList;

/**
 * 电视上的文件：EXTRA_TYPE 为电视端 /fileMedia/ 的 catalogType（TYPE_FOLDER 按目录，4 图片）。
 * 文件夹进入、返回到上一级（不超过 EXTRA_ROOT_PATH）；图片打开大图，其他文件在电视上打开
 */
public class TvFileListActivity extends BaseActivity implements VideoAdapter2.VideoAdapterListener {
    public static final String EXTRA_PATH = "extra_path";
    public static final String EXTRA_ROOT_PATH = "extra_root_path";
    public static final String EXTRA_TYPE = "extra_type";

    private final ArrayList<TvFileInfo> files = new ArrayList<>();
    private VideoAdapter2 adapter;
    private String path;
    private String rootPath;
    private int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        path = getIntent().getStringExtra(EXTRA_PATH);
        rootPath = getIntent().getStringExtra(EXTRA_ROOT_PATH);
        type = getIntent().getIntExtra(EXTRA_TYPE, TvFileManagerActivity.TYPE_FOLDER);
        RecyclerView list = findView(R.id.rv_tv_image_activity);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter2(this);
        adapter.setListener(this);
        list.setAdapter(adapter);
        load();
    }

    private void load() {
        setTitle(path == null ? "" : new File(path).getName());
        new DataRequest(DataManager.getInstance()).request("/fileMedia/?catalogType=" + type, path == null ? "" : path,
                new RequestCallback() {
                    @Override
                    public void onSuccess(Object model) {
                        files.clear();
                        files.addAll(((TvFileListModel) model).getFileData());
                        adapter.setList(files);
                        findView(R.id.tv_init_content).setVisibility(View.GONE);
                        findView(R.id.rl_no_files).setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(int errorCode, String message) {
                        findView(R.id.tv_init_content).setVisibility(View.GONE);
                        findView(R.id.rl_no_files).setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onVideoClicked(int position) {
        TvFileInfo file = files.get(position);
        if (file.getFileType() == 6) {
            path = file.getFilePath();
            load();
        } else if (file.getFileType() == 1) {
            ArrayList<TvFileInfo> images = new ArrayList<>();
            for (TvFileInfo info : files) {
                if (info.getFileType() == 1) {
                    images.add(info);
                }
            }
            Intent intent = new Intent(this, TvImageDetailActivity.class);
            intent.putExtra(TvImageDetailActivity.EXTRA_FILE_LIST, images);
            intent.putExtra(TvImageDetailActivity.EXTRA_POSITION, images.indexOf(file));
            startActivity(intent);
        } else {
            TvFileOperateReq req = new TvFileOperateReq();
            req.operateType = 1;
            req.fileType = file.getFileType();
            req.filePath = file.getFilePath();
            ConnectManager.getInstance().sendPacket(req);
        }
    }

    @Override
    public void onItemSelectChanged(int position, boolean isSelected) {
    }

    @Override
    public void onBackPressed() {
        if (path != null && rootPath != null && !new File(path).equals(new File(rootPath))) {
            path = new File(path).getParent();
            load();
        } else {
            super.onBackPressed();
        }
    }
}

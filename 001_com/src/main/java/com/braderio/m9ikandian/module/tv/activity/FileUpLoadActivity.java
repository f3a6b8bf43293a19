/*
 * Sends the files chosen on the previous screen to the current box and shows progress. initPage
 * reads the list from the intent and fills in the first file's name. It then opens a
 * FileUploadSocket to the box IP on port 32237 on a worker thread, which reports each UpFileStatus
 * through onProgress; onProgress hands it to updateUi on the UI thread. The target folder comes
 * from the sticky StorageInfoEntity on EventBus. The activity instance is the lock shared by the
 * upload thread and releaseUploader, so a socket made after onDestroy is released rather than
 * started.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.media.FileUploadSocket;
import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.entity.UpFileStatus;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FileUpLoadActivity extends BaseActivity implements View.OnClickListener, FileUploadSocket.UploadListener {
    private static final String TAG = "FileUpLoadActivity";
    private TextView tvSendFileName;
    private TextView tvSendPercent;
    private TextView tvSendTimeLeft;
    private TextView tvSendStatus;
    private TextView tvSendFile;
    private TextView tvSendStopFile;
    private TextView tvUseTime;
    private TextView tvFilePath;
    private ImageView ivLoading;
    private FileUploadSocket uploader;
    /**
     * Set under the lock in releaseUploader and checked by the upload thread before it stores and
     * starts its socket.
     */
    private boolean uploaderReleased;
    LinearLayout successLayout;
    LinearLayout failedLayout;
    LinearLayout sendingLayout;
    List<LocalFileEntity> fileList = new ArrayList<>();
    private StorageInfoEntity storageInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_file_up_load;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // loadFileList must run first: initViews reads the first entry's name and startUpload
        // sends the whole list.
        loadFileList();
        initViews();
        startUpload();
    }

    private void startUpload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUploadSocket socket = new FileUploadSocket(BoxManager.currentBox.getIp(), 32237);
                // releaseUploader cannot run between the flag check and the assignment. Either the
                // thread sees the flag and releases its own socket, or the socket is stored first
                // and releaseUploader releases it.
                synchronized (FileUpLoadActivity.this) {
                    if (uploaderReleased) {
                        socket.release();
                        return;
                    }
                    uploader = socket;
                    socket.start();
                    // The disk chosen on the previous screen is its sticky event; this thread may run
                    // before onStart's registration delivers it.
                    storageInfo = EventBus.getDefault().getStickyEvent(StorageInfoEntity.class);
                    socket.setListener(FileUpLoadActivity.this);
                    socket.startUpload(fileList, storageInfo);
                }
            }
        }).start();
    }

    private void initViews() {
        tvSendFileName = (TextView) findView(R.id.tv_send_file_name);
        tvSendPercent = (TextView) findView(R.id.tv_send_percent);
        tvSendTimeLeft = (TextView) findView(R.id.tv_send_time_left);
        tvSendFileName.setText(String.format(getResources().getString(R.string.send_up_file_name), fileList.get(0)._display_name));
        tvSendPercent.setText(String.format(getResources().getString(R.string.send_up_file_percent), "0"));
        tvSendTimeLeft.setText(String.format(getResources().getString(R.string.send_up_file_time_left), ""));
        failedLayout = (LinearLayout) findView(R.id.ll_failed);
        sendingLayout = (LinearLayout) findView(R.id.ll_send_view);
        successLayout = (LinearLayout) findView(R.id.ll_success);
        tvSendStopFile = (TextView) findView(R.id.tv_send_stop_file);
        tvSendFile = (TextView) findView(R.id.tv_send_file);
        tvUseTime = (TextView) findView(R.id.tv_use_time);
        tvFilePath = (TextView) findView(R.id.tv_file_path);
        ivLoading = (ImageView) findView(R.id.iv_loading);
        tvSendFile.setOnClickListener(this);
        tvSendStopFile.setOnClickListener(this);
        setTitle("传文件");
        ((AnimationDrawable) ivLoading.getDrawable()).start();
    }

    public void loadFileList() {
        Intent intent = getIntent();
        // The list arrives as a serializable extra under the key "senFileList" and is cast without
        // checking.
        fileList = (List<LocalFileEntity>) intent.getSerializableExtra("senFileList");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering with a sticky subscriber hands the latest StorageInfoEntity to
        // getStorageInfo at once; unregistering in onStop stops later updates.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(sticky = true)
    public void getStorageInfo(StorageInfoEntity event) {
        storageInfo = event;
    }

    @Override
    public void onProgress(final UpFileStatus status) {
        // Posts to the UI thread, so view changes happen there whatever thread the socket calls
        // from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUi(status);
            }
        });

    }

    private void updateUi(UpFileStatus status) {
        // Finished and error both swap the layouts and ask the TV for fresh disk info; other
        // statuses only refresh the texts below, which are refreshed for every status.
        if (status.upStatus == FileUploadSocket.STATUS_FINISHED) {
            successLayout.setVisibility(View.VISIBLE);
            sendingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.GONE);
            ConnectManager.getInstance().sendPacket(new GetTvDiskInfo());
        }
        if (status.upStatus == FileUploadSocket.STATUS_ERROR) {
            successLayout.setVisibility(View.GONE);
            sendingLayout.setVisibility(View.GONE);
            failedLayout.setVisibility(View.VISIBLE);
            ConnectManager.getInstance().sendPacket(new GetTvDiskInfo());
        }
        tvSendFileName.setText(String.format(getResources().getString(R.string.send_up_file_name), status.upFileName));
        tvSendPercent.setText(String.format(getResources().getString(R.string.send_up_file_percent), "" + status.upFilePercent));
        tvSendTimeLeft.setText(String.format(getResources().getString(R.string.send_up_file_time_left), VideoFolderLoader.formatDuration((int) status.upFileLeftTime)));
        tvUseTime.setText(String.format(getResources().getString(R.string.send_up_file_time), VideoFolderLoader.formatDuration((int) status.upTimeTotal)));
        // Needs storageInfo to be set, either by the upload thread or by the sticky subscriber.
        tvFilePath.setText(String.format(getResources().getString(R.string.send_up_file_path), storageInfo.dirPath));
        Log.d(TAG, "freshUi: " + FileSizeFormatter.formatSize(status.speed * 1000L));
    }

    @Override
    public void onClick(View v) {
        // Both buttons open the same folder listing, with the target directory as both path and
        // root; this handler does not stop the upload.
        Intent intent = new Intent(this, TvFileListActivity.class);
        intent.putExtra(TvFileListActivity.EXTRA_PATH, storageInfo.dirPath);
        intent.putExtra(TvFileListActivity.EXTRA_ROOT_PATH, storageInfo.dirPath);
        intent.putExtra(TvFileListActivity.EXTRA_TYPE, TvFileManagerActivity.TYPE_FOLDER);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseUploader();
    }

    private void releaseUploader() {
        // Shares the instance lock with the upload thread, so the flag and any stored socket are
        // seen together.
        synchronized (this) {
            uploaderReleased = true;
            if (uploader != null) {
                uploader.release();
            }
        }
    }
}

/*
 * Lists the TV's videos fetched through a DataRequest, lets the user select and delete them, and
 * tracks which row the TV is playing. Tapping a row sends a play packet and opens TvMediaActivity
 * for a result. That result, type-79 packets and the media control's next button each move the
 * highlighted row, held in position, and update PlaybackManager; a type-80 packet clears the
 * highlight. In edit mode the checked row indexes are kept in selectedPositions. Delete sends all
 * checked paths in one packet, removes those rows locally, reloads the list and finds the playing
 * file's new index. The packet listener is added in initList and removed in onDestroy.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.base.entity.TvFileListModel;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.model.connect.packet.requst.TvMediaReq;
import com.braderio.m9ikandian.model.connect.packet.response.TvFilePlayQuitResp;
import com.braderio.m9ikandian.module.tv.adapter.VideoAdapter2;
import com.braderio.m9ikandian.module.tv.manager.PlaybackManager;
import com.braderio.m9ikandian.module.tv.manager.TvPlayerController;
import com.braderio.m9ikandian.module.tv.view.TvMediaControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import com.braderio.m9ikandian.module.tv.R;

public class TvVideoActivity extends BaseActivity implements View.OnClickListener, PacketListener, VideoAdapter2.VideoAdapterListener, TvMediaControl.NextPlayListener {

    private RecyclerView videoList;
    private TextView editButton;
    private TextView cancelButton;
    private TextView selectAllButton;
    private TextView deleteButton;
    private LinearLayout bottomButtonLayout;
    private ArrayList<TvFileInfo> videoFiles = new ArrayList<>();
    /**
     * Key and value are both the row index, so the map works as a set whose size feeds the delete
     * label; it is created lazily and stays null until the first check or select-all.
     */
    private HashMap<Integer,Integer> selectedPositions;// 选择了的文件的下标
    private VideoAdapter2 videoAdapter;
    private RelativeLayout bottomEditLayout;  // 底部编辑按钮布局
    private RelativeLayout noFilesLayout;  // 没文件的布局
    private TextView initHint;  // 初始化中的提示
    private TvPlayerController playerController;
    private TvMediaControl mediaControl;

    /**
     * Index into videoFiles of the row highlighted as playing.
     */
    private int position;  // 当前播放视频的下标
    /**
     * Only the first type-79 packet searches the list for the playing file; later packets keep the
     * position maintained by next, delete and the media result.
     */
    private boolean isFirstLoad = true;
    /**
     * Set true by a type-79 packet whose current file has type 2, and false by a type-80 packet;
     * delete highlights the new row only while this is true.
     */
    private boolean isPlaying; // 视频是否正在播放
    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_image;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle("视频");
        initView();
        initList();
    }

    private void initView(){
        // The controller is paused in onPause and dismissed in onDestroy.
        playerController = new TvPlayerController();
        playerController.setListener(this);

        videoList = (RecyclerView)findView(R.id.rv_tv_image_activity);
        videoList.setVisibility(View.GONE);

        initHint = (TextView)findView(R.id.tv_init_content);
        // 没有文件的相关布局
        noFilesLayout = (RelativeLayout) findView(R.id.rl_no_files);
        TextView noContentText = (TextView) findView(R.id.tv_no_file);
        noContentText.setText("电视上无视频");
        ((ImageView) findView(R.id.iv_no_files)).setImageResource(R.drawable.ic_no_video);

        // The loading hint stays visible until the list request answers; handleFileList or
        // onFailure hides it.
        initHint.setVisibility(View.VISIBLE);
        videoList.setVisibility(View.GONE);

        editButton = (TextView) findView(R.id.tv_edit);
        cancelButton = (TextView) findView(R.id.tv_cancel);
        selectAllButton = (TextView) findView(R.id.tv_select_all);
        deleteButton = (TextView) findView(R.id.tv_delete);
        bottomButtonLayout = (LinearLayout)findView(R.id.ll_bottom_button);
        editButton.setOnClickListener(TvVideoActivity.this);
        cancelButton.setOnClickListener(TvVideoActivity.this);
        selectAllButton.setOnClickListener(TvVideoActivity.this);
        deleteButton.setOnClickListener(TvVideoActivity.this);
        bottomButtonLayout.setOnClickListener(TvVideoActivity.this);
        bottomEditLayout = (RelativeLayout)findView(R.id.rl_bottom_edit); // 底部编辑布局
        // The edit bar stays hidden until a non-empty list arrives.
        bottomEditLayout.setVisibility(View.GONE);

        mediaControl = (TvMediaControl) findView(R.id.tv_media_control);
        // The media control stays hidden until a playing file is reported or the media screen
        // returns without quitting.
        mediaControl.setVisibility(View.GONE);
        mediaControl.setOnNextPlayClickListener(this);
    }

    private void initList() {
        videoList.setLayoutManager(new LinearLayoutManager(this));
        videoAdapter = new VideoAdapter2(this);
        videoList.setAdapter(videoAdapter);
        // The same empty path is used again when the list reloads after a delete.
        String path = "";
        loadVideoList(path);
        videoAdapter.setListener(this);
        // The listener is registered after the list request has been issued.
        ConnectManager.getInstance().addPacketListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the controller whenever the screen leaves the foreground.
        playerController.pause();
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before the controller is dismissed and the base teardown runs.
        ConnectManager.getInstance().removePacketListener(this);
        playerController.dismiss();
        super.onDestroy();
    }

    /**
     * 获取视频列表
     */
    private void loadVideoList(String path) {
        // Uses the list URL constant defined in TvFileManagerActivity; both callbacks only switch
        // between the list, empty-state and loading views.
        new DataRequest(DataManager.getInstance()).request(TvFileManagerActivity.FILE_LIST_URL, path, new RequestCallback() {
            @Override
            public void onSuccess(Object model) {
                TvFileListModel fileListModel = (TvFileListModel)model;
                handleFileList(fileListModel);
            }

            /**
             * 处理文件列表消息
             */
            public void handleFileList(TvFileListModel fileListModel) {
                // A null model leaves the list and every view unchanged, including the loading
                // hint.
                if (fileListModel != null) {
                    videoFiles.clear();
                    videoFiles.addAll(fileListModel.getFileData());
                    // An empty list shows the empty-state layout and does not pass the list to the
                    // adapter.
                    if(videoFiles.size() == 0){
                        noFilesLayout.setVisibility(View.VISIBLE);
                        initHint.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.GONE);
                    }else{
                        videoList.setVisibility(View.VISIBLE);
                        noFilesLayout.setVisibility(View.GONE);
                        initHint.setVisibility(View.GONE);
                        bottomEditLayout.setVisibility(View.VISIBLE);

                        videoAdapter.setList(videoFiles);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // A failed request shows the empty-state layout and hides the loading hint.
                noFilesLayout.setVisibility(View.VISIBLE);
                initHint.setVisibility(View.GONE);
            }
        });
    }


    @Override
    public void onVideoClicked(int position) {
        // position comes from the adapter and indexes videoFiles, the list handed over through
        // setList.
        TvFileInfo item = videoFiles.get(position);
        // 发送请求播放请求
        TvFileOperateReq req = new TvFileOperateReq();
        req.fileType = item.getFileType();
        req.operateType = 1;
        req.filePath = item.getFilePath();
        ConnectManager.getInstance().sendPacket(req);

        Intent intent = new Intent(this, TvMediaActivity.class);
        // The whole list and the index go to the media screen, under TvImageDetailActivity's extra
        // keys; the local flag is false for files on the TV's disk.
        intent.putExtra(TvImageDetailActivity.EXTRA_FILE_LIST, videoFiles);
        intent.putExtra(TvImageDetailActivity.EXTRA_POSITION, position);
        intent.putExtra(TvImageDetailActivity.EXTRA_IS_LOCAL, false);  // 磁盘视频
        // The outcome is handled in onActivityResult.
        startActivityForResult(intent,TvMediaActivity.REQUEST_CODE_MEDIA);
    }

    @Override
    public void onItemSelectChanged(int position, boolean isSelected) {
        // The flag on the item is what delete later removes rows by; the map only supplies paths
        // and the count.
        videoFiles.get(position).selected = isSelected;
        if(selectedPositions == null){
            selectedPositions = new HashMap<>();
        }
        if(isSelected){
            // Example: checking rows 0 and 3 gives {0=0, 3=3}, and the label is formatted with
            // "2".
            selectedPositions.put(position,position);
        }else{
            selectedPositions.remove(position);
        }
        if(selectedPositions.size() == 0){
            deleteButton.setText(R.string.delete);
        }else{
            deleteButton.setText(String.format(getString(R.string.flie_manager_delete), selectedPositions.size()+""));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_edit) {
            // Edit mode starts with every row's flag cleared and the plain delete label.
            editButton.setVisibility(View.GONE);
            deleteButton.setText(R.string.delete);
            bottomButtonLayout.setVisibility(View.VISIBLE);

            // 不选择
            for (int j = 0; j < videoFiles.size(); j++) {
                videoFiles.get(j).selected = false;
            }
            videoAdapter.setEditMode(true);
            videoAdapter.setList(videoFiles);

        } else if (i == R.id.tv_cancel) {
            for (int j = 0; j < videoFiles.size(); j++) {
                videoFiles.get(j).selected = false;
            }
            // The map is emptied as well, so a delete after cancelling sends no paths from the
            // abandoned selection.
            if(selectedPositions != null){
                selectedPositions.clear();
            }
            videoAdapter.setEditMode(false);
            videoAdapter.setList(videoFiles);

            editButton.setVisibility(View.VISIBLE);
            bottomButtonLayout.setVisibility(View.GONE);
        } else if (i == R.id.tv_select_all) {
            if(selectedPositions == null){
                selectedPositions = new HashMap<>();
            }
            // Cleared first so the keys are exactly 0 to size-1. Example: 4 videos give keys 0 to
            // 3 and a label formatted with "4".
            selectedPositions.clear();
            for (int j = 0; j < videoFiles.size(); j++) {
                videoFiles.get(j).selected = true;
                selectedPositions.put(j,j);
            }
            deleteButton.setText(String.format(getString(R.string.flie_manager_delete), selectedPositions.size()+""));
            videoAdapter.setList(videoFiles);

        } else if (i == R.id.tv_delete) { // 删除
            if (selectedPositions != null) {
                JSONArray pathArray = new JSONArray();
                // Paths are read by index before any row is removed, because removal shifts the
                // indexes.
                for (int key: selectedPositions.keySet()) {
                    TvFileInfo item = videoFiles.get(key);
                    pathArray.put(item.getFilePath());
                }
                TvFileOperateReq req = new TvFileOperateReq();
                req.operateType = 2;
                req.deletePathArray = pathArray;
                ConnectManager.getInstance().sendPacket(req);
                // 移除出UI
                Iterator<TvFileInfo> iterator = videoFiles.iterator();
                while(iterator.hasNext()){
                    if(iterator.next().selected){
                        iterator.remove();
                    }
                }
                videoAdapter.setList(videoFiles);
                selectedPositions.clear();
            }
            videoAdapter.setEditMode(false);
            editButton.setVisibility(View.VISIBLE);

            // 刷新列表
            String path = "";
            // The list is fetched again from the TV; a successful reply replaces videoFiles
            // entirely.
            loadVideoList(path);

            bottomButtonLayout.setVisibility(View.GONE);

            // 更新播放器
            TvFileInfo localPlayItem = PlaybackManager.getInstance().getCurrentFile();
            // The playback list is adjusted only when the current file has type 2.
            if(localPlayItem == null || localPlayItem.getFileType() != 2){
                return;
            }
            // Finds the playing file's index after removal. If it was at 3 and index 1 was
            // deleted, it becomes 2; if it was deleted itself, it is -1 and no row is playing.
            position = -1;
            for (int j = 0; j < videoFiles.size(); j++) {
                if (localPlayItem.getFilePath().equals(videoFiles.get(j).getFilePath())) {
                    position = j;
                    break;
                }
            }
            // 重新放入播放列表
            PlaybackManager.getInstance().setPlaylist(videoFiles, position);
            PlaybackManager.getInstance().setCurrentIndex(position);
            if(isPlaying){
                // The new row is highlighted only while playback is reported active.
                videoAdapter.setItemSelected(position, true);
                videoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // A type-79 packet is read as a TvMediaReq, whose playState drives the control's state.
        if(packet.getCtrlType() == 79){
            TvMediaReq mediaReq = (TvMediaReq)packet;

            TvFileInfo localPlayItem = PlaybackManager.getInstance().getCurrentFile();

            if(localPlayItem != null ){
                if(localPlayItem.getFileType() != 2){
                    return;
                }
                isPlaying = true;
                if(isFirstLoad){
                    isFirstLoad = false;
                    for (int j = 0; j < videoFiles.size(); j++) {
                        if (localPlayItem.getFilePath().equals(videoFiles.get(j).getFilePath())) {
                            position = j;
                            break;
                        }
                    }
                    videoAdapter.setItemSelected(position, true);
                    videoAdapter.notifyDataSetChanged();
                }
                mediaControl.setData(localPlayItem);
                mediaControl.setVisibility(View.VISIBLE);
                // playState 0 maps to setPlayState(true); any other value maps to false.
                if(mediaReq.playState == 0){
                    mediaControl.setPlayState(true);
                }else{
                    mediaControl.setPlayState(false);
                }
            }else { // 没有播放的文件
                // With no current file, the control is hidden and PlaybackManager is cleared.
                mediaControl.setVisibility(View.GONE);
                PlaybackManager.getInstance().clear();
            }
        }else if(packet.getCtrlType() == 80){
            TvFilePlayQuitResp quitResp = (TvFilePlayQuitResp) packet;
            // A type-80 packet hides the control and removes the highlight from the current row.
            mediaControl.setVisibility(View.GONE);
            videoAdapter.setItemSelected(position, false);
            videoAdapter.notifyItemChanged(position);
            isPlaying = false;
        }

    }

    @Override
    public void onNextPlay() {
        // Unhighlights the old row, then steps forward with wraparound. Example: 5 videos at
        // position 4 become 5, which checkPosition turns into 0.
        videoAdapter.setItemSelected(position, false);
        videoAdapter.notifyItemChanged(position);
        position++;
        checkPosition();
        videoAdapter.setItemSelected(position, true);
        videoAdapter.notifyItemChanged(position);

        // The title, PlaybackManager's index and the control all follow the new row.
        setTitle(videoFiles.get(position).getFileName());
        PlaybackManager.getInstance().setCurrentIndex(position);
        mediaControl.setData(videoFiles.get(position));
    }

    /**
     * 检查视频的下标，如果超出列表末尾就重新设为第一条，超出前面就设为最后一条
     */
    private void checkPosition(){
        // Example with 3 videos: -1 becomes 2 and 3 becomes 0.
        if (position < 0){
            position = videoFiles.size()-1;
        }else if(position >= videoFiles.size()){
            position = 0;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == TvMediaActivity.REQUEST_CODE_MEDIA && resultCode == TvMediaActivity.RESULT_CODE_MEDIA){
            // A missing extra counts as a quit, so only an explicit false restores the playing
            // state.
            boolean isMediaQuit = data.getBooleanExtra(TvMediaActivity.EXTRA_IS_QUIT,true);
            if(!isMediaQuit){
                // Defaults to row 0 when the index extra is missing.
                position = data.getIntExtra(TvMediaActivity.EXTRA_POSITION,0);
                mediaControl.setData(videoFiles.get(position));
                mediaControl.setVisibility(View.VISIBLE);
                // The playlist is reset to the current list at the returned index, and that row is
                // highlighted.
                PlaybackManager.getInstance().setPlaylist(videoFiles, position);
                videoAdapter.setItemSelected(position, true);
                videoAdapter.notifyDataSetChanged();

            }
        }
    }
}

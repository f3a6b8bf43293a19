/*
 * Lists local video folders in a two-column grid and opens the playback screen when an item is
 * clicked. loadData checks the storage permission and runs VideoFolderLoader on an AsyncTask
 * background thread. Back on the UI thread it replaces the static mediaList and builds a
 * VideoAdapter whose clicks call startPlayer. startPlayer takes the first folder's path list as
 * the playlist. When a device is connected it hands that list and the start index to UpnpPlayer
 * before opening UpnpShowMusicActivity; otherwise it sets a native extra on the launch.
 * Pull-to-refresh repeats the load.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.adapter.VideoAdapter;
import com.braderio.m9ikandian.module.tv.media.UpnpPlayer;
import com.braderio.m9ikandian.module.tv.media.VideoFolderLoader;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * @description:视频页，本地播放列表页面
 */
public class UpnpVideoFragment extends BaseFragment{
    private VideoAdapter videoAdapter;
    /**
     * Static and shared by every instance; startPlayer reads it, and each non-null load replaces
     * it with a new list object.
     */
    public static ArrayList<UpnpRecyclerBean> mediaList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyView ;
    private Context mContext;
    /**
     * Starts empty and is replaced by startPlayer with the first folder's path list on each launch
     * attempt that gets past the list check.
     */
    private ArrayList<IconifiedText> playlist = new ArrayList<IconifiedText>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // initViews must run before loadData, because both load branches write to recyclerView or
        // emptyView.
        initViews();
        initSpringView();
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // Two columns per row; returning false stops the layout manager from scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        emptyView = (TextView) findView(R.id.tv_npnp_nothing);
    }

    private void loadData() {
        // Without the permission nothing is requested; the user gets a toast and the emptyView
        // message, and the grid keeps its old contents.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //权限允许
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return loadFolders(params);
                }

                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> upnpRecyclerBeen) {
                    showFolders(upnpRecyclerBeen);
                }

                /**
                 * 后台加载数据
                 */
                protected ArrayList<UpnpRecyclerBean> loadFolders(Void... params){
                    return VideoFolderLoader.loadVideoFolders(AppConfig.mContext);
                }
                /**
                 * 获取到数据后填充到 recyclerView
                 */
                protected void showFolders(ArrayList<UpnpRecyclerBean> folders) {
                    super.onPostExecute(folders);
                    // A null result keeps the previous list and adapter. An empty one removes the
                    // old rows, shows the message and returns before a click listener is set.
                    if (folders != null) {
                        mediaList = folders;
                        if (mediaList == null || mediaList.size() == 0) {
                            recyclerView.setAdapter(null);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("空空如也~没有发现视频");
                            return;
                        }
                        videoAdapter = new VideoAdapter(getContext(), mediaList);
                        recyclerView.setAdapter(videoAdapter);
                        emptyView.setVisibility(View.GONE);
                        // Each load builds a new adapter, so the click listener has to be attached
                        // again every time; clicks pass the adapter position on to startPlayer.
                        videoAdapter.setOnItemClickListener(new VideoAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                startPlayer(position);
                            }
                        });
                    }
                }
            }.execute();
        } else {
            ToastUtil.show(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
        }
    }


    /**
     * 已连接时把列表交给投屏播放器，未连接时标记为本地播放，然后打开播放界面
     */
    public void startPlayer(int position){
        if (mediaList!= null && mediaList.size() != 0 ) {
            // The playlist always comes from the first folder, and position is used as an index
            // into that folder's paths: a click on position 2 starts at the third path of
            // mediaList.get(0).
            playlist = mediaList.get(0).getPathList();
            // An empty first folder stops here with the same toast as an empty or null mediaList.
            if (playlist.size() == 0) {
                ToastUtil.show(mContext, "请先选择项目再投屏");
                return;
            }
            Intent intent = new Intent(mContext, UpnpShowMusicActivity.class);
            // When disconnected, UpnpPlayer is left untouched and only the native extra is added
            // to the intent.
            if (!ConnectManager.getInstance().isConnected()) {
                intent.putExtra("native", true);
            } else {
                // The shared UpnpPlayer receives the list and start index first, then init is
                // called with this fragment's context.
                UpnpPlayer.getInstance().setPlaylist(playlist, position);
                UpnpPlayer.getInstance().init(mContext);
            }
            // Set to false on both paths, just before the activity is launched.
            UpnpShowMusicActivity.isNativePlayback = false;
            // An ArrayList goes in as a Serializable extra, so its IconifiedText items must be
            // serializable for the intent to carry them.
            intent.putExtra("list", playlist);
            // currentPosition carries the same index that the connected path gives to UpnpPlayer.
            intent.putExtra("currentPosition", position);
            mContext.startActivity(intent);

        }else {
            ToastUtil.show(mContext, "请先选择项目再投屏");
        }
    }

    /**
     * 设置下拉刷新
     */
    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The indicator closes after a fixed 2300 ms, whether or not the background load
                // has finished by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        springView.finishRefresh();
                    }
                }, 2300);
            }

            @Override
            public void onLoadMore() {

            }
        });

        springView.setHeader(new SpringHeaderView(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
    }
}

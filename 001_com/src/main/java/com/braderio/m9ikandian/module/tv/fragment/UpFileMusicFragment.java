/*
 * Lists audio folders for the TV upload screen and opens the whole library for sending. When the
 * storage read permission is granted, an AsyncTask loads folders through AudioFolderLoader off the
 * main thread and applies them on the main thread: the first entry fills the all-music row with a
 * track count, and the rest go to a list that does not scroll by itself. The result is kept in the
 * static musicList, which the row's click handler reads to start UpnpMusicActivity.
 * Pull-to-refresh repeats the check and the load, and the header closes after a fixed delay.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.activity.UpnpMusicActivity;
import com.braderio.m9ikandian.module.tv.adapter.UpnpFolderAdapter;
import com.braderio.m9ikandian.module.tv.media.AudioFolderLoader;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * tv模式 调页面
 */

public class UpFileMusicFragment extends BaseFragment implements View.OnClickListener {

    // 全部音乐列表
    public static ArrayList<UpnpRecyclerBean> musicList = new ArrayList<>();
    // 音乐数量显示
    private TextView musicCountText;
    private Context mContext;
    private RecyclerView recyclerView;
    // 音乐显示列表
    private UpnpFolderAdapter musicAdapter;
    // 空数据显示
    private TextView emptyTextView;
    /**
     * Row for entry 0 of musicList; it is made visible only after a non-empty load and is the
     * click target handled by onClick.
     */
    private RelativeLayout allMusicLayout;
    private View musicHeaderView;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_up_file_music;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // Views are looked up first because both permission branches and the load result write to
        // them.
        initViews();
        // 初始化 上啦下啦的刷新view
        initSpringView();
        checkPermissionAndLoad();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        allMusicLayout = (RelativeLayout) findView(R.id.rl_all_music);
        musicCountText = (TextView) findView(R.id.tv_all_music_count);
        // 不设置滑动的listview
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyTextView = (TextView) findView(R.id.tv_npnp_nothing);
        // This fragment is the row's listener; onClick reads musicList.get(0), which exists only
        // after a non-empty load.
        allMusicLayout.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void checkPermissionAndLoad() {
        if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            // Each call starts its own task; its result is applied in onPostExecute, which runs on
            // the main thread.
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {

                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    return loadInBackground(params);
                }

                //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
                @Override
                protected void onPostExecute(ArrayList<UpnpRecyclerBean> upnpRecyclerBeen) {
                    showResult(upnpRecyclerBeen);
                }


                //doInBackground方法内部执行后台任务,不可在此方法内修改UI
                protected ArrayList<UpnpRecyclerBean> loadInBackground(Void... params) {
                    // Runs on the worker thread and uses the static AppConfig.mContext rather than
                    // the fragment's mContext.
                    return AudioFolderLoader.loadAudioFolders(AppConfig.mContext);
                }

                //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
                protected void showResult(ArrayList<UpnpRecyclerBean> data) {
                    super.onPostExecute(data);
                    // A null result leaves musicList and the screen as they were.
                    if (data != null) {
                        musicList = data;
                        if (musicList != null && musicList.size() != 0) {
                            // The count is the size of entry 0's path list followed by 首, e.g. 25
                            // paths show 25首.
                            allMusicLayout.setVisibility(View.VISIBLE);
                            // 首项固定为所有音乐
                            musicCountText.setText(musicList.get(0).getPathList().size() + "首");
                            // Entries after the first become folder rows, e.g. 4 entries give 3
                            // rows; subList is a view over musicList, so the adapter sees the same
                            // beans. With only the library entry, the folder list is emptied.
                            if (musicList.size() > 1) {
                                musicAdapter = new UpnpFolderAdapter(getContext(), musicList.subList(1, musicList.size()));
                                musicAdapter.setSendFile(true);
                                recyclerView.setAdapter(musicAdapter);
                            } else {
                                recyclerView.setAdapter(null);
                            }
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            // An empty result clears the folder list, hides the all-music row and
                            // shows the empty text.
                            recyclerView.setAdapter(null);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("空空如也~没有发现音乐");
                            allMusicLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }.execute();
        } else {
            ToastUtil.show(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
            allMusicLayout.setVisibility(View.GONE);
        }
    }

    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load is asynchronous, so the header closes after 2300 ms whether or not the
                // new list has arrived.
                checkPermissionAndLoad();
                new Handler().postDelayed(new Runnable() {//2.3秒后自动关闭Header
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


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(mContext, UpnpMusicActivity.class);
        // Entry 0 is the whole library; its path list, folder name and start index 0 are passed,
        // with isSendFile set to true.
        intent.putExtra("list", musicList.get(0).getPathList());
        intent.putExtra("title", musicList.get(0).getFolderName());
        intent.putExtra("currentPosition", 0);
        intent.putExtra("isSendFile", true);
        mContext.startActivity(intent);
    }
}

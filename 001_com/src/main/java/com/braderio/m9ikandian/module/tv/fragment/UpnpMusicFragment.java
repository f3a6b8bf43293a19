/*
 * Lists the device's audio folders in a vertical list. On view setup it checks the storage read
 * permission and runs AudioFolderLoader on an AsyncTask background thread. Back on the UI thread
 * it swaps in a new UpnpFolderAdapter, or shows an empty or permission message. Pull-to-refresh on
 * the SpringView repeats the same load. The loaded folders live in the static mediaList, which the
 * selection helpers walk to reset or recompute each folder's selectAll flag from its paths'
 * selected flags.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.adapter.UpnpFolderAdapter;
import com.braderio.m9ikandian.module.tv.media.AudioFolderLoader;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * @description:本地音乐页
 */
public class UpnpMusicFragment extends BaseFragment {
    private UpnpFolderAdapter musicAdapter;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares it and other classes can read it; each successful load
     * replaces the list object rather than editing it in place.
     */
    public static ArrayList<UpnpRecyclerBean> mediaList = new ArrayList<>();
    private TextView emptyView ;
    private Context mContext;
    private View placeholderView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upnp_video_music;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // The views must be found before loadData runs, because its permission-denied branch
        // writes to emptyView at once and the finished load fills recyclerView.
        initViews();
        initSpringView();
        loadData();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        // Returning false stops this layout manager from scrolling vertically, so the rows do not
        // scroll inside the list itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        emptyView = (TextView) findView(R.id.tv_npnp_nothing);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadData() {
        // This only checks the permission and never asks for it; when it is missing the user sees
        // a toast and the message in emptyView, and the list keeps whatever it showed before.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //权限允许
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    // Runs off the UI thread, so it must not touch views; its result reaches
                    // onPostExecute, which AsyncTask calls on the UI thread.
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
                    return AudioFolderLoader.loadAudioFolders(AppConfig.mContext);
                }
                /**
                 * 获取到数据后填充到 recyclerView
                 */
                protected void showFolders(ArrayList<UpnpRecyclerBean> folders) {
                    super.onPostExecute(folders);
                    // A null result leaves the previous list and adapter in place, while an empty
                    // one detaches the adapter so old rows disappear and shows the no-music
                    // message.
                    if (folders != null) {
                        mediaList = folders;
                        if (mediaList == null || mediaList.size() == 0) {
                            recyclerView.setAdapter(null);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("空空如也~没有发现音乐");
                            return;
                        }
                        // A new adapter is built on every successful load instead of updating the
                        // old one with the new list.
                        musicAdapter = new UpnpFolderAdapter(getContext(), mediaList);
                        musicAdapter.setSendFile(false);
                        recyclerView.setAdapter(musicAdapter);
                        emptyView.setVisibility(View.GONE);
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
     * Sets each folder's selectAll to true only when all its paths are selected: the flag is set
     * true after each selected path and false at the first unselected one, which ends that
     * folder's scan. For paths [selected, unselected] it goes true, then false. A folder with no
     * paths keeps its old flag.
     */
    private void updateSelectAll() {
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                for (int j = 0; j < mediaList.get(i).getPathList().size(); j++) {
                    if (!mediaList.get(i).getPathList().get(j).selected) {
                        mediaList.get(i).selectAll = false;
                        break;
                    }
                    mediaList.get(i).selectAll = true;
                }
            }
        }
    }

    /**
     * Clears both levels, each folder's selectAll and every path's selected flag, so no selection
     * survives on either level.
     */
    public void clearSelection() {
        if (mediaList != null && mediaList.size() > 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                mediaList.get(i).selectAll = false;
                for (int j = 0; j < mediaList.get(i).getPathList().size(); j++) {
                    mediaList.get(i).getPathList().get(j).selected = false;
                }
            }
        }
    }
    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The indicator is closed after a fixed 2300 ms whatever state the load is in, so
                // a slow load may finish after it is gone and a fast one still waits out the
                // delay.
                loadData();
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

        // Header and footer views are built from the hosting activity, so this needs the fragment
        // to be attached.
        springView.setHeader(new SpringHeaderView(getActivity()));
        springView.setFooter(new DefaultFooter(getActivity()));
    }

}

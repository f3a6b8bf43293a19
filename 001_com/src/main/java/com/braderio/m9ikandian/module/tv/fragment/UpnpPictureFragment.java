/*
 * Shows local image folders in a two-column grid. After a storage-permission check,
 * ImageFolderLoader runs on an AsyncTask background thread. Back on the UI thread the result
 * becomes a new UpnpPictureAdapter with fresh spacing, or an empty or permission message.
 * Pull-to-refresh on the SpringView runs the same load again, and every start of the fragment
 * refreshes the shared connection state.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;
import com.braderio.m9ikandian.module.tv.adapter.UpnpPictureAdapter;
import com.braderio.m9ikandian.module.tv.media.ImageFolderLoader;
import com.braderio.m9ikandian.module.tv.media.ItemOffsetDecoration;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import com.braderio.m9ikandian.module.tv.R;

/**
 * @description:本地图片页
 */
public class UpnpPictureFragment extends BaseFragment {
    private UpnpPictureAdapter pictureAdapter;
    /**
     * Static and shared by every instance; a successful non-empty or empty load replaces the whole
     * list object, a null load leaves it alone.
     */
    public static ArrayList<UpnpRecyclerBean> mediaList = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView emptyView ;
    private Context mContext;
    private ItemOffsetDecoration pictureDecoration;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_upnp_video_image_music;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        // initViews must come first, since both branches of loadData write to emptyView or
        // recyclerView.
        initViews();
        initSpringView();
        loadData();
    }

    private void initViews() {

        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video);
        // Two columns per row; returning false stops the layout manager from scrolling vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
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
        // Runs on every onStart, so the connection state is refreshed each time the page becomes
        // visible again, not only when it is first created.
        ConnectStateManager.getInstance().refresh();
    }

    private void loadData() {
        // Without the permission nothing is requested; a toast and the emptyView message are shown
        // and the grid keeps its old contents.
        if (PermissionChecker.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //权限允许
            new AsyncTask<Void, Void, ArrayList<UpnpRecyclerBean>>() {
                @Override
                protected ArrayList<UpnpRecyclerBean> doInBackground(Void... params) {
                    // Runs off the UI thread, so it must not touch views; AsyncTask passes the
                    // result to onPostExecute on the UI thread.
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
                    return ImageFolderLoader.loadImageFolders(AppConfig.mContext);
                }
                /**
                 * 获取到数据后填充到 recyclerView
                 */
                protected void showFolders(ArrayList<UpnpRecyclerBean> folders) {
                    super.onPostExecute(folders);
                    // A null result changes nothing on screen. An empty result removes the old
                    // rows, shows the empty message and returns before the spacing is touched.
                    if (folders != null) {
                        mediaList = folders;
                        if (mediaList == null || mediaList.size() == 0) {
                            recyclerView.setAdapter(null);
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText("空空如也~没有发现视频");
                            return;
                        }
                        // A new adapter is created on each successful load, with false passed as
                        // its third argument.
                        pictureAdapter = new UpnpPictureAdapter(getContext(), mediaList,false);
                        recyclerView.setAdapter(pictureAdapter);
                        //设置item之间的间隔，刷新时先移除旧的间隔，避免重复叠加
                        if (pictureDecoration != null) {
                            recyclerView.removeItemDecoration(pictureDecoration);
                        }
                        // The new instance is kept in pictureDecoration so the next load can
                        // remove exactly this one.
                        pictureDecoration = new ItemOffsetDecoration(2,getContext());
                        recyclerView.addItemDecoration(pictureDecoration);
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
     * 设置下拉刷新
     */
    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
                // The refresh indicator closes after a fixed 2300 ms, whether or not the
                // background load has finished by then.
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

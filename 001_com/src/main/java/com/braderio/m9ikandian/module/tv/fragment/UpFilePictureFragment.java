/*
 * Shows image folders in a two-column grid for the TV upload screen. After a storage read
 * permission check, an AsyncTask loads the folders through ImageFolderLoader in the background,
 * then on the main thread builds a new UpnpPictureAdapter over the result and swaps the spacing
 * decoration. The loaded list is kept in the static pictureList field. Pull-to-refresh repeats the
 * same check and load, and each start of the fragment calls ConnectStateManager's refresh.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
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
 * tv模式 调页面
 */

public class UpFilePictureFragment extends BaseFragment {

    // 图片内容列表
    public static ArrayList<UpnpRecyclerBean> pictureList = new ArrayList<>();
    private Context mContext;
    private RecyclerView recyclerView;
    // 图片列表 adpter
    private UpnpPictureAdapter pictureAdapter;
    // 空数据显示
    private TextView emptyTextView;
    // 图片间距
    private ItemOffsetDecoration itemDecoration;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_up_file_picture;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        initViews();
        // 初始化 上啦下啦的刷新view
        initSpringView();
        // Runs once per view creation; later loads come only from pull-to-refresh.
        checkPermissionAndLoad();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video);
        // 不能滚动的格子 gridview
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyTextView = (TextView) findView(R.id.tv_npnp_nothing);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Called on every onStart, not only on first creation, so the refresh runs again each time
        // the fragment is started.
        ConnectStateManager.getInstance().refresh();
    }

    /**
     * 判断读取存储权限，权限满足时开启后台线程加载图片文件夹
     */
    private void checkPermissionAndLoad() {
        if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            // Each call starts a separate task; its result is applied only in onPostExecute, on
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
                    // Runs on the worker thread and uses the static AppConfig.mContext.
                    return ImageFolderLoader.loadImageFolders(AppConfig.mContext);
                }

                //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
                protected void showResult(ArrayList<UpnpRecyclerBean> data) {
                    super.onPostExecute(data);
                    // A null result changes nothing; an empty one clears the grid and shows the
                    // empty text.
                    if (data != null) {
                        pictureList = data;
                        if (pictureList != null && pictureList.size() != 0) {
                            // 初始化adapter 传入 图片路径list
                            pictureAdapter = new UpnpPictureAdapter(getContext(), pictureList, true);
                            recyclerView.setAdapter(pictureAdapter);
                            // RecyclerView keeps every decoration it is given, so the old one is
                            // removed first; without this each refresh would add another set of
                            // offsets and the gaps would keep growing.
                            if (itemDecoration != null) {
                                recyclerView.removeItemDecoration(itemDecoration);
                            }
                            itemDecoration = new ItemOffsetDecoration(2, getContext());
                            recyclerView.addItemDecoration(itemDecoration);
                            emptyTextView.setVisibility(View.GONE);
                        } else {
                            recyclerView.setAdapter(null);
                            emptyTextView.setVisibility(View.VISIBLE);
                            emptyTextView.setText("空空如也~没有发现图片");
                        }
                    }
                }
            }.execute();
        } else {
            ToastUtil.show(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            emptyTextView.setVisibility(View.VISIBLE);
            // When access is denied the adapter is left untouched and only the message is shown.
            emptyTextView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
        }
    }

    private void initSpringView() {
        final SpringView springView = (SpringView) findView(R.id.springview);
        springView.setType(SpringView.SpringType.FOLLOW);
        springView.setListener(new SpringView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The load is asynchronous, so the header closes after 2300 ms regardless of when
                // the new grid is ready.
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
}

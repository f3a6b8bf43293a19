/*
 * Shows local videos as a two-column grid of checkable items for the TV upload screen and reports
 * the picked ones to a floating view. With storage read permission, LocalFileUtils loads the
 * videos and calls onFilesLoaded, which moves onto the UI thread and refills videoEntities, the
 * list the adapter was built on. Tapping an item flips its isSelected flag; every load and every
 * tap rebuilds selectedEntities from videoEntities and passes it to UpFileFloatView.
 * Pull-to-refresh repeats the check and the load.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;
import com.braderio.m9ikandian.module.tv.adapter.LocalFileVideoAdapter;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.media.LocalFileUtils;
import com.braderio.m9ikandian.module.tv.view.UpFileFloatView;
import com.braderio.m9ikandian.uikit.springview.DefaultFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeaderView;
import com.braderio.m9ikandian.uikit.springview.SpringView;

import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

/**
 * tv模式 调页面
 */

public class UpFileVideoFragment extends BaseFragment implements LocalFileVideoAdapter.ItemSelectListener, LocalFileUtils.LoadCallback{


    private Context mContext;
    private RecyclerView recyclerView;
    //  视频列表 adpter
    private LocalFileVideoAdapter videoAdapter;
    // 空数据显示
    private TextView emptyTextView;
    public static ArrayList<UpnpRecyclerBean> videoList = new ArrayList<>();
    /**
     * Single list the adapter shows; it is cleared and refilled in place and never reassigned.
     */
    List<LocalFileEntity> videoEntities = new ArrayList<>();
    /**
     * Derived from the isSelected flags of videoEntities; always rebuilt in full rather than
     * edited item by item.
     */
    List<LocalFileEntity> selectedEntities = new ArrayList<>();
    UpFileFloatView selectionFloatView;
    private static final String TAG = "UpFileVideoFragment";




    @Override
    public int getLayoutId() {
        return R.layout.fragment_up_file_video;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        initViews();
        // 初始化 上啦下啦的刷新view
        initSpringView();
        // Views and the adapter must exist first, since the load callback and the denied branch
        // both touch them.
        checkPermissionAndLoad();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rcv_upup_video_music);
        selectionFloatView = (UpFileFloatView) findView(R.id.uf_view);
        // 不能滑动的格子
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        emptyTextView = (TextView) findView(R.id.tv_npnp_nothing);
        // The adapter is created once, over the same videoEntities list that onFilesLoaded later
        // refills.
        videoAdapter = new LocalFileVideoAdapter(getContext(), videoEntities);
        videoAdapter.setItemSelectListener(this);
        videoAdapter.setShowCheckbox(true);
        recyclerView.setAdapter(videoAdapter);

    }

    private void checkPermissionAndLoad() {
        // 首先确认是否具有读取存储的权限
        if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            // The result does not come back from this call; onFilesLoaded receives it and switches
            // to the UI thread itself before touching views.
            LocalFileUtils.getInstance().loadVideos(getContext(), this);
        } else {
            ToastUtil.show(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            emptyTextView.setVisibility(View.VISIBLE);
            // When access is denied, any videos from an earlier load stay in the list and only the
            // message is shown.
            emptyTextView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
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
    public void onFilesLoaded(final List<LocalFileEntity> list, int pageCount) {
        final Activity activity = getActivity();
        // A detached fragment has no activity, so the result is dropped instead of touching views.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null or empty result clears the shown videos and the selection, and shows the
                // empty text.
                if (list != null && list.size() != 0) {
                    emptyTextView.setVisibility(View.GONE);
                    // 有数据就全部替换
                    videoEntities.clear();
                    videoEntities.addAll(list);
                    videoAdapter.setFiles(videoEntities);
                    // The selection is rebuilt from the new entities, so the floating view
                    // reflects their isSelected flags rather than earlier picks.
                    refreshSelection();
                } else {
                    videoEntities.clear();
                    videoAdapter.setFiles(videoEntities);
                    // With no entities left, the floating view also receives an empty selection.
                    refreshSelection();
                    emptyTextView.setVisibility(View.VISIBLE);
                    emptyTextView.setText("空空如也~没有发现视频");
                }
            }
        });
    }

    @Override
    public void onItemSelected(int position) {
        // position indexes videoEntities, the list the adapter shows; e.g. tapping an unticked
        // item at 2 marks it selected, and refreshSelection then adds it.
        videoEntities.get(position).isSelected = !videoEntities.get(position).isSelected;
        videoAdapter.notifyDataSetChanged();
        refreshSelection();
    }
    private void refreshSelection() {
        // E.g. with items 0 and 3 ticked out of 5, the list handed on holds just those two, in
        // list order.
        selectedEntities.clear();
        for (LocalFileEntity entity : videoEntities) {
            if (entity.isSelected) {
                selectedEntities.add(entity);
            }
        }

        selectionFloatView.updateFileList(selectedEntities);
    }

}

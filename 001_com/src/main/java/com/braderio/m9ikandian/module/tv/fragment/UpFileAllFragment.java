/*
 * Browses external storage folder by folder for the TV upload screen and lets the user tick files.
 * A stack of paths holds the route from the storage root to the open folder; each push or pop
 * starts FindFileIntentService with the top path, and the listing comes back as a FileListEntity
 * event over EventBus while the fragment is started. A click either opens an entry or toggles its
 * selection, and each click rebuilds the selected list for the floating view. The host must be
 * UpFileActivity: back presses are routed here, and interception is switched off once the root
 * folder is listed.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.module.tv.activity.UpFileActivity;
import com.braderio.m9ikandian.module.tv.adapter.LocalFileAdapter;
import com.braderio.m9ikandian.module.tv.entity.FileListEntity;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;
import com.braderio.m9ikandian.module.tv.service.FindFileIntentService;
import com.braderio.m9ikandian.module.tv.view.UpFileFloatView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.braderio.m9ikandian.module.tv.R;

/**
 * tv模式 调页面，显示 全部文件
 */

public class UpFileAllFragment extends BaseFragment implements LocalFileAdapter.OnItemClickListener, UpFileActivity.BackInterceptListener {
    private List<File> pendingFiles = new ArrayList<>();
    // 存放路径的栈
    private Stack<String> pathStack = new Stack<>();
    // 文件列表
    private RecyclerView fileRecyclerView;
    // 没有文件时显示文字
    private TextView emptyTextView;
    // 显示当前路径
    private TextView pathTextView;
    /**
     * Storage root, set only when the read permission is granted; it is always the bottom element
     * of pathStack.
     */
    private String rootPath;
    private Context mContext;
    /**
     * Entries of the folder last listed; adapter positions index into it, and each non-empty event
     * replaces it.
     */
    private List<LocalFileEntity> dataList = new ArrayList<>();
    LocalFileAdapter fileAdapter;
    UpFileFloatView selectionFloatView;
    /**
     * Rebuilt from dataList on every click, in list order, and handed to the floating view.
     */
    List<LocalFileEntity> selectedEntities = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_up_file;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        initViews();
        // Views must be looked up first, because the denied branch writes to the empty text and
        // the floating view.
        checkPermissionAndLoad();
    }

    private void initViews() {
        fileRecyclerView = (RecyclerView) findView(R.id.rv_file);
        emptyTextView = (TextView) findView(R.id.tv_noting);
        pathTextView = (TextView) findView(R.id.tv_all_path);
        selectionFloatView = (UpFileFloatView) findView(R.id.uf_view);
        fileAdapter = new LocalFileAdapter(getContext());
        fileRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        fileAdapter.setList(dataList);
        // 设置监听
        fileAdapter.setOnItemClickListener(this);
        fileRecyclerView.setAdapter(fileAdapter);
        // 设置fragment中的拦截监听，当往回按时拦截一次，判断路径栈数量，如果只有一个元素，当前就是根目录，不拦截
        ((UpFileActivity) getActivity()).setInterceptListener(this);
    }

    /**
     * 首先判断是否具有读取存储的权限
     */
    private void checkPermissionAndLoad() {
        if (PermissionChecker.checkSelfPermission(mContext, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED) {
            // 清除路径栈，设置路径栈根元素
            pathStack.clear();
            rootPath = Environment.getExternalStorageDirectory().toString();
            pathStack.push(rootPath);
            // The listing does not come back from this call; it arrives later through
            // getFileListEntity.
            loadCurrentDirectory();
        } else {
            ToastUtil.show(mContext, "权限不足，请到手机设置-权限管理-允许读写存储");
            // 权限不足则显示错误文字
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText("权限不足，请退出应用并到手机设置-权限管理-允许读写存储,");
            selectionFloatView.setVisibility(View.GONE);
        }

    }

    private void loadCurrentDirectory() {
        // The title changes at once, while the old rows stay on screen until the service's event
        // arrives.
        pathTextView.setText(buildPathTitle());
        Intent intent = new Intent(getContext(), FindFileIntentService.class);
        intent.putExtra("currentPath", getCurrentPath());
        // 启动服务，并将当前路径传参
        getActivity().startService(intent);
    }

    /**
     * 获取当前的路径
     *
     * @return 路径栈里的最后一个元素为当前路径
     */
    public String getCurrentPath() {
        // Same as peek; the stack is never empty when this is reached, because the root is pushed
        // before any load and pops stop at one element.
        return pathStack.get(pathStack.size() - 1);
    }

    /**
     * 路径栈转路径title
     */
    public String buildPathTitle() {
        // Each stack entry adds only its last name; e.g. root /storage/emulated/0 with
        // /storage/emulated/0/Music on top gives 全部文件/0/Music, since i = 0 adds "0/" and the last
        // entry adds "Music" without a slash.
        String path = "全部文件/";
        for (int i = 0; i < pathStack.size(); i++) {
            File file = new File(pathStack.get(i));
            if (i == pathStack.size() - 1)
                path += file.getName();
            else
                path += file.getName() + "/";
        }
        return path;
    }


    @Override
    public void onItemClick(int position) {
        // An entry with fileType 6 is opened: its _data path becomes the current folder, and the
        // old rows are cleared at once so they cannot be clicked while the new listing loads. Any
        // other entry only flips its isSelected flag.
        if (dataList.get(position).fileType == 6) {
            pathStack.push(dataList.get(position)._data);
            dataList.clear();
            fileAdapter.notifyDataSetChanged();
            loadCurrentDirectory();
        } else {
            dataList.get(position).isSelected = !dataList.get(position).isSelected;
            fileAdapter.notifyDataSetChanged();
        }
        // Runs for both branches; after opening a folder dataList is empty, so the floating view
        // receives an empty selection.
        refreshSelection();
    }
    private void refreshSelection() {
        // Keeps the loop below from failing on a null list.
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        selectedEntities.clear();
        for (LocalFileEntity entity : dataList) {
            if (entity.isSelected) {
                selectedEntities.add(entity);
            }
        }
        selectionFloatView.updateFileList(selectedEntities);
    }


    @Override
    public void onBackIntercepted() {
        // 判断路径栈大小，大于1且被拦截时，弹栈并重新加载当前栈顶文件夹
        if (pathStack.size() > 1) {
            pathStack.pop();
            // dataList is not cleared here, so the previous rows stay until the new listing
            // arrives.
            loadCurrentDirectory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册eventbus，接收文件列表事件
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 取消eventbus 的注册，
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getFileListEntity(FileListEntity event) {
        // A null or empty list keeps the previous dataList and adapter contents and only shows the
        // empty text.
        if (event.dataList != null && event.dataList.size() > 0) {
            // dataList is switched to the event's list so that click positions index the same
            // entries the adapter was just given.
            dataList = event.dataList;
            fileAdapter.setList(event.dataList);
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setText("空空如也~没有发现文件");
            emptyTextView.setVisibility(View.VISIBLE);
        }
        // 获取当前活动的activity并设置当前拦截状态
        ((UpFileActivity) getActivity()).setIntercept(pathStack.size() == 1 ? false : true);
    }


}

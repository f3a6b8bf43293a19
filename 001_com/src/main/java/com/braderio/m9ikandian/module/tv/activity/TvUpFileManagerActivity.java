/*
 * Shows the TV's storage disks in a two-column grid so the user can pick one as the upload target.
 * On start it sends a disk-info request, fills the grid with two placeholder entries and asks the
 * media scanner to rescan external storage. A reply packet of type 92 is kept in diskInfoPacket
 * and turned into the real list: each disk gets a tip text, the one with the most free space is
 * marked, and a placeholder pads the list to two entries. Connection changes rebuild the list from
 * that kept packet, or fall back to placeholders. Tapping a disk that has permission posts it as a
 * sticky event, stores its space and position in static fields and opens the upload screen; other
 * taps show a dialog.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.dialog.SingerComfirmDialog;
import com.braderio.m9ikandian.base.entity.StorageInfoEntity;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvDiskInfo;
import com.braderio.m9ikandian.module.tv.adapter.StorageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.braderio.m9ikandian.module.tv.R;

public class TvUpFileManagerActivity extends BaseActivity implements View.OnClickListener, ConnectStateListener, PacketListener, StorageAdapter.OnStorageClickListener {
    private RelativeLayout fileEntryLayout;
    private RecyclerView diskList;
    StorageAdapter adapter;
    private List<StorageInfoEntity> disks = new ArrayList<>();
    GetTvDiskInfo diskInfoPacket;

    /**
     * Static, so the value outlives this activity instance; it is written from the tapped disk
     * just before UpFileActivity starts.
     */
    public static long selectedDiskSpace = 0;  // 当前选择的存储空间
    /**
     * Stays -1 until a disk with permission has been tapped.
     */
    public static int selectedPosition = -1;  // 当前选择的硬盘位置
    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_up_file_manager;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // initView must run before setupDiskList, which uses the RecyclerView found there, and
        // setupDiskList must run before any updateDisks call, which needs the adapter.
        requestDiskInfo();
        initView();
        setupDiskList();
        scanMediaFiles();
    }

    private void requestDiskInfo() {
        // The reply arrives in onPacketReceived as a type-92 packet; a type-93 packet sends this
        // request again.
        GetTvDiskInfo diskInfoReq = new GetTvDiskInfo();
        ConnectManager.getInstance().sendPacket(diskInfoReq);
    }

    /**
     * 初始化磁盘列表的占位数据
     */
    private void loadDefaultDisks(){
        // disks may still be the list last shown, so the placeholders go into a new list.
        disks = new ArrayList<>();
        // 添加手机磁盘
        StorageInfoEntity entity1 = new StorageInfoEntity();
        entity1.name = "手机传电视硬盘";
        entity1.isLargest = false;
        entity1.diskTips = "...";
        // isFake marks a placeholder; onStorageClick opens the reconnect dialog for it instead of
        // the upload screen.
        entity1.isFake = true;
        StorageInfoEntity entity2 = new StorageInfoEntity();
        entity2.name = "手机传移动硬盘";
        entity2.isLargest = false;
        entity2.diskTips = "...";
        entity2.isFake = true;
        disks.add(entity1);
        disks.add(entity2);
        // Needs the adapter, so this only works after setupDiskList has created it.
        adapter.setList(disks);
    }

    /**
     * 通知系统扫描外部存储，更新媒体库
     */
    private void scanMediaFiles(){
        try {
            // From KitKat on, a scan-file broadcast is sent for the external storage root; older
            // versions get a media-mounted broadcast for the same directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                sendBroadcast(intent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void setupDiskList() {
        // 初始化列表
        adapter = new StorageAdapter(disks);
        // Two columns, so the two default entries sit side by side.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        diskList.setLayoutManager(layoutManager);
        diskList.setAdapter(adapter);
        adapter.setOnStorageClickListener(this);
        // The adapter was built over the still-empty disks list; the placeholders are handed over
        // through setList.
        loadDefaultDisks();
    }

    private void initView() {
        setTitle("电视文件管理");
        // Both listeners are registered here and removed in onDestroy, so the callbacks reach this
        // activity only while it exists.
        ConnectManager.getInstance().addListener((ConnectStateListener)this);
        ConnectManager.getInstance().addPacketListener((PacketListener)this);

        fileEntryLayout = (RelativeLayout)findView(R.id.rl_tv_file);
        diskList = (RecyclerView) findView(R.id.rv_disk);

        fileEntryLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removeListener((ConnectStateListener)this);
        ConnectManager.getInstance().removePacketListener((PacketListener)this);
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent event) {
        // Rebuilds from the last disk packet received, so a disconnect turns the grid back into
        // placeholders without a new request.
        updateDisks();
        adapter.notifyDataSetChanged();
    }

    private void updateDisks() {
        // A missing packet, an empty disk list or a lost connection all lead to the two
        // placeholders.
        if (diskInfoPacket == null ||
                diskInfoPacket.data == null ||
                diskInfoPacket.data.size() <= 0 ||
                !AppConfig.isConnected ||
                !AppConfig.isConnected) {
            loadDefaultDisks();
            return;
        }
        // A copy of the packet's list, so the padding entry below is not written into the packet
        // and a later call starts again from the TV's disks only.
        disks = new ArrayList<>(diskInfoPacket.data);

        // 找到磁盘空间最大的
        long maxAvaiableSize = disks.get(0).availableSpace;
        int maxSpaceIndex = 0;
        for (int i = 0; i < disks.size(); i++){
            StorageInfoEntity entity = disks.get(i);
            if(maxAvaiableSize < entity.availableSpace){
                maxAvaiableSize = entity.availableSpace;
                maxSpaceIndex = i;
            }
            // Disks with permission show their formatted free space; the others show the
            // no-read-permission text.
            if(entity.isPermission){
                entity.diskTips = String.format(getResources().getString(R.string.send_up_file_availableSpace),FileSizeFormatter.format(entity.availableSpace));
            }else{
                entity.diskTips = getResources().getString(R.string.tv_no_read_permission);
            }
        }
        // With one real disk nothing is marked largest.
        if(disks.size() >= 2){
            disks.get(maxSpaceIndex).isLargest = true;
        }
        // A single real disk gets a placeholder second entry with a no-USB-drive tip; tapping it
        // opens the reconnect dialog.
        if(disks.size() < 2){
            StorageInfoEntity entity2 = new StorageInfoEntity();
            entity2.name = "手机传移动硬盘";
            entity2.isLargest = false;
            entity2.diskTips = "未检测到U盘";
            entity2.isFake = true;
            disks.add(entity2);
        }
        adapter.setList(disks);
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // Kept in a field so onConnectStateChanged can rebuild the list later from the same data.
        if (packet.getCtrlType() == 92) {
            diskInfoPacket = (GetTvDiskInfo)packet;
            updateDisks();
        }else if(packet.getCtrlType() == 93){ // 收到通知后重新获取磁盘信息
            requestDiskInfo();
        }
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Opens the TV file browser and passes the screen title as an extra.
        if (i == R.id.rl_tv_file) {
            Intent intent = new Intent();
            intent.setClass(this, TvFileManagerActivity.class);
            intent.putExtra("extra_title", "电视文件管理");
            startActivity(intent);

        }
    }


    @Override
    public void onStorageClick(StorageInfoEntity item, int position) {
        // 未安装9i，提示安装
        if(!AppConfig.isConnected && !AppConfig.isConnected){
            ToastUtil.show(this, getResources().getString(R.string.send_up_file_install_9i));
            return;
        }
        // 展示重连提示
        if(item.isFake){
            showReconnectDialog();
            return;
        }
        // 判断有无读写权限
        if(item.isPermission && !item.isFake){
            // Sticky, so the next screen can still receive this entity after it starts and
            // registers.
            EventBus.getDefault().postSticky(item);  // 把当前选择的硬盘信息传送到下个界面

            selectedDiskSpace = item.availableSpace;

            selectedPosition = position;

            Intent intent = new Intent();
            intent.setClass(this, UpFileActivity.class);
            startActivity(intent);
        }else if(!item.isPermission && !item.isFake){
            showNoPermissionDialog();
        }
    }

    /**
     * 展示无权限提示
     */
    private void showNoPermissionDialog() {
        // Single-button dialog, shown through the support fragment manager with an empty tag.
        new SingerComfirmDialog.Builder(this)
                .setTitle("提示")
                .setConfirmText("确定")
                .setInfo("该设备存储无读写权限，请插入U盘或移动硬盘试试。")
                .build()
                .show(getSupportFragmentManager(),"");
    }

    /**
     * 展示重连提示
     */
    private void showReconnectDialog() {
        new SingerComfirmDialog.Builder(this)
                .setTitle("提示")
                .setConfirmText("确定")
                .setInfo("请确认移动硬盘/U盘已连接电视，部分电视可能无法U盘。")
                .build()
                .show(getSupportFragmentManager(),"");
    }
}

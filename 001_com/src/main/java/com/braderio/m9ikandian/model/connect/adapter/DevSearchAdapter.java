/*
 * Shows discovered devices as rows, optionally followed by one footer row, and starts, times out
 * or ends a connection when a row is tapped. Each bound row reads the shared BoxManager.currentBox
 * and AppConfig.isConnected to choose between a connected label, a progress spinner and a connect
 * button, so any change to that state must be followed by notifyDataSetChanged. Tapping another
 * device resets the connection flags in connectDevice, redraws, and starts a 12 second
 * ConnectTimeoutThread that clears the current box if no connection arrived. Renames and
 * disconnects come back through onDevRenamed and the disconnect dialog, and both redraw the list.
 */
package com.braderio.m9ikandian.model.connect.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.dialog.ComDialog;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.model.connect.ConnectController;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.port.ConnectPorts;
import com.braderio.m9ikandian.model.connect.dialog.RenameDevDialog;
import com.braderio.m9ikandian.model.connect.state.ConnectStateManager;

import java.util.ArrayList;
import java.util.List;
import com.zsdgan.fjpsghish.R;

/**
 * 搜索设备列表adapter
 */
public class DevSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RenameDevDialog.RenameDevListener {
    private Context mContext;
    private List<DevInfo> mList = new ArrayList<>();
    /**
     * Bound to the looper of the thread that builds the adapter; the timeout thread posts its view
     * work here instead of touching views from its own thread.
     */
    private Handler mHandler = new Handler();
    private LayoutInflater mLayoutInflater;
    /**
     * Newest timeout thread; each timer compares itself with this field so that only the newest
     * one may act.
     */
    private ConnectTimeoutThread connectThread;
    private final RenameDevDialog renameDialog;
    private ComDialog disconnectDialog;
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_FOOTER = 2;
    /**
     * headCount feeds only isHeaderPosition and isFooterPosition; getItemCount and getItemViewType
     * use footCount alone, so device rows start at position 0.
     */
    private int headCount = 1;
    private int footCount = 1;
    SearchActionListener listener;

    public DevSearchAdapter(Context context, List<DevInfo> list, SearchActionListener listener) {
        this.mList = list;
        this.mContext = context;
        this.listener = listener;
        this.mLayoutInflater = LayoutInflater.from(mContext);
        renameDialog = new RenameDevDialog();
        renameDialog.setRenameListener(this);
        // For two specific package names both counts are zeroed, so no footer row is added and
        // every position is a device.
        if ("com.braderio.m9ikandianyk".equals(mContext.getPackageName())
                || "com.vsoontech.lequjia.helper".equals(mContext.getPackageName())) {//去掉奇怪的foot
            headCount = 0;
            footCount = 0;
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * 更新数据
     */
    public void setData(List<DevInfo> list) {
        // Swaps the list reference without notifying; call refresh() afterwards for the rows to
        // change.
        this.mList = list;
    }

    /**
     * 获取设备数量
     */
    public int getDevCount() {
        int devCount = mList.size();
        return devCount;
    }

    public boolean isHeaderPosition(int position) {
        // False whenever headCount is 0, whatever the position.
        boolean isHeader = position < headCount;
        return headCount != 0 && isHeader;
    }

    public boolean isFooterPosition(int position) {
        // Footer positions start after headCount plus the device count; false whenever footCount
        // is 0.
        boolean isFooter = position >= headCount + getDevCount();
        return footCount != 0 && isFooter;
    }

    @Override
    public int getItemViewType(int position) {
        int type = VIEW_TYPE_ITEM;
        int count = getDevCount();
        // Example with 3 devices and the footer on: positions 0 to 2 are items and 3 is the
        // footer; with footCount 0 every position is an item.
        if (footCount != 0 && position >= count) {
            type = VIEW_TYPE_FOOTER;
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            holder = new DevHolder(mLayoutInflater.inflate(R.layout.item_search_dev, parent, false));
        } else if (viewType == VIEW_TYPE_FOOTER) {
            // One specific package name gets a footer with only a help entry (HelpHolder); any
            // other package gets the three-button FooterHolder.
            if ("com.cantv.remote.assistant.android".equals(mContext.getPackageName())) {//该包使用只有帮助入口的footer
                holder = new HelpHolder(mLayoutInflater.inflate(R.layout.item_search_kanshang_footer, parent, false));
            } else {
                holder = new FooterHolder(mLayoutInflater.inflate(R.layout.item_search_footer, parent, false));
            }
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DevHolder) {
            DevHolder devHolder = (DevHolder) holder;
            // Position is used as the list index directly, since no header row comes before the
            // devices.
            final DevInfo devInfo = mList.get(position);
            if (devInfo != null) {
                final String ip = devInfo.getIp();
                String boxName = devInfo.getBoxName();
                String logoUrl = devInfo.getImgUrl();
                devHolder.nameView.setText(boxName);
                devHolder.ipView.setText(ip);
                // An empty or null logo URL falls back to the default device icon.
                if (!TextUtils.isEmpty(logoUrl)) {//否则用默认
                    ImageLoader.load(mContext, devInfo.getImgUrl(), devHolder.logoView);
                } else {
                    devHolder.logoView.setImageResource(R.drawable.ic_device_normal);
                }

                // Every branch below sets the visibility of the label, the spinner and the rename
                // hint, because recycled holders keep whatever the previous row left there.
                if (BoxManager.hasCurrentBox()) {//已经连接过设备
                    // Only the row whose ip matches the current box shows connected or in-progress
                    // state; while isConnected is false it shows the spinner instead of the label.
                    if (ip.equals(BoxManager.currentBox.getIp())) {
                        if (AppConfig.isConnected) {//连接成功
                            devHolder.connectView.setVisibility(View.VISIBLE);
                            devHolder.connectView.setText("已连接");
                            devHolder.connectView.setTextColor(AppContext.mContext.getResources().getColor(R.color.main));
                            devHolder.connectView.setBackgroundColor(0xffffffff);
                            devHolder.progressBar.setVisibility(View.INVISIBLE);
                            devHolder.changeNameView.setVisibility(View.VISIBLE);
                        } else {//待连接
                            devHolder.connectView.setVisibility(View.INVISIBLE);
                            devHolder.progressBar.setVisibility(View.VISIBLE);
                            devHolder.connectView.setBackgroundColor(0xffffffff);
                            devHolder.changeNameView.setVisibility(View.GONE);
                        }
                    } else {//显示连接按钮
                        devHolder.connectView.setVisibility(View.VISIBLE);
                        devHolder.progressBar.setVisibility(View.INVISIBLE);
                        devHolder.connectView.setText("连接");
                        devHolder.connectView.setTextColor(0xff303030);
                        devHolder.changeNameView.setVisibility(View.GONE);
                        devHolder.connectView.setBackgroundResource(R.drawable.shape_com_stroke_bg);
                    }
                } else {//连接按钮
                    devHolder.connectView.setTextColor(0xff303030);
                    devHolder.connectView.setBackgroundResource(R.drawable.shape_com_stroke_bg);
                    devHolder.connectView.setText("连接");
                    devHolder.connectView.setVisibility(View.VISIBLE);
                    devHolder.progressBar.setVisibility(View.INVISIBLE);
                    devHolder.changeNameView.setVisibility(View.GONE);
                }
                devHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the current device offers a disconnect instead of reconnecting;
                        // without Wi-Fi no connection is tried and only a toast is shown.
                        if (ip.equals(BoxManager.currentBox.getIp())) {
                            showDisconnectDialog();
                        } else {
                            if (NetworkUtils.isWifi(AppContext.mContext)) {
                                // An existing connection is closed first only when a current box
                                // exists and the tapped device has a positive box id.
                                if (BoxManager.hasCurrentBox() && devInfo.getBoxId() > 0) {//先断开当前连接
                                    ConnectManager.getInstance().closeConnection();
                                }
                                // State goes to 2 and connectDevice switches currentBox, then the
                                // redraw makes this row show its spinner; the timer is then
                                // started for this ip and a broadcast announces server state 3.
                                ConnectStateManager.getInstance().setState(2);
                                connectDevice(devInfo, ip);
                                notifyDataSetChanged();
                                startConnectTimer(ip);
                                Intent serverConnStateBroadCast = new Intent("action_server_conn_state");
                                serverConnStateBroadCast.putExtra("extra_server_state", 3);
                                mContext.sendBroadcast(serverConnStateBroadCast);
                            } else {
                                ToastUtil.show(AppContext.mContext, AppContext.mContext.getString(R.string.please_conn_your_wifi_first));
                            }
                        }
                    }
                });
                // Long press opens the rename dialog on the current activity; returning true
                // consumes the press so no click follows, and the dialog reports back through
                // onDevRenamed.
                devHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        renameDialog.showRename(devInfo, AppContext.getInstance().getActivity().getSupportFragmentManager());
                        return true;
                    }
                });
            }
        } else if (holder instanceof HelpHolder) {
            HelpHolder helpHolder = (HelpHolder) holder;
            // The help web page opens only when a listener is set, right after the listener is
            // told.
            helpHolder.helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onHelpClick();
                        Intent serverIntent = new Intent(mContext, SimpleWebActivity.class);
                        serverIntent.putExtra("extra_navigate_url", AppUrls.CONN_HELP_URL);
                        serverIntent.putExtra("extra_title", "示例平台连接帮助");
                        mContext.startActivity(serverIntent);
                    }
                }
            });
        } else if (holder instanceof FooterHolder) {
            FooterHolder footerHolder = (FooterHolder) holder;
            footerHolder.selectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSelectClick();
                    }
                }
            });
            footerHolder.helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help route opens whether or not a listener exists; only the notification
                    // depends on it.
                    com.alibaba.android.arouter.launcher.ARouter.getInstance()
                            .build("/lib_connect/conn_help").navigation();
                    if (listener != null) {
                        listener.onHelpClick();
                    }
                }
            });
            footerHolder.noDeviceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNoDeviceClick();
                    }
                }
            });
        }
    }

    private void connectDevice(DevInfo devInfo, String ip) {
        AppConfig.isConnected = false;
        AppConfig.isLinked = false;
        AppConfig.isReady = false;
        ConnectController.isConnecting = true;
        AppUrls.baseTvUrl = "http://" + ip + ":" + ConnectPorts.HTTP_PORT;
        BoxManager.currentBox = devInfo;
        ConnectManager.getInstance().connect(ip, ConnectPorts.CONN_PORT, ApiConstants.API_CONNECT);
        ConnectController.getInstance().startConnect(ip, devInfo.getBoxId());
    }

    /**
     * SystemClock.sleep does not end early on interrupt, so a replaced timer still wakes after 12
     * s; its check against connectThread then keeps it from acting.
     */
    private void startConnectTimer(final String ip) {
        if (connectThread != null) {
            connectThread.interrupt();
        }
        connectThread = new ConnectTimeoutThread(ip);
        connectThread.start();
    }

    /**
     * Called by the rename dialog after a name change; redraws so the new name shows.
     */
    @Override
    public void onDevRenamed(DevInfo devInfo) {
        notifyDataSetChanged();
    }

    private class ConnectTimeoutThread extends Thread {

        private String ip;

        public ConnectTimeoutThread(String ip) {
            this.ip = ip;
        }

        @Override
        public void run() {
            // Sleeps 12000 ms on its own thread; the timeout acts only if this is still the newest
            // timer, the connection is not up and the current box still has this ip, so a later
            // tap on another device cancels it.
            SystemClock.sleep(12 * 1000L);
            if (connectThread == this && !AppConfig.isConnected &&
                    BoxManager.currentBox.getIp().equals(ip)) {//多线程不安全
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the handler's thread the state goes to 3, the connection is closed,
                        // currentBox is replaced by a fresh DevInfo, a timeout toast is shown and
                        // the list is redrawn.
                        ConnectStateManager.getInstance().setState(3);
                        ConnectManager.getInstance().closeConnection();
                        BoxManager.currentBox = new DevInfo();
                        ToastUtil.show(AppContext.mContext, AppContext.mContext.getString(R.string.conn_time_out));
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // No header slot is counted: 3 devices give 4 rows with the footer and 3 rows without it.
        return getDevCount() + footCount;
    }

    /**
     * Holds the views of one device row; changeNameView is the hint shown only on the connected
     * row.
     */
    public class DevHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView ipView;
        private ImageView logoView;
        private TextView connectView;
        private ProgressBar progressBar;
        private RelativeLayout itemLayout;
        private TextView changeNameView;

        public DevHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_tv_name_search_dev);
            ipView = (TextView) itemView.findViewById(R.id.item_tv_ip_search_dev);
            connectView = (TextView) itemView.findViewById(R.id.item_tv_connn_search_dev);
            progressBar = (ProgressBar) itemView.findViewById(R.id.item_pb_wait_search_dev);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_rl_search_dev);
            changeNameView = (TextView) itemView.findViewById(R.id.item_tv_can_change_name_search_dev);
            logoView = (ImageView) itemView.findViewById(R.id.iv_logo_search_dev);
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder {

        private TextView selectView;
        private TextView helpView;
        private TextView noDeviceView;

        public FooterHolder(View view) {
            super(view);
            selectView = (TextView) view.findViewById(R.id.btn_select);
            helpView = (TextView) view.findViewById(R.id.btn_help);
            noDeviceView = (TextView) view.findViewById(R.id.btn_no_device);
        }
    }

    public class HelpHolder extends RecyclerView.ViewHolder {

        private TextView helpView;

        public HelpHolder(View view) {
            super(view);
            helpView = (TextView) view.findViewById(R.id.tv_search_item_help);
        }
    }

    /**
     * Footer callbacks; onHelpClick fires from both footer variants.
     */
    public interface SearchActionListener {

        void onSelectClick();

        void onHelpClick();

        void onNoDeviceClick();
    }

    private void showDisconnectDialog() {
        // Built on first use and reused after that; the cancel side does nothing, while the
        // confirm side disconnects and redraws the list.
        if (disconnectDialog == null) {
            disconnectDialog = new ComDialog.Builder(mContext)
                    .setInfo(mContext.getString(R.string.dialog_disconnect_info))
                    .setCancelText(mContext.getString(R.string.dialog_disconnect_back))
                    .setOkText(mContext.getString(R.string.dialog_disconnect_disconnect))
                    .setTitle(mContext.getString(R.string.dialog_disconnect_title))
                    .build();
            disconnectDialog.setListener(new ComDialog.ButtonClickListener() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    ConnectManager.getInstance().disconnect();
                    notifyDataSetChanged();
                }
            });
        }
        // Shown on the current activity's fragment manager with an empty tag.
        disconnectDialog.show(AppContext.getInstance().getActivity().getSupportFragmentManager(), "");
    }
}

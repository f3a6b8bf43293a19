package com.braderio.m9ikandian.model.connect.popup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.component.activity.SkyWorthHelpActivity;
import com.braderio.m9ikandian.component.activity.TvBrandConnHelpActivity;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.adapter.DevSearchAdapter;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.model.connect.box.BoxSearcher;
import com.braderio.m9ikandian.model.connect.state.ConnectEventHolder;
import com.braderio.m9ikandian.model.connect.state.ConnectStateListener;
import com.zsdgan.fjpsghish.R;

/**
 * 设备列表弹窗：局域网里找到的电视，点击连接或断开，长按改名；没有 WiFi 时提示；底部是连接帮助
 */
public class ConnectionManager extends PopupWindow implements DevSearchAdapter.SearchActionListener,
        ConnectStateListener, BoxSearcher.SearchListener {
    /**
     * 首页已显示
     */
    public static boolean isHomeReady;
    private final Context context;
    private final DevSearchAdapter adapter;
    private final View wifiTipView;

    public ConnectionManager(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_connection, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        View contentView = getContentView();
        wifiTipView = contentView.findViewById(R.id.tv_wifi_connection_popup);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.rv_dev_connection_popup);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new DevSearchAdapter(context, BoxManager.getBoxList(), this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 在 parent 处弹出；不在 WiFi 下时提示先连 WiFi
     */
    public void show(View parent, int x, int y, boolean isWifi) {
        wifiTipView.setVisibility(isWifi ? View.GONE : View.VISIBLE);
        ConnectManager.getInstance().addListener(this);
        BoxSearcher.getInstance().setListener(this);
        adapter.refresh();
        showAtLocation(parent, Gravity.TOP, x, y);
    }

    public void release() {
        dismiss();
        ConnectManager.getInstance().removeListener(this);
        BoxSearcher.getInstance().setListener(null);
    }

    @Override
    public void onConnectStateChanged(ConnectEventHolder.ConnectEvent event) {
        adapter.refresh();
    }

    @Override
    public void onBoxFound() {
        adapter.refresh();
    }

    @Override
    public void onSelectClick() {
        Intent intent = new Intent(context, TvBrandConnHelpActivity.class);
        intent.putExtra("extra_navigate_url", AppUrls.TV_BRAND_HELP_URL);
        context.startActivity(intent);
        dismiss();
    }

    @Override
    public void onHelpClick() {
        dismiss();
    }

    @Override
    public void onNoDeviceClick() {
        Intent intent = new Intent(context, SkyWorthHelpActivity.class);
        intent.putExtra("extra_url", AppUrls.NO_DEVICE_HELP_URL);
        context.startActivity(intent);
        dismiss();
    }

}

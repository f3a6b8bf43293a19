/*
 * Lists live TV sources for the current box so the user can choose a player app. setupList reads
 * the box id from BoxManager.currentBox, attaches a TvSourceAdapter with an empty list and the
 * first player name, and then starts a LiveSourceRequest. A successful response replaces the list
 * and passes it to the adapter only when it is non-empty. A failed request leaves the list
 * unchanged.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.request.api.LiveSourceRequest;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.DevInfo;
import com.braderio.m9ikandian.base.entity.TvSourceInfo;
import com.braderio.m9ikandian.base.network.response.LiveSourceResponse;
import com.braderio.m9ikandian.common.util.AppUtils;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.adapter.TvSourceAdapter;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerSelectActivity extends BaseActivity {
    public static final String LOG_TAG = "LivePlayer";
    private RecyclerView recyclerView;
    private TvSourceAdapter adapter;
    private List<TvSourceInfo> tvSourceList;
    /**
     * Stays 0 when no box is connected, and the request is then sent with "0".
     */
    private int boxId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_live_player_select;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        bindViews();
        setupList();
    }

    private void bindViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_select_live_player_ac);
    }

    private void setupList() {
        DevInfo devInfo = BoxManager.currentBox;
        if(devInfo != null) {
            boxId = devInfo.getBoxId();
        }

        tvSourceList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the first entry of getPlayerNames is given to the adapter.
        adapter = new TvSourceAdapter(NotificationSettings.getPlayerNames(this)[0], tvSourceList);
        recyclerView.setAdapter(adapter);
        // The request starts after the adapter is attached, because the success handler calls
        // adapter.setData.
        loadLiveSources();
        setTitle("选择电视台播放应用");
    }

    private void loadLiveSources() {
        LiveSourceRequest request = new LiveSourceRequest();
        // The box id and app id are sent as strings, followed by the key, channel and this app's
        // version name.
        request.request(String.valueOf(boxId), String.valueOf(ApiConstants.APP_ID),
                ApiConstants.appKey, ApiConstants.CHANNEL,
                AppUtils.getVersionName(AppContext.mContext), new RequestCallback() {

                    @Override
                    public void onSuccess(Object obj) {
                        handleResponse((LiveSourceResponse) obj);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }

                    public void handleResponse(LiveSourceResponse response) {
                        // The field takes the response list even when it is null. The adapter
                        // still shows its earlier data unless the new list has at least one entry.
                        tvSourceList = response.getResult();
                        if (tvSourceList != null && tvSourceList.size() > 0) {
                            adapter.setData(tvSourceList);
                        }
                    }
                });
    }
}

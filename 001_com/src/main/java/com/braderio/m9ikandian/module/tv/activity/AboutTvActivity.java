/*
 * Shows the connected TV box's name and a list of name/value information rows, and lets the user
 * rename the box. initPage builds the views first and then starts the request, because the network
 * callback fills the shared list and notifies infoAdapter, which must already exist. The rows live
 * in the activity's list field, and the inner InfoAdapter reads that field directly for its count
 * and its bindings. Renaming is done by BoxRenameDialog, which passes the new name back through
 * onRenamed. When AppConfig.isConnected is false, both the name and the request are skipped, so
 * the screen stays empty.
 */
package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.AboutTvModel;
import com.braderio.m9ikandian.base.network.HttpCallback;
import com.braderio.m9ikandian.model.connect.box.BoxManager;
import com.braderio.m9ikandian.module.tv.dialog.BoxRenameDialog;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 关于电视
 */

public class AboutTvActivity extends BaseActivity implements View.OnClickListener, BoxRenameDialog.RenameListener {

    private TextView nameText;
    /**
     * Backing list for InfoAdapter; the response callback only ever appends to it.
     */
    private List<AboutTvModel.Info> list = new ArrayList<>();
    private InfoAdapter infoAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_tv;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        initViews();
        loadData();
    }

    protected void initViews() {
        nameText = (TextView) findView(R.id.tv_name_about_tv_ac);
        // BoxManager.currentBox is read only while connected; otherwise the name view keeps the
        // text from its layout.
        if (AppConfig.isConnected) {
            nameText.setText(BoxManager.currentBox.getBoxName());
        }
        findView(R.id.rl_rename_about_tv_ac).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findView(R.id.rv_about_tv_ac);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        infoAdapter = new InfoAdapter();
        recyclerView.setAdapter(infoAdapter);
    }

    /**
     * Fetches the TV info through DataRequest; the callback runs later, so the rows appear after
     * the screen is already shown.
     */
    protected void loadData() {
        if (AppConfig.isConnected) {
            DataRequest dateRequest = new DataRequest(DataManager.getInstance());
            dateRequest.getTvInfo(new HttpCallback<AboutTvModel>() {
                @Override
                public void onResponse(retrofit2.Call<AboutTvModel> call, Response<AboutTvModel> response) {
                    // A response without a body adds nothing and shows no toast. Only onFailure
                    // reports an error, with a message saying the TV information could not be
                    // fetched.
                    AboutTvModel model = response.body();
                    if (model != null) {
                        list.addAll(model.getList());
                        infoAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Throwable throwable) {
                    ToastUtil.show(AboutTvActivity.this, "获取电视信息失败");
                }
            });
        }
    }

    /**
     * BoxRenameDialog calls this after a rename; here only the displayed name changes.
     */
    @Override
    public void onRenamed(String name) {
        nameText.setText(name);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_rename_about_tv_ac) {
            // Each click creates a new dialog with this activity as its rename listener, so
            // onRenamed receives the result.
            BoxRenameDialog dialog = new BoxRenameDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), "");
        }

    }

    /**
     * Adapter over the outer list with a single view type, so every holder it creates is an
     * InfoViewHolder and the cast in onBindViewHolder holds.
     */
    private class InfoAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createInfoViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((InfoViewHolder) holder, position);
        }

        public InfoViewHolder createInfoViewHolder(ViewGroup parent, int viewType) {
            return new InfoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_tv_info, parent, false));
        }

        /**
         * Fills one row with the name and the value of the entry at this position.
         */
        public void bindViewHolder(InfoViewHolder holder, int position) {
            holder.nameText.setText(list.get(position).getName());
            holder.valueText.setText(list.get(position).getValue());
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class InfoViewHolder extends RecyclerView.ViewHolder {
            private TextView nameText;
            private TextView valueText;

            public InfoViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name_item_about_tv);
                valueText = (TextView) itemView.findViewById(R.id.tv_value_item_about_tv);
            }
        }
    }
}

package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.net.RequestCallback;
import com.braderio.m9ikandian.base.net.api.DataManager;
import com.braderio.m9ikandian.base.net.request.DataRequest;
import com.braderio.m9ikandian.base.view.titlebar.TitleBar;
import com.braderio.m9ikandian.base.view.titlebar.TitleBarListener;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.entity.DepthCleanSectionBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 电视清理：电视端扫描出的各类垃圾（/deepClean/）及大小，一键清理（/deepTrash/）后显示清理了多少，
 * 并请电视端再报电视管家日志（65）
 */
@Route(path = "/module_tv/trash_clean")
public class TvCleanTrashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 电视端回复的各类垃圾的键与名称
     */
    private static final String[][] SECTIONS = {{"junkSize", "垃圾文件"}, {"cacheSize", "应用缓存"},
            {"systemJunkSize", "系统垃圾"}, {"apkSize", "安装包"}, {"bigFileSize", "大文件"}};

    private TextView totalText;
    private TextView cleanText;
    private final List<DepthCleanSectionBean> sections = new ArrayList<>();
    private SectionAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_clean_trash;
    }

    @Override
    protected View createTitleBar() {
        return new TitleBar.TitleBarBuilder(this).setTitle(title != null ? title : getString(R.string.text_tv_dept_clean))
                .setListener(new TitleBarListener() {
                    @Override
                    public boolean onTitleBarClick(int keyCode) {
                        return true;
                    }
                }).build();
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        totalText = findView(R.id.tv_total_trash_clean);
        cleanText = findView(R.id.tv_clean_trash_clean);
        cleanText.setOnClickListener(this);
        cleanText.setEnabled(false);
        RecyclerView recyclerView = findView(R.id.rv_trash_clean);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SectionAdapter();
        recyclerView.setAdapter(adapter);
        scan();
    }

    private void scan() {
        totalText.setText(R.string.text_tv_trash_scanning);
        new DataRequest(DataManager.getInstance()).requestDeepClean(new RequestCallback() {
            @Override
            public void onSuccess(Object data) {
                showSections((String) data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                ToastUtil.show(TvCleanTrashActivity.this, getString(R.string.net_request_filid_please_try_ageain));
            }
        });
    }

    private void showSections(String data) {
        JSONObject sizes;
        try {
            sizes = new JSONObject(data);
        } catch (JSONException e) {
            return;
        }
        sections.clear();
        long total = 0;
        for (String[] section : SECTIONS) {
            DepthCleanSectionBean bean = new DepthCleanSectionBean();
            bean.setName(section[1]);
            bean.setFormatSize(sizes.optLong(section[0]));
            bean.setFinished(true);
            sections.add(bean);
            total += bean.getFormatSize();
        }
        adapter.notifyDataSetChanged();
        totalText.setText(String.format(getString(R.string.text_tv_trash_found), FileSizeFormatter.formatSize(total)));
        cleanText.setEnabled(total > 0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_clean_trash_clean) {
            cleanText.setEnabled(false);
            new DataRequest(DataManager.getInstance()).requestDeepTrash(new RequestCallback() {
                @Override
                public void onSuccess(Object data) {
                    long cleaned = Long.parseLong(((String) data).trim());
                    totalText.setText(String.format(getString(R.string.text_tv_trash_cleaned), FileSizeFormatter.formatSize(cleaned)));
                    sections.clear();
                    adapter.notifyDataSetChanged();
                    ConnectManager.getInstance().sendPacket(new GetTvManagerLogReq());
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {
                    cleanText.setEnabled(true);
                    ToastUtil.show(TvCleanTrashActivity.this, getString(R.string.net_request_filid_please_try_ageain));
                }
            });
        }
    }

    private class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionHolder> {

        @Override
        public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SectionHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_info, parent, false));
        }

        @Override
        public void onBindViewHolder(SectionHolder holder, int position) {
            holder.nameText.setText(sections.get(position).getName());
            holder.sizeText.setText(FileSizeFormatter.formatSize(sections.get(position).getFormatSize()));
        }

        @Override
        public int getItemCount() {
            return sections.size();
        }

        class SectionHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;
            private final TextView sizeText;

            SectionHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.tv_name_item_about_tv);
                sizeText = (TextView) itemView.findViewById(R.id.tv_value_item_about_tv);
            }
        }
    }
}

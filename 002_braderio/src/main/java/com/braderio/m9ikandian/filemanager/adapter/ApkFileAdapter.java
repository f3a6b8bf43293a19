package com.braderio.m9ikandian.filemanager.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.utils.FileUtils;

import java.util.List;

/**
 * 安装包列表: each APK's icon, name, version and size; a click asks to install it.
 */
public class ApkFileAdapter extends RecyclerView.Adapter<ApkFileAdapter.ApkViewHolder> {
    private final Context context;
    private final List<FileInfo> fileInfos;
    private OnApkClickListener listener;

    public interface OnApkClickListener {
        void openApk(String filePath);
    }

    public ApkFileAdapter(Context context, List<FileInfo> fileInfos) {
        this.context = context;
        this.fileInfos = fileInfos;
    }

    public void setOnApkClickListener(OnApkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ApkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ApkViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apk_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ApkViewHolder holder, int position) {
        final FileInfo info = fileInfos.get(position);
        if (info.apkIcon != null) {
            holder.iconView.setImageDrawable(info.apkIcon);
        } else {
            holder.iconView.setImageResource(R.drawable.ic_fm_filelist_apk);
        }
        holder.nameText.setText(info.fileName);
        holder.versionText.setText(info.apkVersion == null ? "" : "版本：" + info.apkVersion);
        holder.sizeText.setText(FileUtils.formatSize(info.fileSize));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openApk(info.filePath);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileInfos.size();
    }

    static class ApkViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;
        final TextView versionText;
        final TextView sizeText;

        ApkViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_apk_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_apk_name);
            versionText = (TextView) itemView.findViewById(R.id.tv_apk_version);
            sizeText = (TextView) itemView.findViewById(R.id.tv_apk_size);
        }
    }
}

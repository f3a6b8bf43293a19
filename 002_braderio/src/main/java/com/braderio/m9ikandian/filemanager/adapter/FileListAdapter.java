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
import com.braderio.m9ikandian.filemanager.utils.FileIconMapper;
import com.braderio.m9ikandian.filemanager.utils.FileNavigator;

import java.util.List;

/**
 * 文件列表: the folders and files of the browsed folder, each with its type's icon and its name.
 * After a reload the item at the focus position (the first one by default) takes focus; a focused
 * item tells the screen its number, counted from 1.
 */
public class FileListAdapter extends RecyclerView.Adapter<FileListAdapter.FileViewHolder> {
    private final Context context;
    private final List<FileInfo> fileInfos;
    private final FileIconMapper iconMapper;
    private FileAdapterListener listener;
    private int focusPosition = -1;
    private boolean dataChanged;
    private String currentPath;

    public interface FileAdapterListener {
        void onItemClick(int position);

        void updateCheckedCount(int index);
    }

    /** The navigator keeps its selection in the FileInfos themselves. */
    public FileListAdapter(Context context, List<FileInfo> fileInfos, FileNavigator navigator, FileIconMapper iconMapper) {
        this.context = context;
        this.fileInfos = fileInfos;
        this.iconMapper = iconMapper;
    }

    public void setOnItemListener(FileAdapterListener listener) {
        this.listener = listener;
    }

    /** -1: the first item. */
    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    public void setCurrentPath(String currentPath) {
        this.currentPath = currentPath;
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final FileViewHolder holder, int position) {
        FileInfo info = fileInfos.get(position);
        holder.nameText.setText(info.fileName);
        holder.iconView.setImageResource(info.isDir ? R.drawable.ic_fm_filelist_folder : iconMapper.getIconForPath(info.filePath));
        holder.itemView.setSelected(info.Selected);
        bindItem(holder, listener);
        if (dataChanged && position == Math.max(focusPosition, 0)) {
            dataChanged = false;
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return fileInfos.size();
    }

    /** A click opens the item; a focused item tells its number, counted from 1. */
    static void bindItem(final RecyclerView.ViewHolder holder, final FileAdapterListener listener) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && listener != null) {
                    listener.updateCheckedCount(holder.getAdapterPosition() + 1);
                }
            }
        });
    }

    static class FileViewHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final TextView nameText;

        FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            nameText = (TextView) itemView.findViewById(R.id.tv_file_name);
        }
    }
}

package com.braderio.m9ikandian.filemanager.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.filemanager.R;
import com.braderio.m9ikandian.filemanager.utils.MusicTextFormatter;

import java.util.List;

/**
 * 音乐列表: the songs by name; the playing one is marked, the one given focus takes it when bound.
 */
public class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {
    private final Context context;
    private final List<String> paths;
    private int playingPosition = -1;
    private int focusPosition = -1;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MusicListAdapter(Context context, List<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setPlayingPosition(int position) {
        this.playingPosition = position;
    }

    /** -1 leaves focus where it is. */
    public void setFocusPosition(int position) {
        this.focusPosition = position;
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.item_music_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final MusicViewHolder holder, int position) {
        holder.nameText.setText((position + 1) + ". " + MusicTextFormatter.formatName(paths.get(position)));
        holder.nameText.setTextColor(position == playingPosition ? Color.WHITE : 0x99F0F0F0);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        if (position == focusPosition) {
            holder.itemView.requestFocus();
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;

        MusicViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name_item_music_list);
        }
    }
}

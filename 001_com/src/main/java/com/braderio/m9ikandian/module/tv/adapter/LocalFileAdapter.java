/*
 * Shows a list of local files as rows whose icon and size line depend on each entity's fileType,
 * and reports taps back to a listener. The caller hands a list to setList, which copies it into
 * the adapter's own list and redraws. onCreateViewHolder inflates one row layout per holder, and
 * onBindViewHolder fills it from the entity at that position. FileViewHolder looks up the row's
 * child views once, so binding only sets their contents. Taps go to whichever OnItemClickListener
 * was set last, or nowhere if none was set.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.util.FileSizeFormatter;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.entity.LocalFileEntity;

import java.util.ArrayList;
import java.util.List;

public class LocalFileAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter and replaced wholesale by setList; getItemCount and binding read only
     * this list.
     */
    private List<LocalFileEntity> list = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public LocalFileAdapter(Context context) {
        this.context = context;
    }

    /**
     * Copies the caller's entries into the owned list instead of keeping a reference, so later
     * edits to the caller's list show up only on the next setList call. A null argument fails in
     * addAll after the old contents are already cleared.
     */
    public void setList(List<LocalFileEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the row use the RecyclerView's
        // layout params while RecyclerView stays in charge of attaching it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_file_list, parent, false);
        return new FileViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        FileViewHolder viewHolder = (FileViewHolder) holder;
        final LocalFileEntity item = list.get(position);
        int fileType = item.fileType;
        // Both optional views start hidden, and only the folder case below turns the arrow back
        // on.
        viewHolder.folderArrowView.setVisibility(View.GONE);
        viewHolder.installApkView.setVisibility(View.GONE);
        // The delete image doubles as a selection marker. It is shown for every fileType except 6,
        // which is the type the switch below draws as a folder.
        if (item.fileType != 6) {
            viewHolder.deleteView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.deleteView.setVisibility(View.GONE);
        }

        // Only the drawable depends on isSelected. Whether the marker is visible was decided
        // above, so a selected type-6 row still shows no marker.
        if (item.isSelected) {
            viewHolder.deleteView.setImageResource(R.drawable.upnp_select_selected);
        } else {
            viewHolder.deleteView.setImageResource(R.drawable.ic_select_no);
        }
        viewHolder.nameView.setText(item._display_name);
        // Formatted once, then placed in sizeView for types 1, 4 and 5 or in mediaSizeView for
        // types 2 and 3; type 6 shows no size at all.
        String size = FileSizeFormatter.formatSize(item._size);
        // Types 2 and 3 swap the plain size line for the media layout, and the other cases hide
        // that layout. For example, a fileType of 3 gets the music icon, a hidden sizeView and the
        // formatted size inside mediaLayout.
        switch (fileType) {
            case 1:
                viewHolder.iconView.setImageResource(R.drawable.ic_image);
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                viewHolder.mediaLayout.setVisibility(View.GONE);
                viewHolder.sizeView.setText(size);
                break;
            case 2:
                viewHolder.iconView.setImageResource(R.drawable.ic_video);
                viewHolder.sizeView.setVisibility(View.GONE);
                viewHolder.mediaLayout.setVisibility(View.VISIBLE);
                viewHolder.mediaSizeView.setText(size);
                break;
            case 3:
                viewHolder.iconView.setImageResource(R.drawable.ic_music);
                viewHolder.sizeView.setVisibility(View.GONE);
                viewHolder.mediaLayout.setVisibility(View.VISIBLE);
                viewHolder.mediaSizeView.setText(size);
                break;
            case 4:
                viewHolder.iconView.setImageResource(R.drawable.ic_apk);
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                viewHolder.mediaLayout.setVisibility(View.GONE);
                viewHolder.sizeView.setText(size);
                viewHolder.installApkView.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.iconView.setImageResource(R.drawable.ic_other);
                viewHolder.sizeView.setVisibility(View.VISIBLE);
                viewHolder.mediaLayout.setVisibility(View.GONE);
                viewHolder.sizeView.setText(size);
                break;
            // Folder rows show neither size view and are the only case that makes the arrow
            // visible.
            case 6:
                viewHolder.iconView.setImageResource(R.drawable.ic_folder);
                viewHolder.sizeView.setVisibility(View.GONE);
                viewHolder.mediaLayout.setVisibility(View.GONE);
                viewHolder.folderArrowView.setVisibility(View.VISIBLE);
                break;

        }
        // The listener reports the position captured when this row was bound and is re-attached on
        // every bind, so it follows the row's current entity.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches the row's child views at creation. Some cached fields are looked up here but never
     * touched by binding.
     */
    class FileViewHolder extends RecyclerView.ViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView sizeView;
        private RelativeLayout mediaLayout;
        private TextView singerView;
        private TextView installApkView;
        private final View splitView;
        private TextView durationView;
        private TextView mediaSizeView;
        private ImageView folderArrowView;
        private ImageView deleteView;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_file_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            mediaLayout = (RelativeLayout) itemView.findViewById(R.id.rl_media);
            singerView = (TextView) itemView.findViewById(R.id.tv_music_singer);
            installApkView = (TextView) itemView.findViewById(R.id.tv_install_apk);
            splitView = itemView.findViewById(R.id.view_split);
            durationView = (TextView) itemView.findViewById(R.id.tv_media_duranton);
            mediaSizeView = (TextView) itemView.findViewById(R.id.tv_media_size);
            folderArrowView = (ImageView) itemView.findViewById(R.id.iv_arrow_floder);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}

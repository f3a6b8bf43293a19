/*
 * Lists local video files as rows showing name, duration as hh:mm:ss, file size and a thumbnail,
 * with an optional checkbox mode for selecting files. Thumbnails come from BitmapManager at the
 * size of the thumbnail view's layout params, which the view holder constructors record. A load
 * callback paints the result only if the row still shows that file. Row taps are passed to an
 * ItemSelectListener by index, and the row's highlight is then recomputed from the entity.
 * setShowCheckbox only stores the flag, so rows change on their next bind.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.braderio.m9ikandian.module.tv.manager.BitmapManager;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

/**
 * Description:
 * 本地播放-视频
 */
public class LocalFileVideoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private List<LocalFileEntity> files = new ArrayList<>();
    /**
     * Layout params of a thumbnail view, stored by each VideoViewHolder constructor.
     * onCreateViewHolder always runs before a holder is bound, so this is set before
     * onBindViewHolder reads its width and height.
     */
    private ViewGroup.LayoutParams layoutParams;

    private boolean showCheckbox;

    /**
     * Reused buffer for formatDuration: formatter appends into it, and it is cleared before each
     * use.
     */
    private StringBuilder formatBuilder;
    private final Formatter formatter;

    private ItemSelectListener itemSelectListener;

    public LocalFileVideoAdapter(Context context, List<LocalFileEntity> files) {
        this.files = files;
        this.mContext = context;

        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    public void setFiles(List<LocalFileEntity> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    public boolean isShowCheckbox() {
        return showCheckbox;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_up_file_video, parent, false);
        LocalFileVideoAdapter.VideoViewHolder holder = new VideoViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final VideoViewHolder videoHolder = (VideoViewHolder) holder;
        final LocalFileEntity file = files.get(position);
        videoHolder.nameText.setText(file._display_name + "");
        // The duration is treated as milliseconds; see formatDuration for the conversion.
        videoHolder.durationText.setText(formatDuration(Integer.valueOf(file.duration)) + "");
        // Tags the thumbnail with the entity it is being bound to, so the async callback can tell
        // whether the recycled holder has since moved on to another file.
        videoHolder.thumbnail.setTag(file);
        Bitmap bitmap = BitmapManager.getInstance().loadBitmap(file._data, layoutParams.width, layoutParams.height, new BitmapManager.LoadCallback() {
            @Override
            public void onLoadComplete(Bitmap bitmap, String path) {
                // A late result for a file this holder no longer shows is dropped, so it cannot
                // overwrite the current row's thumbnail.
                if (videoHolder.thumbnail.getTag() != file) {
                    return;
                }
                if (bitmap != null) {
                    videoHolder.thumbnail.setImageBitmap(bitmap);
                } else {
                    videoHolder.thumbnail.setImageResource(R.mipmap.icon_upnp_video);
                }
            }
        });
        // Whatever loadBitmap returns directly is shown now; a null result shows the video icon
        // until the callback supplies an image.
        if (bitmap != null) {
            videoHolder.thumbnail.setImageBitmap(bitmap);
        } else {
            videoHolder.thumbnail.setImageResource(R.mipmap.icon_upnp_video);
        }
        videoHolder.sizeText.setText(FileSizeFormatter.format(Double.valueOf(file._size)) + "");
        // The checkbox is shown only in selection mode, but its selected state always mirrors the
        // entity. The background highlight needs both selection mode and a selected entity.
        videoHolder.checkIcon.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
        videoHolder.checkIcon.setSelected(file.isSelected);
        videoHolder.selectedBackground.setSelected(file.isSelected && showCheckbox);
        videoHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemSelectListener != null) {
                    // Passes the index captured at bind time; the listener decides what selecting
                    // means.
                    itemSelectListener.onItemSelected(position);
                }
                // Recomputed after the listener runs, so a change the listener makes to
                // file.isSelected shows on this row without a rebind.
                videoHolder.selectedBackground.setSelected(file.isSelected && showCheckbox);
            }
        });
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    public interface ItemSelectListener {
        void onItemSelected(int position);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameText;
        public TextView durationText;
        public TextView sizeText;
        public ImageView checkIcon;
        public ImageView selectedBackground;
        private final RelativeLayout itemLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_video_recycler);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoname);
            durationText = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_videoduration);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item_video_recycler);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_size);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            selectedBackground = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_bg);
            layoutParams = thumbnail.getLayoutParams();
        }
    }

    private String formatDuration(int duration) {
        // Integer arithmetic on milliseconds. For example, 3725000 gives 3725 seconds: seconds 5,
        // minutes 2, hours 1, formatted as "01:02:05". Hours are not wrapped, so durations longer
        // than 99 hours print more digits.
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears the shared builder first, because the Formatter appends and would otherwise
        // return every previous result joined together.
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }
}

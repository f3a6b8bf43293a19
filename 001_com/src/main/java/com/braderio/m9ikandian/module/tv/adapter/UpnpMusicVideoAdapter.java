/*
 * Shows the current play list as rows in either a music or a video style, chosen on every bind
 * from the static UpnpShowMusicActivity.isMusic flag. The adapter copies the given items into its
 * own list and tracks which index is playing. Tapping a row makes it the selected item, tells the
 * ActionListener, starts playback through UpnpHelper.playItem and rebinds all rows to move the
 * play marker. The cancel button removes a row and shifts or clears the selected index so it keeps
 * pointing at the same item, then reports the removal.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.UpnpShowMusicActivity;
import com.braderio.m9ikandian.module.tv.media.UpnpHelper;

import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

/**
 * Description:
 * Upnp songs and videos list
 */
public class UpnpMusicVideoAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * A separate ArrayList filled by addAll in the constructor, so removals here leave the
     * caller's list unchanged.
     */
    private ArrayList<IconifiedText> items = new ArrayList<>();
    /**
     * Index of the row marked as playing, or -1 once that row has been removed; starts at the
     * constructor's cp argument.
     */
    private int selectedPosition;
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Thumbnail size read from the video image view's layout params by each holder constructor and
     * used as the ImageLoader target size.
     */
    private Point imageSize = new Point();
    private ActionListener listener;

    public UpnpMusicVideoAdapter(Context context, ArrayList<IconifiedText> lists, int cp) {
        this.mContext = context;
        this.items.addAll(lists);
        this.selectedPosition = cp;
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_upnp_music_video_list, parent, false);
        ListViewHolder holder = new ListViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ListViewHolder listViewHolder = (ListViewHolder) holder;
        // Read on every bind, so a change to the static flag takes effect on the next refresh.
        // Each row hides the layout of the other mode.
        if (UpnpShowMusicActivity.isMusic) {
            listViewHolder.musicLayout.setVisibility(View.VISIBLE);
            listViewHolder.videoLayout.setVisibility(View.GONE);
            listViewHolder.musicName.setText(items.get(position).getText());
            listViewHolder.musicCount.setText(items.get(position).getInfo());
            // Only the selected row shows the play icon and the selected text state. Music rows
            // use GONE for the icon, while video rows use INVISIBLE so the icon's space is kept.
            if (selectedPosition == position) {
                listViewHolder.musicPlayIcon.setVisibility(View.VISIBLE);
                listViewHolder.musicCount.setSelected(true);
                listViewHolder.musicName.setSelected(true);
            } else {
                listViewHolder.musicPlayIcon.setVisibility(View.GONE);
                listViewHolder.musicCount.setSelected(false);
                listViewHolder.musicName.setSelected(false);
            }
            listViewHolder.musicLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(selectedPosition);
                    }
                    // UpnpHelper receives the whole list and the new index, after the listener has
                    // already been told.
                    UpnpHelper.playItem(items, selectedPosition);
                    // Rebinds every row so the old selection is cleared and the new one is
                    // highlighted.
                    notifyDataSetChanged();
                }
            });
            listViewHolder.musicCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps selectedPosition on the same item after removal. For example, with 3
                    // selected, removing 1 gives 2; removing 3 gives -1; removing 5 leaves 3.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else if (selectedPosition > position) {
                        selectedPosition--;
                    }
                    items.remove(position);
                    if (listener != null) {
                        // Reports the removed index together with the already adjusted selection.
                        listener.onItemRemoved(position, selectedPosition);
                    }
                    // Full refresh so every row recaptures its new position in its click
                    // listeners.
                    notifyDataSetChanged();
                }
            });
        } else {
            listViewHolder.musicLayout.setVisibility(View.GONE);
            listViewHolder.videoLayout.setVisibility(View.VISIBLE);
            listViewHolder.videoName.setText(items.get(position).getText());
            // getDuration is treated as milliseconds and shown as hh:mm:ss.
            listViewHolder.videoDuration.setText(formatDuration(items.get(position).getDuration()) + "");
            if (selectedPosition == position) {
                listViewHolder.videoPlayIcon.setVisibility(View.VISIBLE);
                listViewHolder.videoDuration.setSelected(true);
                listViewHolder.videoName.setSelected(true);
            } else {
                listViewHolder.videoPlayIcon.setVisibility(View.INVISIBLE);
                listViewHolder.videoDuration.setSelected(false);
                listViewHolder.videoName.setSelected(false);
            }
            // Loads the thumbnail at imageSize, with a default icon until the image arrives.
            ImageLoader.display(mContext, items.get(position).getPath(), imageSize.x, imageSize.y, listViewHolder.videoImage, R.mipmap.icon_upnp_image_nomal);
            listViewHolder.videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    if (listener != null) {
                        listener.onItemSelected(selectedPosition);
                    }
                    UpnpHelper.playItem(items, selectedPosition);

                    notifyDataSetChanged();
                }
            });
            listViewHolder.videoCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selection adjustment as the music cancel button above.
                    if (selectedPosition == position) {
                        selectedPosition = -1;
                    } else if (selectedPosition > position) {
                        selectedPosition--;
                    }
                    items.remove(position);
                    if (listener != null) {
                        listener.onItemRemoved(position, selectedPosition);
                    }
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout musicCancel;
        public ImageView musicPlayIcon;
        public TextView musicCount;
        public ImageView videoPlayIcon;
        public TextView videoDuration;
        public RelativeLayout videoCancel;
        public TextView musicName;
        private RelativeLayout musicLayout;
        private RelativeLayout videoLayout;
        private ImageView videoImage;
        public TextView videoName;

        public ListViewHolder(View itemView) {
            super(itemView);
            musicPlayIcon = (ImageView) itemView.findViewById(R.id.iv_upnp_dialog_music_miniplay);
            videoPlayIcon = (ImageView) itemView.findViewById(R.id.iv_upnp_dialog_video_miniplay);
            musicName = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_name);
            videoName = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_name_video);
            musicCount = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_count);
            videoDuration = (TextView) itemView.findViewById(R.id.tv_upnp_dialog_list_video_duration);
            musicCancel = (RelativeLayout) itemView.findViewById(R.id.iv_upnp_dialog_music_cancle);
            videoCancel = (RelativeLayout) itemView.findViewById(R.id.iv_upnp_dialog_video_cancle);
            musicLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item_music_recycler);
            videoLayout = (RelativeLayout) itemView.findViewById(R.id.rlt_item_video_recycler);
            videoImage = (ImageView) itemView.findViewById(R.id.iv_upnp_dialog_video_image);
            ViewGroup.LayoutParams layoutParams = videoImage.getLayoutParams();
            imageSize.set(layoutParams.width, layoutParams.height);
        }
    }

    /**
     * Splits milliseconds into hours, minutes and seconds. For example, 65000 gives 65 seconds,
     * which prints "00:01:05". The builder is cleared first because the Formatter appends to it.
     */
    private String formatDuration(int duration) {
        int totalSeconds = duration / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        formatBuilder.setLength(0);
        return formatter.format("%02d:%02d:%02d", hours, minutes, seconds).toString();
    }

    /**
     * Callbacks for the screen that hosts this list; onItemRemoved receives the removed index and
     * the selection index after adjustment.
     */
    public interface ActionListener {
        void onItemRemoved(int removePosition, int selectedPosition);

        void onItemSelected(int position);
    }
}

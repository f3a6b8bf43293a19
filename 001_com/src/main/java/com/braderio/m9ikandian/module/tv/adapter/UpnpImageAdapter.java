/*
 * RecyclerView adapter for a grid of images that can be split by header rows. It keeps its own
 * copy of the IconifiedText items and checks static flags on UpnpImageActivity to decide whether
 * headers are used. Date headers show the file's last-modified date, and letter headers show the
 * pinyin of the item's text. Image rows load their thumbnail through ImageLoader and, in edit
 * mode, show a selection icon; a tap either toggles the item's selected flag or reports a click,
 * and a long press flips edit mode. Each of these is reported to the ItemActionListener, and the
 * adapter does not re-bind rows after a long press, so other rows keep showing the old mode until
 * they are bound again.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.common.PinyinUtil;
import com.braderio.m9ikandian.module.tv.activity.UpnpImageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import com.braderio.m9ikandian.module.tv.R;

public class UpnpImageAdapter extends RecyclerView.Adapter {

    /**
     * Date headers and letter headers both use TYPE_TIME and the same layout.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_TIME = 1;
    /**
     * The adapter's own copy of the items: setData and the constructor clear it and add all
     * entries, so later changes to the caller's list are not seen.
     */
    private ArrayList<IconifiedText> items = new ArrayList<>();
    /**
     * When false, image rows keep whatever was last bound to them, with no image or listener
     * refreshed; header rows are still bound.
     */
    private boolean bindEnabled;
    private boolean upnpMode;
    private Context mContext;
    private ItemActionListener listener;
    private Point itemSize = new Point();
    private Bitmap placeholderBitmap;

    private boolean editMode;

    /**
     * Does not notify the RecyclerView; the caller has to call a notify method before the new rows
     * are shown.
     */
    public void setData(ArrayList<IconifiedText> imageModels) {
        this.items.clear();
        this.items.addAll(imageModels);
    }

    public void setUpnpMode(boolean upnpMode) {
        this.upnpMode = upnpMode;
    }

    public boolean isUpnpMode() {
        return upnpMode;
    }

    public void setEditMode(boolean editMode) {
        // Upnp mode keeps edit mode on here: with upnpMode true, setEditMode(false) still stores
        // true.
        this.editMode = upnpMode || editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * The upnpMode argument only forces editMode on; the upnpMode field itself is set only through
     * setUpnpMode.
     */
    public UpnpImageAdapter(Context mContext, ArrayList<IconifiedText> items, boolean upnpMode, boolean editMode) {
        this.mContext = mContext;
        this.editMode = editMode || upnpMode;
        this.items.clear();
        this.items.addAll(items);
        this.bindEnabled = true;
    }

    @Override
    public int getItemViewType(int position) {
        // flatMode wins and makes every row an image. Otherwise groupByDate uses isTimeSplit to
        // pick header rows, and failing that groupByLetter uses isLetterSplit. For example,
        // groupByDate true with an item whose isTimeSplit is true gives TYPE_TIME.
        return UpnpImageActivity.flatMode ? TYPE_IMAGE :
                UpnpImageActivity.groupByDate ? items.get(position).isTimeSplit ? TYPE_TIME : TYPE_IMAGE :
                        UpnpImageActivity.groupByLetter ? items.get(position).isLetterSplit ? TYPE_TIME :TYPE_IMAGE : TYPE_IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder ;
        View view;
        if (viewType == TYPE_IMAGE) {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_recycler_images_video, parent, false);
            holder = new ImageViewHolder(view);
            // The holder is also stored in the view's tag.
            view.setTag(holder);
        } else {
            view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_recycler_images_time_letter, parent, false);
            holder = new TimeViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ImageViewHolder) {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            if (bindEnabled) {
                loadImage(position, imageHolder);
                if (editMode) {
                    imageHolder.selectedIcon.setVisibility(View.VISIBLE);
                    updateSelection(position, imageHolder);
                } else {
                    imageHolder.selectedIcon.setVisibility(View.GONE);
                }
                imageHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (editMode) {
                            // The position is captured at bind time, so the item toggled is the
                            // one at that index when the row was bound.
                            items.get(position).selected = !items.get(position).selected;
                            updateSelection(position, imageHolder);
                            if (listener != null) {
                                listener.onItemSelected(position, items.get(position).selected, items.get(position));
                            }
                        } else {
                            // Outside edit mode, plain clicks are reported only when not in upnp
                            // mode.
                            if (listener != null && !upnpMode)
                                listener.onItemClick(v, position);
                        }
                    }
                });

                imageHolder.thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            // Edit mode flips only when a listener is set; returning true consumes
                            // the press, so no click follows it.
                            editMode = !editMode;
                            listener.onEditModeChanged(editMode);
                        }
                        return true;
                    }
                });

            }
        } else if (holder instanceof TimeViewHolder){
            TimeViewHolder timeViewHolder = (TimeViewHolder) holder;
            // The first header has no separator above it: INVISIBLE keeps the separator's space
            // while the empty image is removed entirely. Later headers show both, with the image
            // filled white.
            if (position == 0) {
                timeViewHolder.splitView.setVisibility(View.INVISIBLE);
                timeViewHolder.emptyImage.setVisibility(View.GONE);
            } else {
                timeViewHolder.splitView.setVisibility(View.VISIBLE);
                timeViewHolder.emptyImage.setBackgroundColor(Color.parseColor("#FFFFFF"));
                timeViewHolder.emptyImage.setVisibility(View.VISIBLE);
            }
            if (UpnpImageActivity.groupByLetter) {
                // PUNCTUATION_MAPPING is static state on PinyinUtil, so this assignment stays in
                // place after this call.
                PinyinUtil.PUNCTUATION_MAPPING = "#";
                String fromHanzi2Pinyin = PinyinUtil.toPinyin(items.get(position).getText());
                timeViewHolder.timeText.setText(fromHanzi2Pinyin);

            }else {
                // Date headers use the modification time of the file at the item's path.
                String date = formatDate(position);
                timeViewHolder.timeText.setText(date);
            }
        }
    }

    /**
     * The icon's and the background's selected states always follow the item's selected flag.
     */
    private void updateSelection(int position, ImageViewHolder holder) {
        if (items.get(position).selected) {
            holder.selectedIcon.setSelected(true);
            holder.background.setSelected(true);
        } else {
            holder.selectedIcon.setSelected(false);
            holder.background.setSelected(false);
        }
    }

    private void loadImage(int position, ImageViewHolder holder) {
        ImageLoader.display(mContext, items.get(position).getPath(), holder.thumbnail, R.drawable.shape_upnp_image_bg);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setBindEnabled(boolean enabled) {
        bindEnabled = enabled;
    }

    /**
     * Formats year, month and day with Chinese unit characters in the default locale.
     * File.lastModified returns 0 for a missing file, which gives the epoch date.
     */
    public String formatDate(int position) {
        // 获取文件的最后修改日期时间戳
        long timestamp = getLastModified(items.get(position).getPath());

        // 创建 SimpleDateFormat 对象，用于格式化日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());

        // 格式化日期并返回
        return dateFormat.format(timestamp);
    }

    private long getLastModified(String filePath) {
        File file = new File(filePath);
        return file.lastModified();
    }
    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public interface ItemActionListener {
        void onItemSelected(int position, boolean selected, IconifiedText model);

        void onEditModeChanged(boolean editable);

        void onItemClick(View itemView, int position);
    }

    class TimeViewHolder extends RecyclerView.ViewHolder {

        public View splitView;
        public ImageView emptyImage;
        public TextView timeText;

        public TimeViewHolder(View itemView) {
            super(itemView);
            splitView = itemView.findViewById(R.id.view_upnp_split);
            emptyImage = (ImageView) itemView.findViewById(R.id.iv_upnp_empty);
            timeText = (TextView) itemView.findViewById(R.id.tv_upnp_image_time);
        }

    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView background;
        public TextView sizeText;
        public ImageView selectedIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_videos);
            background = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_bg);
            selectedIcon = (ImageView) itemView.findViewById(R.id.iv_item_selected);
            sizeText = (TextView) itemView.findViewById(R.id.tv_item_video_recycler_size);
            ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
            // Each new holder overwrites itemSize with the thumbnail's layout width and height.
            itemSize.set(layoutParams.width, layoutParams.height);
        }
    }

}

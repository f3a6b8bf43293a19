package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;

/**
 * 投屏图片下方的缩略图条，选中的一张高亮
 */
public class ImageThumbnailAdapter extends RecyclerView.Adapter<ImageThumbnailAdapter.ThumbHolder> {
    private final Context context;
    private ArrayList<IconifiedText> images;
    private int selectedPosition;
    private ThumbnailClickListener clickListener;

    public interface ThumbnailClickListener {
        void onThumbnailClick(View v, int position);
    }

    public ImageThumbnailAdapter(Context context, ArrayList<IconifiedText> images) {
        this.context = context;
        this.images = images;
    }

    public void setData(ArrayList<IconifiedText> images) {
        this.images = images;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setClickListener(ThumbnailClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbHolder(LayoutInflater.from(context).inflate(R.layout.item_recycler_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbHolder holder, final int position) {
        ImageLoader.display(context, images.get(position).getPath(), holder.image, R.drawable.shape_upnp_image_bg);
        holder.background.setSelected(position == selectedPosition);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onThumbnailClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return images == null ? 0 : images.size();
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView background;

        ThumbHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_videos);
            background = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_bg);
        }
    }
}

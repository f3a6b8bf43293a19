/*
 * Shows a list of IconifiedText entries as image tiles in a RecyclerView. Each tile's image is
 * loaded from the entry's path through ImageLoader, with a background drawable as the placeholder.
 * Tapping a tile removes that entry and refreshes the whole list. The adapter keeps the caller's
 * ArrayList by reference, so setData and removals act on that same list, and setData does not
 * refresh the view by itself.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;

public class ImageListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    /**
     * Shared with whoever passed it in: removals made by tile clicks are visible to the caller,
     * and getItems returns this same list.
     */
    private ArrayList<IconifiedText> items;
    private Bitmap bitmap;
    private Point imageSize = new Point();

    public ImageListAdapter(Context context, ArrayList<IconifiedText> lists) {
        this.mContext = context;
        this.items = lists;
    }

    public void setData(ArrayList<IconifiedText> lists) {
        this.items = lists;
    }

    public ArrayList<IconifiedText> getItems() {
        return items != null ? items : null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_list, parent, false);
        ImageListAdapter.ImageViewHolder holder = new ImageViewHolder(view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder viewHolder = (ImageViewHolder) holder;
        bindImage(position, viewHolder);
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when this row was bound. The full refresh below
                // rebinds every row, so each listener captures its new index again.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
    }

    private void bindImage(int position, ImageViewHolder holder) {
        // Loads the entry's path into the tile, showing the background shape until the image
        // arrives.
        ImageLoader.display(mContext,items.get(position).getPath(),holder.image, R.drawable.shape_upnp_image_bg);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView background;
        public ImageView videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_videos);
            background = (ImageView) itemView.findViewById(R.id.iv_item_recycler_images_bg);
            videoIcon = (ImageView) itemView.findViewById(R.id.iv_item_is_video);
            // Records the image view's declared layout width and height in the adapter-wide
            // imageSize; every holder writes the same field.
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            imageSize.set(layoutParams.width,layoutParams.height);
        }
    }
}

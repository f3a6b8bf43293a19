package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.entity.IconifiedText;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;

/**
 * 投屏的图片大图，一页一张
 */
public class ImagePagerAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<IconifiedText> images;
    private final int width;
    private final int height;

    public ImagePagerAdapter(Context context, ArrayList<IconifiedText> images, int width, int height) {
        this.context = context;
        this.images = images;
        this.width = width;
        this.height = height;
    }

    public void setData(ArrayList<IconifiedText> images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_tv_image_detail, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_tv_image_detail);
        if (width > 0 && height > 0) {
            ImageLoader.display(context, images.get(position).getPath(), width, height, imageView, R.drawable.ic_image);
        } else {
            ImageLoader.display(context, images.get(position).getPath(), imageView, R.drawable.ic_image);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

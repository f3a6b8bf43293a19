/*
 * Pages through images stored on the TV, one image view per page, loading each image from a URL
 * built on the TV's base address. The constructor copies the given list, so later changes by the
 * caller do not affect the pager. Each page view is its own key object and is removed again in
 * destroyItem.
 */
package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.common.ImageLoader;
import com.braderio.m9ikandian.common.util.DensityUtil;
import com.braderio.m9ikandian.module.tv.R;

import java.util.ArrayList;
import java.util.List;

public class TvImagePagerAdapter extends PagerAdapter {
    private Context context;
    private List<TvFileInfo> imageList = new ArrayList<>();
    private int height;

    /**
     * Copies into the adapter's own list; the clear() acts on the freshly created empty list.
     */
    public TvImagePagerAdapter(Context context,List<TvFileInfo> imageList) {
        this.context = context;
        this.imageList.clear();
        this.imageList.addAll(imageList);
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_tv_image_detail, container, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_item_tv_image_detail);
        // Uri.encode with "/" as an allowed character keeps the path's slashes but escapes
        // everything else, so "/sdcard/a b.jpg" becomes "/sdcard/a%20b.jpg" in the query.
        String url = AppUrls.baseTvUrl + "/fileManager/?fileType=1&filePath=" + Uri.encode(imageList.get(position).getFilePath(), "/");
        // Converted from 200dp to pixels only on the first page built and kept for later ones.
        if (height == 0) {
            height = DensityUtil.dp2px(context, 200.0F);
        }
        ImageLoader.display(context, url, imageView, R.drawable.ic_image);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}

package com.braderio.m9ikandian.module.tv.adapter;

import android.content.Context;

import com.braderio.m9ikandian.base.db.bean.UpnpRecyclerBean;

import java.util.ArrayList;

/**
 * 投屏的视频：第一个文件夹（全部视频）里的视频
 */
public class VideoAdapter extends VideoListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public VideoAdapter(Context context, ArrayList<UpnpRecyclerBean> folders) {
        super(context, folders.get(0).getPathList());
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        setClickListener(new VideoItemClickListener() {
            @Override
            public void onItemClick(int position, boolean selected) {
                listener.onItemClick(position);
            }
        });
    }
}

package com.braderio.m9ikandian.module.tv.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;

import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.TvFileInfo;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.packet.requst.TvFileOperateReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.adapter.TvImagePagerAdapter;

import java.util.ArrayList;

/**
 * 电视上的图片，一页一张（图片从电视端 /fileManager/ 取）；翻到的一张在电视上打开
 */
public class TvImageDetailActivity extends BaseActivity {
    public static final String EXTRA_FILE_LIST = "extra_file_list";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_IS_LOCAL = "extra_is_local";
    public static final String EXTRA_IS_AUDIO = "extra_is_audio";

    private ArrayList<TvFileInfo> images;

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_image_detail;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initPage(@Nullable Bundle savedInstanceState) {
        images = (ArrayList<TvFileInfo>) getIntent().getSerializableExtra(EXTRA_FILE_LIST);
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        ViewPager pager = findView(R.id.vp_tv_image_detail);
        pager.setAdapter(new TvImagePagerAdapter(this, images));
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                openOnTv(position);
            }
        });
        openOnTv(position);
    }

    private void openOnTv(int position) {
        TvFileOperateReq req = new TvFileOperateReq();
        req.operateType = 1;
        req.fileType = images.get(position).getFileType();
        req.filePath = images.get(position).getFilePath();
        ConnectManager.getInstance().sendPacket(req);
    }
}

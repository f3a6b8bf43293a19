package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.base.entity.CollectionTabInfo;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.fragment.CollectTabFragment;

/**
 * 播放记录（网页列表）；列表页要回首页时发出 ACTION_TO_HOME_PAGE
 */
public class PlayRecordActivity extends BaseActivity {
    public static final String ACTION_TO_HOME_PAGE = "com.braderio.m9ikandian.action.TO_HOME_PAGE";
    public static final String EXTRA_HOME_PAGE_PARAMS = "extra_home_page_params";

    @Override
    public int getLayoutId() {
        return R.layout.activity_play_record;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        setTitle(getString(R.string.title_play_record));
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_play_record,
                CollectTabFragment.newInstance(new CollectionTabInfo(UrlUtils.buildUrl(AppUrls.PLAY_RECORD_URL)))).commit();
    }
}

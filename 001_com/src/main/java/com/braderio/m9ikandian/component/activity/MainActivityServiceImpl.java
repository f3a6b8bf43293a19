package com.braderio.m9ikandian.component.activity;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.router.MainActivityService;

/**
 * MainActivityService：交给当前的主界面
 */
@Route(path = "/app/main_service")
public class MainActivityServiceImpl implements MainActivityService {

    @Override
    public void init(Context context) {
    }

    @Override
    public String getTabInfosJson() {
        MainActivity main = MainActivity.current();
        return main == null ? null : main.getIntent().getStringExtra("extra_tabinfos");
    }

    @Override
    public boolean canSearch() {
        MainActivity main = MainActivity.current();
        return main != null && main.canSearch;
    }

    @Override
    public void setCanSearch(boolean canSearch) {
        MainActivity main = MainActivity.current();
        if (main != null) {
            main.canSearch = canSearch;
        }
    }

    @Override
    public void setSelectSum(int sum) {
        MainActivity main = MainActivity.current();
        if (main != null) {
            main.setSelectSum(sum);
        }
    }
}

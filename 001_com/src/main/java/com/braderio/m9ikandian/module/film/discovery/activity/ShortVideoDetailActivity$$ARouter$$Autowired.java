/*
 * Fills the short-video detail screen's smallVideoInfo and nativeMode fields from the launching
 * intent's "smallVideoInfo" and "native" extras, with nativeMode defaulting to false when absent.
 */
package com.braderio.m9ikandian.module.film.discovery.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class ShortVideoDetailActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        ShortVideoDetailActivity substitute = (ShortVideoDetailActivity)target;
        substitute.smallVideoInfo = substitute.getIntent().getStringExtra("smallVideoInfo");
        substitute.nativeMode = substitute.getIntent().getBooleanExtra("native", false);
    }
}

/*
 * Copies the "extra_navigate_url" intent extra into LocalWebPlayActivity.navigateUrl when ARouter
 * injects fields into that activity.
 */
package com.braderio.m9ikandian.module.film.component.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class LocalWebPlayActivity$$ARouter$$Autowired implements ISyringe {
  @Override
  public void inject(Object target) {
    LocalWebPlayActivity substitute = (LocalWebPlayActivity)target;
    substitute.navigateUrl = substitute.getIntent().getStringExtra("extra_navigate_url");
  }
}

/*
 * Copies the boolean "fromMy" intent extra into the target BespokeActivity's public field, using
 * false when the extra is absent.
 */
package com.braderio.m9ikandian.module.me.activity;

import com.alibaba.android.arouter.facade.template.ISyringe;

public class BespokeActivity$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        BespokeActivity substitute = (BespokeActivity)target;
        substitute.fromMy = substitute.getIntent().getBooleanExtra("fromMy", false);
    }
}

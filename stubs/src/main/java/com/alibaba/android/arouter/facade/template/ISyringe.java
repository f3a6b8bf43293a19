package com.alibaba.android.arouter.facade.template;

/**
 * Stand-in for ARouter's ISyringe: the generated {@code <Class>$$ARouter$$Autowired} classes
 * implement it, and ARouter.inject runs the one of the target's class.
 */
public interface ISyringe {

    void inject(Object target);
}

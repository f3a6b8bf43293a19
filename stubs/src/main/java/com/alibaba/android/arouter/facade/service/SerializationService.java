package com.alibaba.android.arouter.facade.service;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Stand-in for ARouter's SerializationService: the app's provider that turns objects into JSON
 * and back.
 */
public interface SerializationService extends IProvider {

    <T> T json2Object(String input, Class<T> clazz);

    String object2Json(Object instance);
}

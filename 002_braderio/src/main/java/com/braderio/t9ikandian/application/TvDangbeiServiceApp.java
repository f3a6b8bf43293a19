/*
 * Application subclass that, after the parent's onCreate, initializes AppConfig and then
 * ModuleTvMainActivity with this application context.
 */
package com.braderio.t9ikandian.application;

import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.ModuleTvMainActivity;

public class TvDangbeiServiceApp extends TvServiceApp {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.init(this);
        ModuleTvMainActivity.init(this);
    }
}

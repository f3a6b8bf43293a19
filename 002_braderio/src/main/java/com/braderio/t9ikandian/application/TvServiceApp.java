package com.braderio.t9ikandian.application;

import com.braderio.t9ikandian.base.BaseApp;

/**
 * The application class under the name the TV service code uses: the same object as BaseApp.
 */
public class TvServiceApp extends BaseApp {
}

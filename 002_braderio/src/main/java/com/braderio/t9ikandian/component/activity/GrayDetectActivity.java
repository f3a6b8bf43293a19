package com.braderio.t9ikandian.component.activity;

/**
 * 灰阶检测: black to white in five grey levels.
 */
public class GrayDetectActivity extends DetectImplActivity {

    @Override
    protected int getType() {
        return 4;
    }
}

package com.braderio.t9ikandian.component.activity;

/**
 * 色彩检测: red, green, blue, cyan, magenta and yellow in turn.
 */
public class ColorDetectActivity extends DetectImplActivity {

    @Override
    protected int getType() {
        return 3;
    }
}

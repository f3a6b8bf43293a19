package com.braderio.t9ikandian.component.activity;

/**
 * 亮度检测: the levels the light test's menu chose ("type" 1 dark, 2 bright), stepped as DetectImplActivity does.
 */
public class LightDetectSelectActivity extends DetectImplActivity {
}

/*
 * Hosts the search web page and answers its JavaScript calls through SearchJsBridge. "hasNetwork"
 * reports connectivity as a string and shows a toast when the device is offline. "speechStrat"
 * starts voice input after checking the record-audio permission and then the storage permission,
 * and the recognised text is sent back to the page through speechBack. onRequestPermissionsResult
 * resumes that flow when audio access is granted, or opens the permission settings screen when it
 * is refused.
 */
package com.braderio.m9ikandian.component.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;

import com.braderio.m9ikandian.common.NetworkUtils;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.ToastUtil;
import com.braderio.m9ikandian.base.UrlUtils;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.WebComponent;
import com.braderio.m9ikandian.base.web.jsbridge.JsBridgeCallback;
import com.braderio.m9ikandian.base.web.jsbridge.SearchJsBridge;
import com.braderio.m9ikandian.common.base.PermissionUtils;
import com.braderio.m9ikandian.module.film.component.speech.SpeechManager;
import com.braderio.m9ikandian.router.SpeechSearchCallback;
import com.zsdgan.fjpsghish.R;

public class FragmentSearch extends BaseFragment implements JsBridgeCallback {

    private WebComponent webComponent;
    private FragmentActivity activity;
    /**
     * Gate shared with the delayed reset below; while it is false, further speech calls are
     * ignored.
     */
    public boolean speechEnabled = true;
    private final int audioRequestCode = 1111;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    public void onInitView(View rootView, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        String url = UrlUtils.buildUrl(AppUrls.SEARCH_URL) + "&isShowBack=1&deviceType=Android";
        webComponent = (WebComponent) findView(R.id.web_fragment);
        webComponent.addJsBridge(new SearchJsBridge(activity, this));
        webComponent.loadUrl(url);
    }

    /**
     * Every key returns a string. The result is "true" unless the key is "hasNetwork" and the
     * device is offline, so unknown keys and speech calls also answer "true".
     */
    @Override
    public Object onJsCall(String key, String params) {
        String hasNetwork = "true";
        if ("hasNetwork".equals(key)) {
            if (NetworkUtils.isConnected(activity)) {
                hasNetwork = "true";
            } else {
                hasNetwork = "false";
                // Posting moves the toast onto the UI thread, since bridge calls need not arrive
                // there.
                webComponent.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, "网络未连接,请先连接网络");
                    }
                });
            }
        } else if ("speechStrat".equals(key) && this.speechEnabled) {
            // The gate closes first, and the posted reset reopens it after 1000 ms, so a second
            // "speechStrat" within that second falls through and only returns "true".
            this.speechEnabled = false;
            webComponent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    speechEnabled = true;
                }
            }, 1000);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        // requestPermissions exists only from API 23, so on older versions a
                        // failed check ends the call without starting speech.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, audioRequestCode);
                        }
                    } else {
                        startAudio();
                    }
                }
            });
        }
        return hasNetwork;
    }

    private void startAudio() {
        // Recording also needs storage write access; without it a toast is shown, no recognition
        // starts, and nothing requests that permission here.
        if (PermissionChecker.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(activity, getString(R.string.please_open_sd_card_permission));
        } else {
            startSpeechRecognition();
        }
    }


    private void startSpeechRecognition() {
        SpeechManager.getInstance(activity).init(activity, 1);
        SpeechManager.getInstance(activity).actionRecode(activity, new SpeechSearchCallback() {
            @Override
            public void callback(String voiceResult) {
                if (!TextUtils.isEmpty(voiceResult)) {
                    // Empty results are dropped here, while jumpDetailCallback forwards its text
                    // without that check.
                    webComponent.evaluateJs("javascript: speechBack('" + escapeJs(voiceResult) + "')");
                }
            }

            @Override
            public void jumpDetailCallback(String voiceResult) {
                webComponent.evaluateJs("javascript: speechBack('" + escapeJs(voiceResult) + "')");
            }
        });
    }

    // Escapes text so it stays inside a single-quoted JavaScript string
    private static String escapeJs(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are doubled first so that the ones added for quotes and line breaks are not
        // doubled again; for example, it's becomes it\'s. A null input returns null, which the
        // concatenation turns into the text "null".
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == audioRequestCode) {
            // An empty grantResults array, which Android delivers when the request is interrupted,
            // counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startAudio();
            } else {
                ToastUtil.show(activity, activity.getString(R.string.please_open_audio_permission));
                Intent intent = PermissionUtils.getPermissionSettingIntent(activity);
                startActivity(intent);
            }
        }
    }
}

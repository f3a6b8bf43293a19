/*
 * Presents a settings screen: initView binds seven focusable rows, and of these only the update
 * (p2), sound (p6) and feedback (pm) rows also take clicks. initData fills in the title with the
 * app name and the pq row's status with the Wi-Fi name, an Ethernet label or a not-connected
 * string. Focus changes recolour a row's text and swap its icons, and for the pb and pf rows they
 * replace the content panel with a full overlay image. Clicks start an update check, open
 * FeedbackActivity or flip the sound setting, which onResume reads back into the sound row. The
 * update check is a Volley GET whose reply passes through checkUpdate's listener into onResponse,
 * which saves the version data and hands it to handleUpdateInfo.
 */
package com.braderio.t9ikandian.component.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.base.BaseFragment;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.component.activity.FeedbackActivity;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.tv.common.ClickCountReporter;
import com.braderio.t9ikandian.tv.common.SoundPlayer;
import com.braderio.t9ikandian.tv.common.UpdateManager;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;
import com.braderio.t9ikandian.tv.entity.UpdateModel;

public class SetFragment extends BaseFragment implements View.OnClickListener,
        View.OnFocusChangeListener, Response.ErrorListener, Response.Listener {

    /**
     * Cached in initView and used for toasts and NetworkUtils calls; the other methods call
     * getActivity() each time instead.
     */
    private Activity activity;
    private TextView soundStatus,
            titleText,
            subtitleText,
            feedbackLabel,
            hintLabel,
            refreshLabel,
            hintStatus,
            refreshStatus,
            resetStatus,
            aboutLabel,
            aboutStatus,
            soundLabel,
            resetLabel;
    private ImageView arrowIcon,
            soundIcon,
            refershIcon,
            hintIcon,
            overlayIcon,
            feedbackIcon,
            soundIconAlt;
    private RelativeLayout contentPanel;
    /**
     * The most recent update request; checkUpdate replaces it on every call, and both response
     * paths compare against it so that only the newest request's reply is processed.
     */
    private ApiRequest updateRequest;

    @Override
    protected int getLayoutResource() {
        return R.layout.cm;
    }

    @Override
    protected void initView(View view) {
        activity = getActivity();
        PercentRelativeLayout updateLayout = (PercentRelativeLayout) findView(R.id.p2);
        updateLayout.setOnFocusChangeListener(this);
        updateLayout.setOnClickListener(this);
        titleText = (TextView) findView(R.id.p3);
        subtitleText = (TextView) findView(R.id.p5);
        arrowIcon = (ImageView) findView(R.id.p4);

        PercentRelativeLayout soundLayout = (PercentRelativeLayout) findView(R.id.p6);
        soundLayout.setOnFocusChangeListener(this);
        soundLayout.setOnClickListener(this);
        soundLabel = (TextView) findView(R.id.p7);
        soundStatus = (TextView) findView(R.id.p9);
        soundIcon = (ImageView) findView(R.id.p8);
        soundIconAlt = (ImageView) findView(R.id.p_);

        PercentRelativeLayout feedbackLayout = (PercentRelativeLayout) findView(R.id.pm);
        feedbackLayout.setOnFocusChangeListener(this);
        feedbackLayout.setOnClickListener(this);

        findView(R.id.pb).setOnFocusChangeListener(this);
        hintLabel = (TextView) findView(R.id.pc);
        hintStatus = (TextView) findView(R.id.pe);
        hintIcon = (ImageView) findView(R.id.pd);

        findView(R.id.pf).setOnFocusChangeListener(this);
        refreshLabel = (TextView) findView(R.id.pg);
        refreshStatus = (TextView) findView(R.id.pi);
        refershIcon = (ImageView) findView(R.id.ph);

        findView(R.id.pj).setOnFocusChangeListener(this);
        aboutLabel = (TextView) findView(R.id.pk);
        aboutStatus = (TextView) findView(R.id.pl);

        findView(R.id.pq).setOnFocusChangeListener(this);
        resetLabel = (TextView) findView(R.id.pr);
        resetStatus = (TextView) findView(R.id.ps);

        contentPanel = (RelativeLayout) findView(R.id.oz);
        overlayIcon = (ImageView) findView(R.id.oy);
        // Hidden at start so the content panel shows until the pb or pf row gains focus.
        overlayIcon.setVisibility(View.GONE);

        feedbackLabel = (TextView) findView(R.id.pn);
        feedbackIcon = (ImageView) findView(R.id.po);
    }

    @Override
    protected void initData() {

        // The f4 string is a format pattern whose placeholder receives AppConfig.appName.
        titleText.setText(String.format(getString(R.string.f4), AppConfig.appName));
        // Wi-Fi is checked before Ethernet, so a device with both shows the Wi-Fi name; with
        // neither, the ei string is shown.
        if (NetworkUtils.isWifiConnected(activity)) {
            resetStatus.setText(NetworkUtils.getWifiName(activity));
        } else if (NetworkUtils.isEthernetConnected(activity)) {
            resetStatus.setText("已连接");

        } else {
            resetStatus.setText(getString(R.string.ei));
        }
    }

    /**
     * Re-reads the stored sound flag whenever the fragment comes back to the foreground, so the
     * row shows the stored value and not only the result of the last click here.
     */
    public void onResume() {
        super.onResume();
        refreshSoundStatus();

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Every row uses the same colour pair: at when focused, au when not.
        int focuseColor = hasFocus ? getResources().getColor(R.color.at) : getResources().getColor(R.color.au);
        switch (v.getId()) {
            case R.id.p2:
                titleText.setTextColor(focuseColor);
                subtitleText.setTextColor(focuseColor);
                if(hasFocus){
                    arrowIcon.setImageResource(R.mipmap.dq);
                }else{
                    arrowIcon.setImageResource(R.mipmap.dr);
                }
                break;
            case R.id.pm:
                feedbackLabel.setTextColor(focuseColor);
                if(hasFocus){
                    feedbackIcon.setImageResource(R.mipmap.dq);
                }else{
                    feedbackIcon.setImageResource(R.mipmap.dr);
                }
                break;
            case R.id.pb:
                hintLabel.setTextColor(focuseColor);
                hintStatus.setTextColor(focuseColor);
                if (hasFocus) {
                    hintIcon.setImageResource(R.mipmap.en);
                } else {
                    hintIcon.setImageResource(R.mipmap.eo);
                }
                // These two lines show the overlay whenever pb's focus changes, but the block
                // after the switch always runs next and settles it: on gain, updatePanel(true)
                // shows it with the ce image, and on loss, setPanelVisible(false) hides it again.
                overlayIcon.setVisibility(View.VISIBLE);
                contentPanel.setVisibility(View.GONE);
                break;
            case R.id.pf:
                refreshLabel.setTextColor(focuseColor);
                refreshStatus.setTextColor(focuseColor);
                if (hasFocus) {
                    refershIcon.setImageResource(R.mipmap.en);
                } else {
                    refershIcon.setImageResource(R.mipmap.eo);
                }
                break;
            case R.id.pj:
                aboutLabel.setTextColor(focuseColor);
                aboutStatus.setTextColor(focuseColor);
                break;
            case R.id.pq:
                resetLabel.setTextColor(focuseColor);
                resetStatus.setTextColor(focuseColor);
                break;
            case R.id.p6:
                soundLabel.setTextColor(focuseColor);
                soundStatus.setTextColor(focuseColor);
                if(hasFocus){
                    soundIcon.setImageResource(R.mipmap.dq);
                    soundIconAlt.setImageResource(R.mipmap.dq_);
                }else{
                    soundIcon.setImageResource(R.mipmap.dr);
                    soundIconAlt.setImageResource(R.mipmap.dp);
                }
                break;

        }
        // Worked cases: pb or pf gaining focus reaches updatePanel and covers the content panel;
        // any row losing focus, or any other row gaining it, hides the overlay and restores the
        // panel.
        if (!hasFocus || (v.getId() != R.id.pb && v.getId() != R.id.pf)) {
            setPanelVisible(false);
        } else {
            updatePanel(true, v.getId());
        }
    }

    /**
     * True shows the overlay over a hidden content panel and false does the reverse; both views
     * are always toggled together, so exactly one of them is visible.
     */
    private void setPanelVisible(boolean visiable) {
        if (visiable) {
            overlayIcon.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
        } else {
            overlayIcon.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Works like setPanelVisible, but on true it first picks the overlay image by row: ce for pb
     * and cf for any other id, which for the shown caller can only be pf.
     */
    private void updatePanel(boolean visiable, int id) {
        if (visiable) {
            if (id == R.id.pb) {
                overlayIcon.setImageResource(R.mipmap.ce);
            } else {
                overlayIcon.setImageResource(R.mipmap.cf);
            }
            overlayIcon.setVisibility(View.VISIBLE);
            contentPanel.setVisibility(View.GONE);
        } else {
            overlayIcon.setVisibility(View.GONE);
            contentPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.p2:
                checkUpdate();
                ClickCountReporter.reportClick("更新", "gongneng");

                break;
            case R.id.pm:
                // An explicit intent targeting FeedbackActivity, started from the host activity.
                Intent intent = new Intent();
                intent.setClass(getActivity(), FeedbackActivity.class);
                startActivity(intent);

                break;
            case R.id.p6:
                // The direction of the toggle comes from CommonUtils2.isSoundOn and not from the
                // row's text; each branch sets SoundPlayer to the opposite state, shows a toast,
                // updates the label and reports the click under a matching name.
                if (CommonUtils2.isSoundOn(getActivity())) {
                    SoundPlayer.getInstance(getActivity()).setSoundEnabled(false);
                    Toast.makeText(activity, "已关闭", Toast.LENGTH_SHORT).show();
                    soundStatus.setText("关闭");
                    ClickCountReporter.reportClick("声音关", "gongneng");

                } else {
                    SoundPlayer.getInstance(getActivity()).setSoundEnabled(true);
                    Toast.makeText(activity, "已打开", Toast.LENGTH_SHORT).show();
                    soundStatus.setText("打开");
                    ClickCountReporter.reportClick("声音开", "gongneng");

                }
                break;


        }
    }

    /**
     * Maps the stored sound flag to the row's on or off text.
     */
    private void refreshSoundStatus() {
        if (CommonUtils2.isSoundOn(getActivity())) {
            soundStatus.setText("打开");
        } else  {
            soundStatus.setText("关闭");

        }
    }

    /**
     * Builds the GET URL by appending the local version code, channel type and number, package
     * name, device id and SDK level as query parameters.
     */
    protected void checkUpdate() {
        RequestParams requestParams = new RequestParams();
        requestParams.method = Request.Method.GET;

        requestParams.url = new StringBuffer("https://www.tvportal.example/jitvui/version/channel/tvlatestversion.action");
        requestParams.url.append("?mVersion=").append(AppConfig.versionCode)
                .append("&channelType=").append(AppConfig.channelType)
                .append("&channelNumber=").append(AppConfig.channelNumber)
                .append("&packageName=").append(AppConfig.packageName)
                .append("&tvDeviceId=").append(AppConfig.tvDeviceId)
                .append("&sdkInt=").append(Build.VERSION.SDK_INT);

        // A one-element array lets the anonymous listener refer to the request it belongs to,
        // which does not exist yet when the listener is built. If checkUpdate runs again before a
        // reply arrives, updateRequest points to the newer request, so the older reply fails the
        // sent[0] == updateRequest test and is dropped.
        final ApiRequest[] sent = new ApiRequest[1];
        sent[0] = new ApiRequest(requestParams, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                if (sent[0] == updateRequest) {
                    SetFragment.this.onResponse(response);
                }
            }
        }, this);
        updateRequest = sent[0];
        // The request's hashCode is passed along with it, and onResponse compares that same value
        // with getTag().
        RequestManager.add(updateRequest, updateRequest.hashCode());

    }

    /**
     * The must-update flag is stored before versions are compared, so it is saved even when no
     * update is offered. Example: with a local versionCode of 20 and a server tvVersionCode of 21,
     * UpdateManager shows its notice; with 21 against 21, or a lower server value, the up-to-date
     * toast appears only when isSetting is true, which onResponse always passes.
     */
    private void handleUpdateInfo(UpdateInfo info, boolean isSetting) {
        boolean isForce;
        int changeCode;
        isForce = info.isMustUpdate();

        changeCode = info.getTvVersionCode();


        CommonUtils2.setMustUpdate(getActivity(), isForce);

        if (AppConfig.versionCode < changeCode) {
            UpdateManager manager = new UpdateManager(getActivity());
            manager.notifyUpdate(info, true);
        } else {
            if (isSetting)
                Toast.makeText(getActivity(), "当前为最新版本", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(Object response) {
        // Stops once the fragment is detached, since every later step needs getActivity().
        if (getActivity() == null) {
            return;
        }
        // only handle the response whose tag belongs to the current update request
        if (response != null && updateRequest.hashCode() == (int) updateRequest.getTag()) {

            // The body is parsed as a JSON string into an UpdateModel; a null model, or a result
            // other than 1, ends the handling silently.
            UpdateModel model = JsonUtils.fromJson((String) response, UpdateModel.class);
            if (model != null && 1 == model.getResult()) {
                UpdateInfo info = model.getInfo();
                if (info != null) {
                    // The version code, name and download address are saved before
                    // handleUpdateInfo runs, so they are stored whether or not the server's
                    // version is newer.
                    CommonUtils2.saveVersionCode(getActivity(), info.getTvVersionCode());
                    CommonUtils2.saveVersionName(getActivity(), info.getTvVersionName());
                    CommonUtils2.saveDownloadAddress(getActivity(), info.getTvAddress());
                    handleUpdateInfo(info, true);
                }
            }
        }
    }



    @Override
    public void onErrorResponse(VolleyError error) {
    }

}

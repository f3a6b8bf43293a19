/*
 * Shows a TV health card with a score, a status message and an optional quick-clean prompt, all
 * filled from a TV manager log packet. onInitView registers the fragment with ConnectManager as a
 * packet listener, binds the views and reports an event. onResume sends a GetTvManagerLogReq while
 * connected. The reply arrives in onPacketReceived, and showCleanInfo renders it and stores a
 * weight in the saved TvTipsEntity. The listener is removed in onDestroy, and tapping the card can
 * open TvCleanTrashActivity.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppConfig;
import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.model.connect.ConnectManager;
import com.braderio.m9ikandian.model.connect.listener.PacketListener;
import com.braderio.m9ikandian.model.connect.packet.BasePacket;
import com.braderio.m9ikandian.model.connect.packet.requst.GetTvManagerLogReq;
import com.braderio.m9ikandian.module.tv.R;
import com.braderio.m9ikandian.module.tv.activity.TvCleanTrashActivity;
import com.braderio.m9ikandian.common.util.FileSizeFormatter;

public class MyTvYiJianFragment extends BaseFragment implements View.OnClickListener, PacketListener {

    private static final String TAG = "MyTvYiJianFragment";

    private TextView scoreView;
    private TextView lastCleanTimeView;
    private TextView trashTotalView;
    private TextView oneKeySpeedView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_yi_jian;
    }

    @Override
    public void onInitView(View contentView, @Nullable Bundle savedInstanceState) {
        // Registered here and removed only in onDestroy, so packets can arrive while no host is
        // attached; onPacketReceived checks isAdded before rendering.
        ConnectManager.getInstance().addPacketListener(this);
        bindViews(contentView);
        // Only reports a TV_MANAGER_LOG event with code 150 and the stored device id; the log
        // itself comes from the packet sent in onResume.
        requestTvManagerLog();
    }

    private void showCleanInfo(GetTvManagerLogReq req) {
        // The stored entity gets a new tvYiJianWeight in one of the three branches below and is
        // saved again at the end.
        TvTipsEntity entity = AppPrefs.getTvTips(getContext());
        // The unit character is appended so the number and the unit can be sized apart. For a
        // score of 86 the text is "86分" (length 3), so the 21dp span covers indices 0–1 and the
        // 9dp span covers index 2.
        SpannableString spannableString = new SpannableString(req.memoryScore + "分");
        AbsoluteSizeSpan fontSize = new AbsoluteSizeSpan(21, true);
        AbsoluteSizeSpan fontSize1 = new AbsoluteSizeSpan(9, true);
        spannableString.setSpan(fontSize, 0, spannableString.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(fontSize1, spannableString.length() - 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        scoreView.setText(spannableString);
        // More than 200 MB of garbage or a low memory score: suggest a quick clean
        if (req.garbageSize > 200 * 1024 * 1024 || req.memoryScore < 75) {
            // 200 * 1024 * 1024 is 209,715,200 bytes, and either condition alone picks this
            // branch; a score of 74 with no garbage, for example.
            entity.tvYiJianWeight = 2;
            trashTotalView.setText(getResources().getString(R.string.tv_yi_jian_much_garbage));
            lastCleanTimeView.setText(getResources().getString(R.string.tv_yi_jian_clear));
            trashTotalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lastCleanTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            lastCleanTimeView.setTextColor(getResources().getColor(R.color.black_text_main));
            oneKeySpeedView.setText(getResources().getString(R.string.tv_yi_jian_clear_fast));
            oneKeySpeedView.setVisibility(View.VISIBLE);
        } else {
            // Not cleaned for more than seven days
            if (FileSizeFormatter.getDaysSince(req.lastCleanTime) > 7) {
                // Reached only when garbage and score are acceptable; a day count of exactly 7
                // does not pass and falls to the healthy branch.
                entity.tvYiJianWeight = 2;
                trashTotalView.setText(getResources().getString(R.string.tv_yi_jian_over_seven));
                lastCleanTimeView.setText(getResources().getString(R.string.tv_yi_jian_down));
                trashTotalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lastCleanTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lastCleanTimeView.setTextColor(getResources().getColor(R.color.black_text_main));
                oneKeySpeedView.setText(getResources().getString(R.string.tv_yi_jian_clear_slow));
                oneKeySpeedView.setVisibility(View.VISIBLE);
            } else {
                // Healthy state gets weight 1, a gray 11sp line with the formatted total cleaned
                // size, and the prompt removed from layout.
                entity.tvYiJianWeight = 1;
                trashTotalView.setText(getResources().getString(R.string.tv_yi_jian_run_well));
                lastCleanTimeView.setText(String.format(getString(R.string.tv_total_clean), FileSizeFormatter.formatSize(req.totalCleanSize)));
                trashTotalView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                lastCleanTimeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                lastCleanTimeView.setTextColor(getResources().getColor(R.color.gray));
                oneKeySpeedView.setVisibility(View.GONE);
            }
        }
        AppPrefs.saveTvTips(getContext(), entity);
    }

    private void bindViews(View contentView) {
        scoreView = (TextView) contentView.findViewById(R.id.tv_clean_score);
        lastCleanTimeView = (TextView) contentView.findViewById(R.id.tv_last_clean_time);
        trashTotalView = (TextView) contentView.findViewById(R.id.tv_trash_total_clean);
        oneKeySpeedView = (TextView) contentView.findViewById(R.id.tv_one_key_speed);
        // The listener sits on the root content view, so onClick starts the activity only if that
        // root's id is rl_show_tv_info_fragment_tv.
        contentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_show_tv_info_fragment_tv) {
            Intent intent = new Intent();
            intent.setClass(getContext(), TvCleanTrashActivity.class);
            intent.putExtra("extra_title", getString(R.string.text_tv_clean_one_key));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The log is requested again on every resume, but only while AppConfig.isConnected is set.
        if (AppConfig.isConnected) {
            ConnectManager.getInstance().sendPacket(new GetTvManagerLogReq());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ConnectManager.getInstance().removePacketListener(this);
    }

    @Override
    public void onPacketReceived(BasePacket packet) {
        // Type 65 is cast to GetTvManagerLogReq; rendering is skipped when the fragment is not
        // added, since showCleanInfo needs resources and a context.
        if (packet.getCtrlType() == 65) {
            GetTvManagerLogReq req = (GetTvManagerLogReq) packet;
            if (isAdded()) {
                showCleanInfo(req);
            }
        }
    }

    public void requestTvManagerLog() {
        new EventReporter(ApiClient.getInstance()).report(ApiConstants.TV_MANAGER_LOG, 150, AppPrefs.getDeviceId(AppContext.mContext), "");
    }
}

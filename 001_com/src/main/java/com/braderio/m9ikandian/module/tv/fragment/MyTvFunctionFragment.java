/*
 * Shows a fixed line of text that opens the TV assistant's feature guide page. When the view is
 * built, it reports an event with id 149 and the stored client id. A tap anywhere on the
 * fragment's root view marks the feature tip as seen in the saved tips record. It also turns off
 * the TV tips flag and then opens the guide URL in the shared web activity.
 */
package com.braderio.m9ikandian.module.tv.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.ApiConstants;
import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.AppUrls;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.base.containers.SimpleWebActivity;
import com.braderio.m9ikandian.base.entity.TvTipsEntity;
import com.braderio.m9ikandian.base.net.api.ApiClient;
import com.braderio.m9ikandian.base.net.request.EventReporter;
import com.braderio.m9ikandian.common.util.DensityUtil;
import com.braderio.m9ikandian.module.tv.R;

/**
 * 描述:电视同屏-基本功能
 */

public class MyTvFunctionFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvContent;
    private final static String TAG = "MyTvFunctionFragment";

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tv_function;
    }

    @Override
    public void onInitView(View view, @Nullable Bundle savedInstanceState) {
        DensityUtil.dp2px(getContext(), 21.0f);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        tvContent.setText("点击了解常用电视助手功能");
        view.setOnClickListener(this);
        // The report is sent each time the view is initialised, not once per app run, so
        // recreating the fragment reports again.
        requestFunctionData();
    }

    public void requestFunctionData(){
        // Passes the FUNCTION_EVENT constant, event id 149, the client id read from preferences
        // and an empty string as the last argument.
        new EventReporter(ApiClient.getInstance()).report(ApiConstants.FUNCTION_EVENT, 149, AppPrefs.getClientId(AppContext.mContext),"");
    }

    @Override
    public void onClick(View v) {
        // The tips record is read, changed and saved back as a whole, so only tvFucnWeight changes
        // here and the other weights keep their stored values.
        TvTipsEntity tvTipsEntity = AppPrefs.getTvTips(getContext());
        tvTipsEntity.tvFucnWeight = 1;
        AppPrefs.saveTvTips(getContext(),tvTipsEntity);
        AppPrefs.setShowTvTips(false);
        Intent intent = new Intent(getContext(), SimpleWebActivity.class);
        intent.putExtra("extra_navigate_url", AppUrls.TV_FUNCTION_URL);
        // An empty title is passed, so the web activity gets no caption from this screen.
        intent.putExtra("extra_title", "");
        getContext().startActivity(intent);
    }

}

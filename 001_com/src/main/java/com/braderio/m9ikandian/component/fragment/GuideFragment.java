/*
 * Shows one image page of the guide. newInstance stores the image resource and a last-page flag in
 * the arguments, and onInitView then reads them, sets up the views and binds the host
 * GuideActivity, in that order. Only the last page shows the start button, which opens the main
 * screen, finishes the guide and records enter state 1 in AppPrefs.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braderio.m9ikandian.base.AppPrefs;
import com.braderio.m9ikandian.base.containers.BaseFragment;
import com.braderio.m9ikandian.component.activity.GuideActivity;
import com.zsdgan.fjpsghish.R;

public class GuideFragment extends BaseFragment implements View.OnClickListener {

    private static final String EXTRA_IMG_KEY = "extra_img";
    private static final String EXTRA_IS_LAST_KEY = "extra_is_last";
    private int imageResId;
    private boolean isLast;
    private ImageView guideImage;
    private GuideActivity guideActivity;

    /**
     * The values go into the arguments bundle, which the framework restores with the fragment;
     * readArguments reads them from there, not from savedInstanceState.
     */
    public static GuideFragment newInstance(int imageRes, boolean islast) {
        Bundle data = new Bundle();
        GuideFragment fragment = new GuideFragment();
        data.putInt(EXTRA_IMG_KEY, imageRes);
        data.putBoolean(EXTRA_IS_LAST_KEY, islast);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }

    @Override
    public void onInitView(View rootView, @Nullable Bundle savedInstanceState) {
        readArguments(savedInstanceState);
        initViews();
        initData();
    }

    protected void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        imageResId = args.getInt(EXTRA_IMG_KEY);
        isLast = args.getBoolean(EXTRA_IS_LAST_KEY);
    }

    protected void initViews() {
        guideImage = (ImageView) findView(R.id.iv_guide_fr);
        TextView startMain = (TextView) findView(R.id.tv_start_guide_fr);
        if (isLast) {
            startMain.setVisibility(View.VISIBLE);
        } else {
            startMain.setVisibility(View.GONE);
        }
        // The listener is set even when the button is hidden, but a GONE view receives no clicks.
        startMain.setOnClickListener(this);
    }

    protected void initData() {
        guideImage.setImageResource(imageResId);
        guideActivity = (GuideActivity) getActivity();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_start_guide_fr:
                // guideActivity is assigned in initData, so this click depends on onInitView
                // having completed.
                guideActivity.startMain();
                guideActivity.finish();
                AppPrefs.saveEnterState(guideActivity, 1);
                break;
        }
    }

}

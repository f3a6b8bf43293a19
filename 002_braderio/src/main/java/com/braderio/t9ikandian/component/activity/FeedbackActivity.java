package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.component.fragment.FragmentFeedBackCommon;
import com.braderio.t9ikandian.component.fragment.FragmentFeedBackHelp;
import com.braderio.t9ikandian.component.view.TvTabLayout;

/**
 * 意见反馈: "常见问题"和"问题反馈"两页，顶部标签切换
 */
public class FeedbackActivity extends BaseTitleActivity {
    private FragmentFeedBackCommon commonFragment = new FragmentFeedBackCommon();
    private FragmentFeedBackHelp helpFragment = new FragmentFeedBackHelp();

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initContent() {
        ViewPager viewPager = (ViewPager) findView(R.id.vp_feedback);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? commonFragment : helpFragment;
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "常见问题" : "问题反馈";
            }
        });
        ((TvTabLayout) findView(R.id.tab_feedback)).setViewPager(viewPager);
    }

    @Override
    protected String getTitleText() {
        return "意见反馈";
    }

    @Override
    protected void initData() {
    }

    /**
     * 输入型号页面的结果交给"问题反馈"页
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FragmentFeedBackHelp.REQUEST_CODE_BRAND && resultCode == RESULT_OK && data != null) {
            helpFragment.setPhoneModel(data.getStringExtra("model"));
        }
    }
}

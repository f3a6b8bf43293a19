package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseTitleActivity;

/**
 * 输入手机型号，确定后作为结果 (extra "model") 返回
 */
public class FeedBackMoblieBrandActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.activity_feedback_brand;
    }

    @Override
    protected void initContent() {
        findView(R.id.btn_feedback_brand_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String model = ((EditText) findView(R.id.et_feedback_brand)).getText().toString().trim();
                if (!TextUtils.isEmpty(model)) {
                    setResult(RESULT_OK, new Intent().putExtra("model", model));
                }
                finish();
            }
        });
    }

    @Override
    protected String getTitleText() {
        return "手机型号";
    }

    @Override
    protected void initData() {
    }
}

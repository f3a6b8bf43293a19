/*
 * Shows three focusable options. Moving D-pad focus onto one brightens its label and dims the
 * other two, and clicking one opens the next screen and closes this one. initViews binds the views
 * and registers this activity as the click and focus listener on all three layouts. initData then
 * gives the first option focus, so a highlight is drawn from the start. The first two options open
 * LightDetectSelectActivity with "type" 1 or 2. The third opens DetectImplActivity with "type" 2.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;

public class LightRealDetectActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private RelativeLayout layoutOption1;
    private RelativeLayout layoutOption2;
    private RelativeLayout layoutOption3;
    private TextView labelOption1;
    private TextView labelOption2;
    private TextView labelOption3;

    @Override
    protected int getLayoutId() {
        return R.layout.b7;
    }

    @Override
    protected void handleIntent(Intent intent) {

    }

    @Override
    protected void initViews() {
        labelOption1 = (TextView) findView(R.id.k7);
        labelOption2 = (TextView) findView(R.id.k5);
        labelOption3 = (TextView) findView(R.id.jm);
        layoutOption1 = (RelativeLayout) findView(R.id.k6);
        layoutOption2 = (RelativeLayout) findView(R.id.k4);
        layoutOption3 = (RelativeLayout) findView(R.id.jl);
        // The same listener object serves all three layouts, so onClick and onFocusChange tell
        // them apart only by view id; a new option needs its id added to both switches.
        layoutOption1.setOnClickListener(this);
        layoutOption2.setOnClickListener(this);
        layoutOption3.setOnClickListener(this);
        layoutOption1.setOnFocusChangeListener(this);
        layoutOption2.setOnFocusChangeListener(this);
        layoutOption3.setOnFocusChangeListener(this);

    }

    @Override
    protected void initData() {
        // Requesting focus makes onFocusChange fire for the first layout, and that applies the
        // starting label colors. Without it, all three labels keep their layout colors until the
        // user moves focus.
        layoutOption1.requestFocus();
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each branch calls finish() right after startActivity, so this screen leaves the back stack
     * and Back from the opened screen does not return here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.k6:
                Intent intent = new Intent(this, LightDetectSelectActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.k4:
                Intent intent2 = new Intent(this, LightDetectSelectActivity.class);
                intent2.putExtra("type", 2);
                startActivity(intent2);
                finish();
                break;

            case R.id.jl:
                Intent intent3 = new Intent(this, DetectImplActivity.class);
                intent3.putExtra("type", 2);
                startActivity(intent3);
                finish();
                break;
        }
    }

    /**
     * pos runs from 1 to 3. The chosen label gets opaque #f0f0f0, and the other two get the same
     * color with alpha 0x4d (about 30%), so exactly one label stands out. Any other pos changes
     * nothing.
     */
    private void highlightOption(int pos) {
        if (pos == 1) {
            labelOption1.setTextColor(Color.parseColor("#f0f0f0"));
            labelOption2.setTextColor(Color.parseColor("#4df0f0f0"));
            labelOption3.setTextColor(Color.parseColor("#4df0f0f0"));
        } else if (pos == 2) {
            labelOption2.setTextColor(Color.parseColor("#f0f0f0"));
            labelOption1.setTextColor(Color.parseColor("#4df0f0f0"));
            labelOption3.setTextColor(Color.parseColor("#4df0f0f0"));
        } else if (pos == 3) {
            labelOption3.setTextColor(Color.parseColor("#f0f0f0"));
            labelOption2.setTextColor(Color.parseColor("#4df0f0f0"));
            labelOption1.setTextColor(Color.parseColor("#4df0f0f0"));
        }
    }

    /**
     * Only gaining focus is handled. Losing focus changes nothing, so the labels keep their colors
     * until another of the three layouts gains focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.k6:
                if (hasFocus) {
                    highlightOption(1);
                }
                break;
            case R.id.k4:
                if (hasFocus) {
                    highlightOption(2);
                }
                break;
            case R.id.jl:
                if (hasFocus) {
                    highlightOption(3);
                }
                break;
        }
    }
}

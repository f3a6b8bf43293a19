/*
 * Shows three tabs that swap the fragment in container R.id.fo: FlowFragment, then
 * FlowTotalFragment.newInstance(1), then FlowTotalFragment.newInstance(0). Focus drives selection.
 * A tab gaining focus recolors itself and calls performClick, and onClick records selectedTabId,
 * replaces the fragment and resets the other two tabs. paused stops all focus handling between
 * onPause and onResume.
 */
package com.braderio.t9ikandian.component.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.TextView;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseActivity;
import com.braderio.t9ikandian.component.fragment.FlowFragment;
import com.braderio.t9ikandian.component.fragment.FlowTotalFragment;

public class FlowActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener {

    private PercentRelativeLayout flowTabOne, flowTabTwo, flowTabThree;
    private TextView flowTabOneLabel, flowTabTwoLabel, flowTabThreeLabel;

    /**
     * Id of the last clicked tab. It starts at the first tab, matching the FlowFragment that
     * initViews adds. When this tab loses focus it keeps the R.color.am background and R.color.as
     * label.
     */
    private int selectedTabId;
    /**
     * True between onPause and onResume. While set, focus changes don't recolor tabs or trigger
     * clicks, so no fragment transaction is committed while the activity isn't resumed.
     */
    private boolean paused;

    public FlowActivity() {
        this.selectedTabId = R.id.ff;
        this.paused = false;
    }



    @Override
    protected int getLayoutId() {
        return R.layout.ak;
    }

    @Override
    protected void handleIntent(Intent intent) {
    }

    @Override
    protected void initViews() {
        flowTabOne = (PercentRelativeLayout) findView(R.id.ff);
        flowTabOne.setOnFocusChangeListener(this);
        flowTabOne.setOnClickListener(this);
        flowTabTwo = (PercentRelativeLayout) findView(R.id.fi);
        flowTabTwo.setOnFocusChangeListener(this);
        flowTabTwo.setOnClickListener(this);
        flowTabThree = (PercentRelativeLayout) findView(R.id.fl);
        flowTabThree.setOnFocusChangeListener(this);
        flowTabThree.setOnClickListener(this);

        // The first fragment is added here, and every later click replaces it, so the container
        // holds one fragment at a time.
        getSupportFragmentManager().beginTransaction().add(R.id.fo, new FlowFragment()).commit();

        flowTabOneLabel = (TextView) findView(R.id.fh);
        flowTabTwoLabel = (TextView) findView(R.id.fk);
        flowTabThreeLabel = (TextView) findView(R.id.fn);

    }

    @Override
    protected void initData() {
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void onResume() {
        paused = false;
        super.onResume();
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each branch resets only the other two tabs to R.color.aq background and R.color.au text,
        // and leaves the clicked tab's colors to onFocusChange. A new fragment is built on every
        // click, even when the same tab is clicked again.
        selectedTabId = v.getId();
        switch (v.getId()) {

            case R.id.ff:
                getSupportFragmentManager().beginTransaction().replace(R.id.fo, new FlowFragment()).commit();
                flowTabTwo.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabTwoLabel.setTextColor(getResources().getColor(R.color.au));
                flowTabThree.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabThreeLabel.setTextColor(getResources().getColor(R.color.au));
                break;
            case R.id.fi:
                getSupportFragmentManager().beginTransaction().replace(R.id.fo, FlowTotalFragment.newInstance(1)).commit();
                flowTabOne.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabOneLabel.setTextColor(getResources().getColor(R.color.au));
                flowTabThree.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabThreeLabel.setTextColor(getResources().getColor(R.color.au));
                break;
            case R.id.fl:
                getSupportFragmentManager().beginTransaction().replace(R.id.fo, FlowTotalFragment.newInstance(0)).commit();
                flowTabTwo.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabTwoLabel.setTextColor(getResources().getColor(R.color.au));
                flowTabOne.setBackgroundColor(getResources().getColor(R.color.aq));
                flowTabOneLabel.setTextColor(getResources().getColor(R.color.au));
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (this.paused) {
            return;
        }

        // Background has three cases: focused gets R.color.fu, the unfocused selected tab gets
        // R.color.am and any other tab gets R.color.aq. The label colors below follow the same
        // three cases.
        if (hasFocus) {
            v.setBackgroundColor(getResources().getColor(R.color.fu));
        } else if (this.selectedTabId == v.getId()) {
            v.setBackgroundColor(getResources().getColor(R.color.am));
        } else {
            v.setBackgroundColor(getResources().getColor(R.color.aq));
        }

        switch (v.getId()) {
            case R.id.ff:
                if (hasFocus) {
                    flowTabOneLabel.setTextColor(Color.BLACK);
                    // performClick runs onClick at once, so selectedTabId already names this tab
                    // when it later loses focus, and it keeps the selected colors. Moving focus
                    // alone switches tabs without a key press.
                    flowTabOne.performClick();
                } else if (this.selectedTabId == v.getId()) {
                    flowTabOneLabel.setTextColor(getResources().getColor(R.color.as));
                } else {
                    flowTabOneLabel.setTextColor(getResources().getColor(R.color.au));
                }
                break;

            case R.id.fi:
                if (hasFocus) {
                    flowTabTwoLabel.setTextColor(Color.BLACK);
                    flowTabTwo.performClick();
                } else if (this.selectedTabId == v.getId()) {
                    flowTabTwoLabel.setTextColor(getResources().getColor(R.color.as));
                } else {
                    flowTabTwoLabel.setTextColor(getResources().getColor(R.color.au));
                }
                break;

            case R.id.fl:
                if (hasFocus) {
                    flowTabThreeLabel.setTextColor(Color.BLACK);
                    flowTabThree.performClick();
                } else if (this.selectedTabId == v.getId()) {
                    flowTabThreeLabel.setTextColor(getResources().getColor(R.color.as));
                } else {
                    flowTabThreeLabel.setTextColor(getResources().getColor(R.color.au));
                }
                break;
        }
    }
}

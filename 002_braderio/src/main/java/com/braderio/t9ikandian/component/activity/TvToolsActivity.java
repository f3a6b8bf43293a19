/*
 * Shows a titled "TV management" screen whose body is a CharacterFragment, placed in the same
 * content layout and container that SetActivity uses.
 */
package com.braderio.t9ikandian.component.activity;

import com.braderio.t9ikandian.R;
import com.braderio.t9ikandian.base.BaseTitleActivity;
import com.braderio.t9ikandian.component.fragment.CharacterFragment;

public class TvToolsActivity extends BaseTitleActivity {

    @Override
    protected int getContentLayoutId() {
        return R.layout.b_;
    }

    @Override
    protected void initContent() {
    }

    @Override
    protected String getTitleText() {
        return "电视管理";
    }

    @Override
    protected void initData() {
        // The fragment comes from CharacterFragment.newInstance and is added to container R.id.ke.
        getSupportFragmentManager().beginTransaction().add(R.id.ke, CharacterFragment.newInstance()).commit();
    }
}

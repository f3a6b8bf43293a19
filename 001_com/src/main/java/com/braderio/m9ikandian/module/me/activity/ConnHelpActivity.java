/*
 * Shows the connection help screen by putting a HelpNormalFragment into the layout's content
 * container and setting the help title.
 */
package com.braderio.m9ikandian.module.me.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.me.R;
import com.braderio.m9ikandian.module.me.fragment.HelpNormalFragment;

@Route(path = "/lib_connect/conn_help")
public class ConnHelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_conn_help;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        addHelpFragment();
        setTitle(getString(R.string.title_help));
    }

    private void addHelpFragment() {
        // replace, rather than add, removes any fragment already in the container first, so the
        // container holds a single help fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content_conn_help_ac, new HelpNormalFragment()).commit();
    }
}

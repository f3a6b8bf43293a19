package com.braderio.m9ikandian.base.containers;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.braderio.m9ikandian.base.AppContext;

/**
 * Base of the app's screens: the layout of getLayoutId() under the title bar that createTitleBar() makes
 * (none by default), then initPage().
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * 标题，取打开本页时给的 extra_title
     */
    protected String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getIntent().getStringExtra("extra_title");
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        View titleBar = createTitleBar();
        if (titleBar == null) {
            setContentView(content);
        } else {
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            setContentView(root);
        }
        initPage(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppContext.getInstance().addActivity(this);
    }

    /**
     * 布局文件
     */
    public abstract int getLayoutId();

    /**
     * 初始化页面
     */
    public abstract void initPage(@Nullable Bundle savedInstanceState);

    /**
     * 标题栏，没有时返回 null
     */
    protected View createTitleBar() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }
}

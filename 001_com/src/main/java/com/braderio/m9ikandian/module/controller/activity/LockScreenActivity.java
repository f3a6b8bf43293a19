/*
 * Shows a full-screen page over the lock screen, built from a two-page pager with a blank page on
 * the left and the main lock-screen page on the right. initPage sets up the window and fragments
 * first, then the pager, then immersive flags. Swiping fully onto the blank page closes the
 * activity. Static lifecycle flags are updated in onStart, onStop and onDestroy for other code to
 * read, and the back and menu keys do not close the page.
 */
package com.braderio.m9ikandian.module.controller.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braderio.m9ikandian.base.AppContext;
import com.braderio.m9ikandian.base.NotificationSettings;
import com.braderio.m9ikandian.base.containers.BaseActivity;
import com.braderio.m9ikandian.module.controller.fragment.LockScreenMainFragment;
import com.braderio.m9ikandian.module.controller.fragment.ScreenBlankFragment;
import com.braderio.m9ikandian.uikit.ScreenViewPager;
import com.zsdgan.fjpsghish.R;

public class LockScreenActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_TYPE = "LockScreen_type";

    /**
     * Process-wide flags: isAlive is true from onStart until onDestroy, isForeground between
     * onStart and onStop, and isScreenLocked holds the lock state sampled at the latest onStart.
     */
    public static boolean isAlive = false;
    public static boolean isForeground = false;
    public static boolean isScreenLocked = false;

    public static final String EXTRA_IS_BACKGROUND = "LockScreen_isBackground";

    private LockScreenPagerAdapter pagerAdapter;
    private ScreenViewPager viewPager;

    private ScreenBlankFragment blankFragment;
    private LockScreenMainFragment mainFragment;

    private boolean isBackground;


    @Override
    public int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    public void initPage(@Nullable Bundle savedInstanceState) {
        // initWindow must run before initViewPager because the adapter hands out the fragments
        // created there; in the reverse order the pager would get null fragments.
        initWindow();
        initViewPager();
        applyImmersiveUi();
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e("SDK_INT", "SDK_INT: " + Build.VERSION.SDK_INT);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Lets the window appear above the keyguard and dismiss it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Defaults to true when the launching intent does not set the extra.
        isBackground = getIntent().getBooleanExtra(EXTRA_IS_BACKGROUND, true);

        blankFragment = new ScreenBlankFragment();
        mainFragment = new LockScreenMainFragment();
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    private void applyImmersiveUi() {
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Replaces any earlier systemUiVisibility bits with immersive mode plus a hidden
        // navigation bar.
        attrs.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        window.setAttributes(attrs);
    }

    @Override
    protected void onStart() {
        // The flags are set before super.onStart, so they are already true while the base class
        // and fragments start.
        isForeground = true;
        isAlive = true;
        AppContext.getInstance().addActivity(this);
        isScreenLocked = NotificationSettings.isScreenLocked();
        super.onStart();
    }

    @Override
    protected void onStop() {
        isForeground = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        isAlive = false;
        super.onDestroy();
    }

    private void initViewPager() {
        viewPager = (ScreenViewPager) findViewById(R.id.vp_lock_screen_ac);
        pagerAdapter = new LockScreenPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the main page at index 1, leaving the blank page one swipe to the left.
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires once the pager rests exactly on page 0 with no offset, meaning the blank
                // page is fully shown, and then closes the activity.
                if (positionOffsetPixels == 0 && position == 0) {
                    finish();
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    public void setPagingEnabled(boolean isEnabled) {
        // ScreenViewPager takes the inverse flag, so enabling paging passes false.
        viewPager.setControl(!isEnabled);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back and menu so neither reaches the default handling;
        // onBackPressed is also empty.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private class LockScreenPagerAdapter extends FragmentPagerAdapter {

        public LockScreenPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 returns the main fragment, and getCount limits positions
            // to 0 and 1.
            return position == 0 ? blankFragment : mainFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}

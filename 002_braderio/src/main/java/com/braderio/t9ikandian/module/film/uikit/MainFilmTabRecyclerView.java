package com.braderio.t9ikandian.module.film.uikit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import com.braderio.t9ikandian.module.film.adapter.MainTabAdapter;

/**
 * The main screen's tab list. Once focus has rested on a tab for a moment the listener is told
 * which tab it is, so moving quickly over several tabs switches the screen only once; key presses
 * go to the key listener first, and the tab adapter learns each key.
 */
public class MainFilmTabRecyclerView extends RecyclerView {
    private static final long FOCUS_STOP_DELAY = 200;
    private FocusChangedListener focusChangedListener;
    private TabKeyDownListener tabKeyDownListener;
    private View focusedTab;
    private final Runnable focusStopped = new Runnable() {
        @Override
        public void run() {
            int index = getChildAdapterPosition(focusedTab);
            if (focusChangedListener != null && index != NO_POSITION) {
                focusChangedListener.onFocusChangedAndStop(index, focusedTab);
            }
        }
    };

    public interface FocusChangedListener {
        void onFocusChangedAndStop(int index, View view);
    }

    public interface TabKeyDownListener {
        boolean onTabKeyDown(int keyCode);
    }

    public MainFilmTabRecyclerView(Context context) {
        super(context);
    }

    public MainFilmTabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFocusChangedAndStopListener(FocusChangedListener listener) {
        this.focusChangedListener = listener;
    }

    public void setOnTabKeyDownListener(TabKeyDownListener listener) {
        this.tabKeyDownListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        focusedTab = child;
        removeCallbacks(focusStopped);
        postDelayed(focusStopped, FOCUS_STOP_DELAY);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The tabs style the one losing focus by the key that moved it away.
        if (event.getAction() == KeyEvent.ACTION_DOWN && getAdapter() instanceof MainTabAdapter) {
            ((MainTabAdapter) getAdapter()).setLastKey(event.getKeyCode());
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && tabKeyDownListener != null
                && getFocusedChild() != null && tabKeyDownListener.onTabKeyDown(event.getKeyCode())) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}

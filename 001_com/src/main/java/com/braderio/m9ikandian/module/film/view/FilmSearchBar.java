package com.braderio.m9ikandian.module.film.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.module.film.R;

/**
 * 影视首页顶部的搜索栏：输入框（键盘上的搜索键即搜索）、语音搜索、栏目管理；点击都交给 setClickListener 的监听者
 */
public class FilmSearchBar extends LinearLayout {
    private final EditText searchText;
    private final String[] hotWords;
    private int hotWordIndex = -1;

    /**
     * 首页栏目变化
     */
    public interface SearchBarListener {
        void onHomeTabsChanged();
    }

    private FilmSearchBar(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_film_search_bar, this);
        searchText = findViewById(R.id.et_search_film_bar);
        hotWords = getResources().getStringArray(R.array.search_hot_words);
        rollHotWords();
    }

    public void setClickListener(final OnClickListener listener) {
        findViewById(R.id.iv_voice_film_bar).setOnClickListener(listener);
        findViewById(R.id.iv_tab_mgr_film_bar).setOnClickListener(listener);
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    listener.onClick(v);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 输入的搜索词
     */
    public String getKeyword() {
        return searchText.getText().toString().trim();
    }

    /**
     * 提示换成下一个热词
     */
    public void rollHotWords() {
        hotWordIndex = (hotWordIndex + 1) % hotWords.length;
        searchText.setHint(hotWords[hotWordIndex]);
    }

    public static class Builder {
        private final Activity activity;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public FilmSearchBar build() {
            return new FilmSearchBar(activity);
        }
    }
}

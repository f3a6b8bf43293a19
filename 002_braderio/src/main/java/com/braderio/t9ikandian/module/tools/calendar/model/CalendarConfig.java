package com.braderio.t9ikandian.module.tools.calendar.model;

/**
 * 日历显示配置: whether each day shows its lunar date under the solar one.
 */
public class CalendarConfig {
    private boolean showLunar = true;

    public boolean isShowLunar() {
        return showLunar;
    }

    public static class Builder {
        private CalendarConfig config = new CalendarConfig();

        public Builder setShowLunar(boolean showLunar) {
            config.showLunar = showLunar;
            return this;
        }

        public CalendarConfig build() {
            return config;
        }
    }
}

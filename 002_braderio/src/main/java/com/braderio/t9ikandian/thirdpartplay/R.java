package com.braderio.t9ikandian.thirdpartplay;

public final class R {

    public static final class string {

        public static final int app_name = 2131165258;
    }
}

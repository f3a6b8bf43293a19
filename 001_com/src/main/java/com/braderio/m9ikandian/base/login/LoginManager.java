package com.braderio.m9ikandian.base.login;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把登录用户的数据变化通知给注册的页面
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private final List<LoginListener> listeners = new CopyOnWriteArrayList<>();

    public static LoginManager getInstance() {
        return instance;
    }

    public void addListener(LoginListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    public void refresh(int event) {
        for (LoginListener listener : listeners) {
            listener.onLoginChanged(event);
        }
    }
}

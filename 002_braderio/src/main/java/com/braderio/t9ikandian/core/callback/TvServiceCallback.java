package com.braderio.t9ikandian.core.callback;

/**
 * 服务回调: what the TV screens hand on to the TV service (tv.module.ITvServiceResponse implements
 * it). Only the members the screens call.
 */
public interface TvServiceCallback {

    void play(String data);

    void TvMainPoint(String key, String id);
}

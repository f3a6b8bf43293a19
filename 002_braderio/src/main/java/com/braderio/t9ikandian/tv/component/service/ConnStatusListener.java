package com.braderio.t9ikandian.tv.component.service;

public interface ConnStatusListener {
    void onStatusChanged(Object data);
}

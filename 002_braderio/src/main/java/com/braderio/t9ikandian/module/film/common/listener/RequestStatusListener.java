package com.braderio.t9ikandian.module.film.common.listener;

import com.braderio.t9ikandian.module.film.fragment.BaseMainTabFragment;

/**
 * Told when a tab's data request starts (0), succeeds (1) or fails (2).
 */
public interface RequestStatusListener {
    void onRequestStatusChanged(int status, BaseMainTabFragment fragment);
}

/*
 * Callback for a toggled DepthCleanSectionBean, also passing its expand state from before the
 * toggle.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import com.braderio.m9ikandian.module.tv.entity.DepthCleanSectionBean;

public interface DepthCleanSectionListener {
    void onSectionToggled(DepthCleanSectionBean section, boolean oldExpand);
}

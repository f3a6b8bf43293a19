/*
 * Callback with one method for a selected DepthCleanSectionBean and one for a selected
 * DepthCleanItemBean.
 */
package com.braderio.m9ikandian.module.tv.appupdate;

import com.braderio.m9ikandian.base.entity.DepthCleanItemBean;
import com.braderio.m9ikandian.module.tv.entity.DepthCleanSectionBean;

public interface DepthCleanListener {
    void onSectionSelected(DepthCleanSectionBean section);

    void onItemSelected(DepthCleanItemBean item);
}

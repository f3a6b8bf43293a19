package com.braderio.m9ikandian.base.network.response;

import com.braderio.m9ikandian.base.entity.TabHintInfo;
import java.util.List;

/**
 * 栏目角标的回复
 */
public class TabHintResponse {
    private List<TabHintInfo> result;

    public List<TabHintInfo> getResult() {
        return result;
    }
}

/*
 * Creates a single FeedBackServiceResponse at construction and returns that same instance from
 * every getServiceInterface call, while getUiInterface defers to BaseModule.
 */
package com.braderio.t9ikandian.model;

import com.braderio.t9ikandian.core.BaseModule;

public class FeedBackModule extends BaseModule<FeedBackUiResponse, FeedBackServiceResponse> {
    private FeedBackServiceResponse mFeedBackServiceResponse;

    public FeedBackModule() {
        mFeedBackServiceResponse = new FeedBackServiceResponse();
    }

    @Override
    public FeedBackServiceResponse getServiceInterface() {
        return mFeedBackServiceResponse;
    }

    @Override
    public FeedBackUiResponse getUiInterface() {
        return super.getUiInterface();
    }
}

/*
 * Serves a screenshot image by file name. The last path segment of the request URI is appended to
 * the screenshot directory and streamed through imageResponse. A name containing a slash, or a
 * file that cannot be opened, gives the error response.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.net.Uri;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.StoragePaths;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ScreenshotResponse extends BaseHttpHandler {

    public ScreenshotResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    public NanoHTTPD.Response serve() {
        try {
            String name = Uri.parse(session.getUri()).getLastPathSegment();
            // getLastPathSegment returns the decoded segment, so an encoded %2F can produce a
            // slash here. The check keeps the name to a single directory entry.
            if (name != null && name.contains("/")) {
                return errorResponse();
            }
            return imageResponse(new FileInputStream(StoragePaths.getScreenshotDir(context) + name));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return errorResponse();
    }

}

/*
 * Streams a local file back to the HTTP client for playback. fileType 2 opens filePath through
 * videoStreamResponse and fileType 3 through audioStreamResponse, both from the base handler. A
 * missing or different type, or a file that cannot be opened, logs the request and returns the
 * error response.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.StoragePaths;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Map;

public class FilePlayResponse extends BaseHttpHandler {

    private Context context;
    private String cacheDir;
    public FilePlayResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
        cacheDir = StoragePaths.getCacheDir(context);
    }

    @Override
    public NanoHTTPD.Response serve() {

        Map<String, String> param = session.getParms();
        String filePath = param.get("filePath");
        String fileType = param.get("fileType");
        String fileName = param.get("fileName");
        // TextUtils.isEmpty covers both an absent parameter (null) and an empty one.
        if(!TextUtils.isEmpty(fileType)){
            if(fileType.equals("2")){
                try {
                    return videoStreamResponse(new FileInputStream(filePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }else if(fileType.equals("3")){
                try {
                    return audioStreamResponse(new FileInputStream(filePath));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
        Log.d("FilePlayResponse", "uri: " + session.getUri());
        Log.d("FilePlayResponse", "path: "+filePath +" type:"+fileType);
        return errorResponse();
    }

}

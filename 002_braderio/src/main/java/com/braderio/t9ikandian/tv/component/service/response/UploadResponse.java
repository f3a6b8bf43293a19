/*
 * Saves multipart uploads into the public Downloads directory and answers with the saved absolute
 * paths, one per line. NanoHTTPD's parseBody writes each uploaded part to a temporary file and
 * fills the map with field name to temporary path. The parameters map the same field name to the
 * file name the client sent.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class UploadResponse extends BaseHttpHandler {


    public UploadResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    /**
     * 保存上传的文件（multipart）到下载目录，回复保存的路径
     */
    @Override
    protected NanoHTTPD.Response serve() {
        Map<String, String> files = new HashMap<>();
        try {
            session.parseBody(files);
            StringBuilder saved = new StringBuilder();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            dir.mkdirs();
            for (Map.Entry<String, String> file : files.entrySet()) {
                // Only the final name component of the client's file name is used, so ../../x.apk
                // is written as x.apk directly in Downloads. An existing file of that name is
                // overwritten.
                File dest = new File(dir, new File(session.getParms().get(file.getKey())).getName());
                // try-with-resources closes both streams even when copying fails. The temporary
                // file is copied in 8 KB chunks.
                try (InputStream in = new FileInputStream(file.getValue()); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                    }
                }
                saved.append(dest.getAbsolutePath()).append('\n');
            }
            // A request with no file parts gets the error response. trim removes the newline left
            // after the last path.
            return files.isEmpty() ? errorResponse() : textResponse(saved.toString().trim());
        } catch (IOException | NanoHTTPD.ResponseException e) {
            e.printStackTrace();
            return errorResponse();
        }
    }

}

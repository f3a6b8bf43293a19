/*
 * Lists media files as JSON for a client. catalogType selects the source. Values 1 to 3 list the
 * directory in fileDirPath through FileManagerHelper.listDirectory, passing the type as an int.
 * Values 4 to 7 pass the raw string to getMediaByType. Each FileMediaInfo becomes an object with
 * name, size, path, duration and type, collected in an array under the key fileData. Any exception
 * during lookup or JSON building is printed and turned into the error response.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.tv.common.FileManagerHelper;
import com.braderio.t9ikandian.tv.entity.FileMediaInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileMediaResponse extends BaseHttpHandler {


    private Context context;

    public FileMediaResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
    }

    @Override
    public NanoHTTPD.Response serve() {

        try {
            Map<String, String> param = session.getParms();
            String mediaType = param.get("catalogType");
            String fileDirPath = param.get("fileDirPath");
            Log.d("FileMediaResponse",fileDirPath+mediaType);
            JSONObject dataObj = new JSONObject();
            // Starts empty, so an absent or unrecognised catalogType still answers with
            // {"fileData":[]} rather than an error.
            List<FileMediaInfo> fileList = new ArrayList<>();
            if(!TextUtils.isEmpty(mediaType)){
                if("1".equals(mediaType)||"2".equals(mediaType)||"3".equals(mediaType)){
                    // Integer.valueOf is reached only for the strings 1, 2 or 3, so it cannot
                    // throw here.
                    fileList = FileManagerHelper.getInstance(BaseApp.getInstance()).listDirectory(fileDirPath,Integer.valueOf(mediaType));
                }else if("4".equals(mediaType)){
                    fileList = FileManagerHelper.getInstance(BaseApp.getInstance()).getMediaByType(mediaType);
                }else if("5".equals(mediaType)){
                    fileList = FileManagerHelper.getInstance(BaseApp.getInstance()).getMediaByType(mediaType);
                }else if("6".equals(mediaType)){
                    fileList = FileManagerHelper.getInstance(BaseApp.getInstance()).getMediaByType(mediaType);
                }else if("7".equals(mediaType)){
                    fileList = FileManagerHelper.getInstance(BaseApp.getInstance()).getMediaByType(mediaType);
                }
            }
            JSONArray fileArr = new JSONArray();
            // Field order and key names here form the response contract the client parses.
            // Duration comes from getDuration but is sent as fileDuration.
            for(int i = 0;i<fileList.size();i++){
                JSONObject fileObj = new JSONObject();
                FileMediaInfo fileMediaInfo = fileList.get(i);
                fileObj.put("fileName",fileMediaInfo.getFileName());
                fileObj.put("fileSize",fileMediaInfo.getFileSize());
                fileObj.put("filePath",fileMediaInfo.getFilePath());
                fileObj.put("fileDuration",fileMediaInfo.getDuration());
                fileObj.put("fileType",fileMediaInfo.getFileType());
                fileArr.put(fileObj);
            }
            dataObj.put("fileData",fileArr);
            Log.d("FileMediaResponse",dataObj.toString());

            return textResponse(dataObj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return errorResponse();
    }

}

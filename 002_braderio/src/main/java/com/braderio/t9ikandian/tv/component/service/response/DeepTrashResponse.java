package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;

import com.braderio.t9ikandian.tv.common.FileManagerHelper;
import com.braderio.t9ikandian.tv.entity.DeepCleanDetailInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import fi.iki.elonen.NanoHTTPD;

/**
 * 清理深度清理找到的垃圾，回复清理的大小（字节）
 */
public class DeepTrashResponse extends BaseHttpHandler {

    public DeepTrashResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        FileManagerHelper helper = FileManagerHelper.getInstance(context);
        long cleaned = helper.getJunkSize() + helper.getCacheSize() + helper.getSystemJunkSize() + helper.getApkSize()
                + helper.getBigFileSize();
        for (List<DeepCleanDetailInfo> details : Arrays.asList(helper.getJunkDetails(), helper.getCacheDetails(),
                helper.getLogDetails(), helper.getThumbnailDetails(), helper.getApkDetails(), helper.getBigFileDetails())) {
            if (details == null) {
                continue;
            }
            for (DeepCleanDetailInfo detail : details) {
                helper.deleteFile(new File(detail.filePath));
            }
        }
        helper.clearDeepCleanData();
        return textResponse(String.valueOf(cleaned));
    }
}

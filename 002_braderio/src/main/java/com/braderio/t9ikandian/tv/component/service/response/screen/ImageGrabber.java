package com.braderio.t9ikandian.tv.component.service.response.screen;

import android.text.TextUtils;
import android.util.Base64;

import com.braderio.t9ikandian.base.BaseApp;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.core.record.manager.RecordManager;

import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 截取当前画面存入截屏目录（/screen/ 提供），回复 {"result":{"imgUrl":文件名}}
 */
public class ImageGrabber {

    public byte[] grab() throws IOException, JSONException {
        return new JSONObject().put("result", new JSONObject().put("imgUrl", grabToFile())).toString().getBytes("UTF-8");
    }

    /**
     * 截图的文件名；没有画面可截时为 null
     */
    public String grabToFile() throws IOException {
        String image = RecordManager.getInstance().startScreenShot(BaseApp.appContext, 450, 257, 30);
        if (TextUtils.isEmpty(image)) {
            return null;
        }
        String name = System.currentTimeMillis() + ".jpg";
        try (FileOutputStream out = new FileOutputStream(StoragePaths.getScreenshotDir(BaseApp.appContext) + name)) {
            out.write(Base64.decode(image, Base64.NO_WRAP));
        }
        return name;
    }
}

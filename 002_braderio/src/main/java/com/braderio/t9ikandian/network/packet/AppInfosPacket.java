/*
 * Serves one page of an app list. decode reads the requested pageNo and pageSize from the incoming
 * JSON. setmList then stores the full list and derives totalPage from pageSize, and encode slices
 * out that page's entries. Because totalPage depends on pageSize, decode has to run before
 * setmList. The encoded body holds the entries under "data", plus "hasNext" and "pageNo".
 */
package com.braderio.t9ikandian.network.packet;

import com.braderio.t9ikandian.entity.AppInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppInfosPacket extends BaseDealPacket {
    private int pageNo;
    private int pageSize;
    private List<AppInfo> mList;
    private int totalPage;

    @Override
    public void dealDecode(int i, int controlType, String s) {
        preDecode(i, controlType, s);
    }

    @Override
    public byte[] dealEncode(String msg, int i, int controlType) {
         return preEncode(msg, i, controlType);
    }

    @Override
    void decode(int i, int controlType, String s) {
        try {
            JSONObject obj = new JSONObject(s);
            pageNo = obj.optInt("pageNo");
            pageSize = obj.optInt("pageSize");
            // Missing or non-positive values fall back to page 1 with a size of 10; optInt yields
            // 0 for an absent key.
            if (pageSize <= 0) {
                pageSize = 10;
            }
            if (pageNo <= 0) {
                pageNo = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void encode(JSONObject jsonObject) {
        JSONArray array = new JSONArray();
        // With 25 apps and pageSize 10, page 3 is the last page, so maxSize is 25; page 2 gives
        // 20. The long cast keeps pageSize * pageNo from overflowing an int.
        long maxSize = pageNo == totalPage ? mList.size() : (long) pageSize * pageNo;
        try {
            // The start index is (pageNo - 1) * pageSize, so page 3 in the example above covers
            // indices 20 through 24.
            for (long i = (long) (pageNo - 1) * pageSize; i < maxSize; i++) {
                // A page past the end, such as page 4 of 3, starts at index 30 and returns at
                // once, leaving hasNext, pageNo and data unwritten.
                if (i < 0 || i >= mList.size()) {
                    return;
                }
                AppInfo info = mList.get((int) i);
                JSONObject obj = new JSONObject();
                obj.put("appName", info.getAppName());
                obj.put("packageName", info.getPackageName());
                obj.put("appSize", info.getAppSize());
                obj.put("appIcon", info.getAppIcon());
                array.put(obj);
            }

            // With 3 pages, pages 1 and 2 send hasNext true and page 3 sends false.
            if (pageNo < totalPage) {
                jsonObject.put("hasNext", true);
            } else {
                jsonObject.put("hasNext", false);
            }
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("data", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setmList(List<AppInfo> mList) {
        this.mList = mList;
        // Ceiling division: 25 apps with pageSize 10 gives 24 / 10 + 1 = 3. An empty list gives -1
        // / 10 + 1 = 1, because integer division truncates toward zero.
        totalPage = (this.mList.size() - 1) / pageSize + 1;
    }
}

/*
 * Accepts an app list posted by a client for a device and stores it. Apps that the device's
 * previously stored type-1000 group had but the posted one lacks are merged in. parseBody runs
 * before getParms so that form fields in the POST body appear in the parameters. Carried-over apps
 * are appended to the new group and, after the merged list is saved, recorded through
 * TvAppListUtils.insertRecord. The answer is the text success, or the error response when data is
 * too short, deviceId is missing, or any step throws.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.tv.common.TvAppListUtils;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.AppListModel;
import com.braderio.t9ikandian.tv.entity.TvAppList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaveAppListResponse extends BaseHttpHandler {

    public SaveAppListResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
    }

    @Override
    protected NanoHTTPD.Response serve() {
        try {
            Log.d("SaveAppListResponse","start  SaveAppListResponse");
            session.parseBody(new HashMap<String, String>());
            Map<String, String> param = session.getParms();
            String deviceId = param.get("deviceId");
            String data = param.get("data");
            // A data string of 30 characters or fewer is treated as no list and answered with the
            // error response.
            if (data != null && data.length() > 30 && deviceId != null) {
                TvAppList saveObj = new TvAppList();
                String backJson = null;
                TvAppList tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(deviceId);
                List<AppListModel.ListBeanX> oldTypeList = null;
                AppListModel oldAppList = null;
                List<AppInfoBean> addNewAppList = new ArrayList<>();
                // A parse failure, whether thrown here or surfacing as a null dereference on the
                // next line, ends in the error response through the catch below.
                AppListModel newAppList = JsonUtils.fromJson(data, AppListModel.class);
                List<AppListModel.ListBeanX> newTypeList = newAppList.getList();
                if (tvAppList != null) {
                    oldAppList = JsonUtils.fromJson(tvAppList.getAppList(), AppListModel.class);
                    oldTypeList = oldAppList.getList();
                }
                List<AppInfoBean> newInstalls = null;
                List<AppInfoBean> oldInstalls = null;
                if (oldAppList != null) {
                    if (oldTypeList != null && newTypeList != null) {
                        // If several groups have type id 1000, the last one is used, for both the
                        // old list and the new list.
                        for (int i = 0; i < oldTypeList.size(); i++) {
                            if (oldTypeList.get(i).getTypeId() == 1000) {
                                oldInstalls = oldTypeList.get(i).getList();
                            }
                        }
                        for (int i = 0; i < newTypeList.size(); i++) {
                            if (newTypeList.get(i).getTypeId() == 1000) {
                                newInstalls = newTypeList.get(i).getList();
                            }
                        }
                        if (newInstalls != null && oldInstalls != null) {
                            // When the new list has the same package, that entry is kept. If the
                            // version codes differ, the entry takes the old version code, server
                            // version code, download URL, name and version name; old 12 and new 13
                            // leave 12 stored. isExist stays true only when no new entry has the
                            // package.
                            for (int j = 0; j < oldInstalls.size(); j++) {
                                AppInfoBean oldApp = oldInstalls.get(j);
                                boolean isExist = true;
                                for (int k = 0; k < newInstalls.size(); k++) {
                                    AppInfoBean newApp = newInstalls.get(k);
                                    if (oldApp.getPackageName().equals(newApp.getPackageName())) {
                                        isExist = false;
                                        if (oldApp.getVersionCode() != newApp.getVersionCode()) {
                                            newApp.setVersionCode(oldApp.getVersionCode());
                                            newApp.setServerVersionCode(oldApp.getServerVersionCode());
                                            newApp.setDownloadUrl(oldApp.getDownloadUrl());
                                            newApp.setAppName(oldApp.getAppName());
                                            newApp.setVersionName(oldApp.getVersionName());
                                        }
                                        break;
                                    }
                                }
                                if (isExist) {
                                    // The entry is appended to newInstalls, which lives inside
                                    // newAppList. Later old apps are therefore also compared with
                                    // carried-over entries, so a package listed twice in the old
                                    // group is carried over once.
                                    newInstalls.add(oldInstalls.get(j));
                                    addNewAppList.add(oldInstalls.get(j));
                                }
                            }
                        }
                    }
                }

                // newAppList is serialised after the merge, so carried-over apps are included.
                // Without a stored list for the device, the posted data is saved unchanged.
                backJson = new Gson().toJson(newAppList);
                saveObj.setDeviceID(deviceId);
                saveObj.setAppList(backJson);
                AppDatabaseManager.getInstance(context).save(saveObj);
                // insertRecord runs only for carried-over apps and only after the save has been
                // issued.
                for (int i = 0; i < addNewAppList.size(); i++) {
                    TvAppListUtils.getInstance().insertRecord(context, addNewAppList.get(i), deviceId);
                }
                Log.d("SaveAppListResponse", "sava app list success deviceID = " + deviceId);
                return textResponse("success");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("SaveAppListResponse", "sava app list error");
        return errorResponse();
    }
}

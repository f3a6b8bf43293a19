/*
 * Keeps the stored app table in step with the apps the scanner finds on the TV, then refreshes a
 * per-device app list. syncDesktopApps compares the database rows with a fresh scan. Rows that
 * match exactly are left alone, rows whose package matches but whose fields differ are rewritten
 * with their stored time kept, and rows with no match are deleted. Whatever stays in the scan list
 * is saved as new. updateTvAppList then either merges those new apps into an existing list for the
 * default device id, or, when no such list exists, posts every stored package name to a remote
 * service and saves the categorized reply as JSON.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.content.Context;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.base.common.CommonUtils2;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.tv.common.AppInfoScanner;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.tv.common.TvAppListUtils;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.AppListModel;
import com.braderio.t9ikandian.tv.entity.TvAppList;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 桌面上应用管理类
 */
public class DesktopAppManager {
    /**
     * Created on the first getInstance call and reused after that; the public constructor still
     * allows separate instances.
     */
    private static DesktopAppManager instance;
    private final String tag;

    public DesktopAppManager() {
        tag = "DesktopAppManager";
    }

    public static DesktopAppManager getInstance() {
        if (instance == null) {
            instance = new DesktopAppManager();
        }
        return instance;
    }

    /**
     * 同步桌面应用的变化到数据库
     * 判断桌面应用的变化  桌面安装了新的程序  或者桌面的程序被卸载了
     */
    public void syncDesktopApps(final Context context) {
        // If getAll returns null, nothing is scanned or saved and updateTvAppList is never
        // reached; an empty list instead makes every scanned app count as new.
        List<AppInfoBean> databaseApps = AppInfoDao.getInstance(context).getAll();  // 数据库已有的数据
        if (databaseApps != null) {
            // The scanned list is consumed as the loop runs: each app matched to a database row is
            // removed, so after the loop it holds only apps that have no row yet.
            List<AppInfoBean> desktopApps = AppInfoScanner.getInstance().scan(context); // 桌面当前的数据
            for (AppInfoBean dbApp : databaseApps) {
                boolean isRemoved = true;
                for (AppInfoBean desktopApp : desktopApps) {
                    // Full equality is tested before the package-name check, so an unchanged row
                    // is left as it is and only a row with the same package but different fields
                    // is rewritten.
                    if (desktopApp.equals(dbApp)) {
                        Logger.debug(tag, "信息未发生变化");
                        // Each removal from the list being iterated is followed at once by break,
                        // so the for-each iterator is never advanced after the list changes.
                        desktopApps.remove(desktopApp); // 移除桌面重复的数据
                        isRemoved = false;
                        break;
                    }
                    String packageName = dbApp.getPackageName();
                    if (desktopApp.getPackageName().equals(packageName)) { // 数据库有相同包名的应用
                        Logger.debug(tag, "此应用信息发生变化 appInfo: " + desktopApp.toString());
                        desktopApps.remove(desktopApp); // 移除桌面重复的数据
                        // The stored time is copied onto the fresh scan result so the rewritten
                        // row keeps it; a row saved with time T still has T after its other fields
                        // are updated.
                        desktopApp.setTime(dbApp.getTime());
                        AppInfoDao.getInstance(context).save(desktopApp);
                        isRemoved = false;
                        break;
                    }
                }
                // Reached only when no scanned app equals this row or shares its package name, so
                // the app is no longer on the device and its row is deleted.
                if (isRemoved) {
                    Logger.debug("DBAppInfoMgr", "桌面无此应用 packageName: " + dbApp.getPackageName());
                    AppInfoDao.getInstance(context).delete(dbApp);
                }
            }
            for (AppInfoBean newInstalledApp : desktopApps) { // 处理新增的应用
                // A constraint failure on one insert is logged and skipped, so the remaining new
                // apps are still saved.
                try {
                    Logger.debug("DBAppInfoMgr", "发现新增桌面应用 packageName: " + newInstalledApp.toString());
                    AppInfoDao.getInstance(context).save(newInstalledApp);
                } catch (SQLiteConstraintException e) {
                    Logger.e(tag, "update AppInfo error -- packageName: " + newInstalledApp.getPackageName());
                    e.printStackTrace();
                }
            }

            // Only the newly found apps are passed on, because matched ones were removed from
            // desktopApps above; the list may be empty.
            updateTvAppList(desktopApps, context);
        }
    }

    private void updateTvAppList(List<AppInfoBean> desktopApps, final Context context) {
        // One-time step guarded by a stored flag. On the first run every TvAppList row is deleted,
        // but only when AppConfig.versionCode is at least 95. The flag is set whatever the
        // version, so later runs skip this step.
        if (!CommonUtils2.isAppListCleared(context)) {//第一次更新记录时删除本地记录
            if (AppConfig.versionCode >= 95) {
                List<TvAppList> lists = AppDatabaseManager.getInstance(context).queryAll();
                if (lists != null) {
                    for (TvAppList tvAppList : lists) {
                        AppDatabaseManager.getInstance(context).deleteTvAppList(tvAppList.getDeviceID());
                    }
                }
            }
            CommonUtils2.setAppListCleared(context, true);
        }
        // When a list for the default device id already exists, each new app is inserted into it
        // and non-system apps are refreshed locally; otherwise the whole list is requested from
        // the server.
        if (AppDatabaseManager.getInstance(context).hasAppList(AppConfig.defaultDeviceId)) {
            if (desktopApps.size() != 0) {
                for (int i = 0; i < desktopApps.size(); i++) {
                    TvAppListUtils.getInstance().insertRecord(context, desktopApps.get(i), null);
                }
            }
            TvAppListUtils.getInstance().updateNonSystemApps(context);
        } else {
            // Reads every stored app again after syncDesktopApps has saved its changes, so the
            // request covers all current apps and not just the new ones.
            List<AppInfoBean> allApp = AppInfoDao.getInstance(context).getAll();
            if (allApp != null) {
                JSONObject object = new JSONObject();

                try {
                    // The request body takes the form {"data":[{"packageName":...},...]}, with the
                    // system plugin package left out.
                    JSONArray array = new JSONArray();
                    for (AppInfoBean appInfoBean : allApp) {
                        if ("com.braderio.t9ikandian.systemplugin".equals(appInfoBean.getPackageName())) {
                            continue;
                        }
                        JSONObject object1 = new JSONObject();
                        object1.put("packageName", appInfoBean.getPackageName());
                        array.put(object1);
                    }
                    object.put("data", array);
                    Log.d(tag, "data = " + object);
                    // A separate Retrofit instance with the scalars converter is built so the call
                    // sends and returns raw strings; callbacks run on the executor that
                    // RetrofitClient.mainThread supplies.
                    Retrofit mRetrofit = new Retrofit.Builder()
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .baseUrl("https://www.tvcast.example/tvui/")
                            .client(RetrofitClient.client()).callbackExecutor(RetrofitClient.mainThread()).build();
                    final ApiService service = mRetrofit.create(ApiService.class);

                    Call<String> call = service.getLocalTypeList(object.toString());
                    call.enqueue(new Callback<String>() {
                        @Override
                        public void onResponse(Call<String> call, Response<String> response) {
                            // Any status from 200 to 399 counts as success; a null body, or a
                            // reply that parses to null or has no list, is dropped without saving.
                            if (response.code() >= 200 && response.code() < 400) {
                                String body = response.body();
                                if (body == null) {
                                    return;
                                }
                                Log.d(tag, "body = " + body);
                                AppListModel readData = JsonUtils.fromJson(body, AppListModel.class);
                                if (readData != null && readData.getList() != null) {
                                    com.braderio.t9ikandian.tv.entity.Error error = readData.getError();
                                    // An error object in the reply stops the save; its code is
                                    // logged, or UNKNOW_ERROR when the code is empty.
                                    if (error == null) {
                                        // Builds an extra category named 全部 with type id 1000 that
                                        // holds every app from all server categories, and inserts
                                        // it first in the list.
                                        AppListModel.ListBeanX wxb = new AppListModel.ListBeanX();
                                        wxb.setName("全部");
                                        wxb.setTypeId(1000);
                                        List<AppInfoBean> allList = new ArrayList<>();
                                        // The icon host is the Wi-Fi address when Wi-Fi is
                                        // connected and the general IP address otherwise, paired
                                        // with ServerService.port, the port the mini HTTP server
                                        // is started on.
                                        String serverIp = null;
                                        if (NetworkUtils.isWifiConnected(context)) {
                                            serverIp = NetworkUtils.getWifiIpAddress(context);
                                        } else {
                                            serverIp = NetworkUtils.getIpAddress();
                                        }
                                        for (AppListModel.ListBeanX listBean : readData.getList()) {
                                            if (listBean.getList() == null) {
                                                continue;
                                            }
                                            for (AppInfoBean bean : listBean.getList()) {
                                                // Each server entry is filled in from the scanner's
                                                // local data for the same package, so the server's
                                                // grouping is kept but names, sizes and versions
                                                // come from the device.
                                                AppInfoBean infoBean = AppInfoScanner.getInstance().getAppInfo(bean.getPackageName());
                                                bean.setAppName(infoBean.getAppName());
                                                bean.setVersionCode(infoBean.getVersionCode());
                                                bean.setAppIcon("http://" + serverIp + ":" + ServerService.port + "/icon/" + infoBean.getIcon());
                                                bean.setAppSize(infoBean.getAppSize());
                                                bean.setIsSystem(infoBean.getIsSystem());
                                                bean.setTime(infoBean.getTime());
                                                bean.setVersionName(infoBean.getVersionName());
                                                // An app listed in several server categories is
                                                // added once per category, so it can appear more
                                                // than once in 全部.
                                                allList.add(bean);
                                            }
                                        }
                                        wxb.setList(allList);
                                        readData.getList().add(0, wxb);
                                        // The whole model, including the added category, is stored
                                        // as JSON under this device's own id, where /classification/
                                        // reads it (not the cloud id, which comes later).
                                        String ss = new Gson().toJson(readData);
                                        TvAppList tvAppList = new TvAppList();
                                        tvAppList.setDeviceID(AppConfig.defaultDeviceId);
                                        tvAppList.setAppList(ss);
                                        AppDatabaseManager.getInstance(context).save(tvAppList);
                                        Log.d(tag, " get tvapplist success");
                                    } else {
                                        if(!TextUtils.isEmpty(error.getErrorCode())){
                                            Log.d(tag, "errorCode: " + error.getErrorCode());
                                        }else {
                                            Log.d(tag, "UNKNOW_ERROR");
                                        }
                                    }
                                }
                            } else {
                                Log.d(tag, " get tvapplist fail  code = " + response.code());
                            }
                        }

                        @Override
                        public void onFailure(Call<String> call, Throwable t) {
                            Log.d(tag, " get tvapplist fail  code");
                            t.printStackTrace();
                        }
                    });
                } catch (Exception e) {
                    // Errors while building the JSON or setting up the request are only printed,
                    // and in that case no request is sent.
                    e.printStackTrace();
                }
            }
        }
    }
}

/*
 * Returns a device's categorised app list as JSON, pruned against the apps recorded in AppInfoDao.
 * It takes the stored list for deviceId, or the default device's list when deviceId is absent or
 * has none, and parses it into AppListModel. From the group with type id 1000, it removes every
 * app whose package is not in the DAO list, then removes one further occurrence of each such
 * package from any group. Groups left empty are dropped, and each remaining app gets an icon URL
 * on this device's address. The result is saved back under deviceId, when given, and returned.
 */
package com.braderio.t9ikandian.tv.component.service.response;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.tv.common.TvAppListUtils;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.AppListModel;
import com.braderio.t9ikandian.tv.entity.TvAppList;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewAppListResponse extends BaseHttpHandler {


    private Context context;

    public NewAppListResponse(Context context, NanoHTTPD.IHTTPSession session) {
        super(context, session);
        this.context = context;
    }

    @Override
    protected NanoHTTPD.Response serve() {
        Map<String, String> param = session.getParms();
        String deviceId = param.get("deviceId");
        TvAppList tvAppList;
        // A deviceId with its own saved list uses that. Otherwise the default device's list serves
        // as the template.
        if (deviceId != null) {
            if (TvAppListUtils.getInstance().hasDeviceAppList(context, deviceId)) {
                tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(deviceId);
            } else {
                tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(AppConfig.defaultDeviceId);
            }
        }else {
            tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(AppConfig.defaultDeviceId);
        }
        if (tvAppList != null) {
            String hostIP = "";
            if(NetworkUtils.isWifiConnected(context)){
                hostIP = NetworkUtils.getWifiIpAddress(context);
            }else {
                hostIP = NetworkUtils.getIpAddress();
            }
            // A null result from the DAO ends in the error response without touching the stored
            // list.
            List<AppInfoBean> tvApplist = AppInfoDao.getInstance(context).getAll();
            if(tvApplist!=null) {
                AppListModel appList = JsonUtils.fromJson(tvAppList.getAppList(), AppListModel.class);
                List<String> deletePackages = new ArrayList<>();

                List<AppListModel.ListBeanX> typeList = appList.getList();
                for (AppListModel.ListBeanX standardListBeanX : typeList
                        ) {
                    // Only the type-1000 group is compared with the DAO list. Other groups lose
                    // entries only through deletePackages below.
                    if (standardListBeanX.getTypeId() == 1000) {
                        List<AppInfoBean> listX = standardListBeanX.getList();
                        // This is break, not continue: a type-1000 group with a null list stops
                        // the scan of all later groups.
                        if (listX == null) {
                            break;
                        }
                        Iterator<AppInfoBean> it = listX.iterator();
                        while (it.hasNext()) {
                            AppInfoBean info = it.next();
                            // An empty DAO list prunes nothing, so the stored list is returned as
                            // it was rather than emptied.
                            if (tvApplist.size() == 0){
                                break;
                            }
                            boolean isDelete = true;
                            // Apps are matched by package name only; version is ignored. Each app
                            // in the group scans the whole DAO list.
                            for (AppInfoBean ls : tvApplist){
                                if (ls.getPackageName().equals(info.getPackageName())){
                                    isDelete = false;
                                    break;
                                }
                            }
                            if(isDelete) {
                                deletePackages.add(info.getPackageName());
                                it.remove();
                            }
                        }
                    }
                }
                // For each deleted package, the labelled break ends the search over all groups
                // after the first match, so each entry removes exactly one occurrence. The list is
                // modified through remove() and the loop is left at once, so the iterator is never
                // advanced after the change.
                if (deletePackages.size() != 0){
                    for (int i = 0;i<deletePackages.size();i++){
                        Loop:for (AppListModel.ListBeanX standardListBeanX : typeList) {
                            if (standardListBeanX.getList() == null) {
                                continue;
                            }
                            Iterator<AppInfoBean> it = standardListBeanX.getList().iterator();
                            while (it.hasNext()) {
                                AppInfoBean info = it.next();
                                if (deletePackages.get(i).equals(info.getPackageName())) {
                                    standardListBeanX.getList().remove(info);
                                    break Loop;
                                }
                            }
                        }
                    }
                }

                    Iterator<AppListModel.ListBeanX> ite = typeList.iterator();
                    while (ite.hasNext()) {
                        AppListModel.ListBeanX standardListBeanX = ite.next();
                        if ((standardListBeanX.getList() == null) || standardListBeanX.getList().size() == 0) {
                            ite.remove();
                        } else {
                            for (AppInfoBean info : standardListBeanX.getList()
                                    ) {
                                info.setAppIcon("http://" + hostIP + ":" + ServerService.port + "/icon/" + info.getPackageName() + "_" + info.getVersionCode());
                            }
                        }
                    }

                // The pruned list is persisted only for an explicit deviceId, so a request without
                // one never overwrites the default device's entry. A deviceId with no saved list
                // receives its own copy derived from the default list.
                String backJson = new Gson().toJson(appList);
                if (deviceId != null) {
                    TvAppList newTvAppList = new TvAppList();
                    newTvAppList.setDeviceID(deviceId);
                    newTvAppList.setAppList(backJson);
                    AppDatabaseManager.getInstance(context).save(newTvAppList);
                }
                Log.d("NewAppListResponse", "back  app list success  deviceID = " + deviceId);
                return textResponse(backJson);
            }
            return errorResponse();
        }
        Log.d("NewAppListResponse", "back  app list error deviceID = " + deviceId);
        return errorResponse();
    }
}

/*
 * Keeps per-device lists of apps grouped into categories, each stored in AppDatabaseManager as a
 * TvAppList whose app-list text is JSON of an AppListModel. The methods that edit entries load one
 * or all stored lists, parse the JSON, change entries in memory, serialize with Gson and save.
 * insertRecord and updateOneApp first ask the server asynchronously for an app's category and
 * version data. Their Retrofit callbacks apply the answer through mergeAppInfo and
 * updateAppVersionInfo. The category with typeId 1000 is handled apart: merges also add the app
 * there, version updates always search it, and updateNonSystemApps reads only it.
 */
package com.braderio.t9ikandian.tv.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.braderio.t9ikandian.util.AppUtils;
import com.braderio.t9ikandian.util.JsonUtils;
import com.braderio.t9ikandian.util.NetworkUtils;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.retrofit.RetrofitClient;
import com.braderio.t9ikandian.http.retrofit.api.ApiService;
import com.braderio.t9ikandian.tv.db.AppDatabaseManager;
import com.braderio.t9ikandian.tv.component.service.ServerService;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.AppListModel;
import com.braderio.t9ikandian.tv.entity.AppListModel.ListBeanX;
import com.braderio.t9ikandian.tv.entity.TvAppList;
import com.braderio.t9ikandian.tv.entity.TvAppModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class TvAppListUtils {


    /**
     * The class has no instance fields, so the single instance created on first use only groups
     * the methods.
     */
    private static TvAppListUtils instance = null;

    private TvAppListUtils(){

    }

    public static TvAppListUtils getInstance(){
        if (instance==null){
            instance = new TvAppListUtils();
        }
        return instance;
    }

    public void copyDeviceAppList(Context context,String deviceID){
        // The source is always the list stored under AppConfig.deviceId, whatever deviceID is
        // passed. The copy shares its JSON text and is saved under deviceID, and nothing is
        // written when no source list exists.
        if (hasDeviceAppList(context,AppConfig.deviceId)){
            TvAppList tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(AppConfig.deviceId);
            TvAppList targetTvAppList = new TvAppList(null, deviceID, tvAppList.getAppList());
            AppDatabaseManager.getInstance(context).save(targetTvAppList);
        }
    }
    public boolean hasDeviceAppList(Context context,String deviceID){
        return AppDatabaseManager.getInstance(context).hasAppList(deviceID);
    }
    public void deleteAppRecord(Context context , String packageName){

        if (packageName==null){
            return;
        }

        // Every stored device list is edited and saved back, even when no entry matched.
        List<TvAppList> tvAppListList = AppDatabaseManager.getInstance(context).queryAll();
        if (tvAppListList!= null){
            for (TvAppList tvAppList : tvAppListList){
                AppListModel appListModel = JsonUtils.fromJson(tvAppList.getAppList(),AppListModel.class);
                if (appListModel==null || appListModel.getList()==null){
                    continue;
                }
                for (ListBeanX listBeanX : appListModel.getList()){
                    if (listBeanX.getList()==null){
                        continue;
                    }
                    Iterator<AppInfoBean> iterator = listBeanX.getList().iterator();
                    // The count-down loop only bounds the number of next calls. After list.remove,
                    // the break keeps the stale iterator from being advanced again, so at most the
                    // first matching entry of each category is removed.
                    for (int i = listBeanX.getList().size(); i > 0; i--) {
                        AppInfoBean temp = iterator.next();
                        if (temp.getPackageName().equals(packageName)) {
                            listBeanX.getList().remove(temp);
                            Log.d("TvAppListUtils","delete rececord success  packageName="+packageName);
                            break;
                        }
                    }
                }
                Iterator<AppListModel.ListBeanX> iterator = appListModel.getList().iterator();
                // 移除已经没有应用的分类
                for (int i = appListModel.getList().size(); i > 0; i--) {
                    // Here removal goes through the iterator itself, so the counter and the
                    // iterator stay in step. A category emptied above, or one whose list is null,
                    // disappears from the saved JSON.
                    AppListModel.ListBeanX temp = iterator.next();
                    if (temp.getList() == null || temp.getList().size()==0) {
                        // 移除
                        iterator.remove();
                    }
                }
                saveAppList(context,appListModel,tvAppList.getDeviceID());
            }
        }

    }
    /**
     * Builds a fresh TvAppList holding only the device ID and the Gson text of the model and
     * passes it to save, so how it replaces an earlier row is decided by AppDatabaseManager.
     */
    private void saveAppList(Context context,AppListModel appInfoBean,String deviceID){

        //把对象转换成JSON文本
        Gson gson = new Gson();

        TvAppList targetTvAppList = new TvAppList();
        targetTvAppList.setDeviceID(deviceID);
        targetTvAppList.setAppList(gson.toJson(appInfoBean));

        //保存到数据库中
        AppDatabaseManager.getInstance(context).save(targetTvAppList);
    }
    public void insertRecord(final Context context, final AppInfoBean appInfoBean, final String deviceId){

        // The scalars converter makes the response body arrive as a raw String, which is parsed by
        // hand below; the call factory is borrowed from the shared RetrofitClient.
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl("https://www.tvapp.example/jitvui/")
                .callFactory(RetrofitClient.getRetrofit().callFactory())
                .build();

        ApiService appService = retrofit.create(ApiService.class);
        // Asks the server for the category and version data of this one package. The callback runs
        // later, so insertRecord returns before any list is changed.
        Call<String> call = appService.getLocalTypeByPackageName(appInfoBean.getPackageName());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Status codes 200 through 399 pass; for any other code the answer is dropped
                // without logging.
                if (response.code()>=200 && response.code()<400 ){
                    String boby = response.body();
                    if (boby !=null) {
                        TvAppModel tvAppModel = JsonUtils.fromJson(boby,TvAppModel.class);
                        if (tvAppModel == null || tvAppModel.getData() == null ){
                            return;
                        }
                        Log.d("TvAppListUtils","insertRecord boby = "+boby);

                        // A missing download URL is stored as an empty string, while updateOneApp
                        // keeps the current URL in that case.
                        if (tvAppModel.getData().getDownloadUrl()!=null){
                            appInfoBean.setDownloadUrl(tvAppModel.getData().getDownloadUrl());
                        }else {
                            appInfoBean.setDownloadUrl("");
                        }
                        appInfoBean.setServerVersionCode(tvAppModel.getData().getServerVersionCode());

                        // When the package is installed here, its local version code replaces the
                        // bean's; otherwise the bean keeps its own value.
                        PackageInfo packageInfo = AppUtils.getPackageInfo(context,appInfoBean.getPackageName());
                        if (packageInfo!=null){
                            appInfoBean.setVersionCode(packageInfo.versionCode);
                        }

                        String url = NetworkUtils.isWifiConnected(context)?NetworkUtils.getWifiIpAddress(context):NetworkUtils.getIpAddress();
                        String icoUrl = "http://"+url+":"+ ServerService.port+"/icon/"+appInfoBean.getIcon();
                        appInfoBean.setAppIcon(icoUrl);

                        // A null deviceId merges the app into every stored device list; otherwise
                        // it goes only into that device's list.
                        if (deviceId==null){
                            List<TvAppList> tvAppListList = AppDatabaseManager.getInstance(context).queryAll();
                            if (tvAppListList != null) {
                                for (TvAppList tvAppList : tvAppListList){
                                    mergeAppInfo(tvAppModel, tvAppList, appInfoBean, context);
                                }
                            }
                        }else {
                            TvAppList tvAppList = AppDatabaseManager.getInstance(context).getTvAppList(deviceId);
                            mergeAppInfo(tvAppModel, tvAppList, appInfoBean, context);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("TvAppListUtils","insertRecord onFailure");
                t.printStackTrace();
            }
        });
    }
    /**
     * Places appInfoBean in the category the server named and in category 1000, then saves the
     * list.
     */
    private void mergeAppInfo(TvAppModel tvAppModel, TvAppList tvAppList, AppInfoBean appInfoBean, Context context){
        boolean isNew = true;
        AppListModel appListModel = JsonUtils.fromJson(tvAppList.getAppList(),AppListModel.class);
        if (appListModel == null || appListModel.getList()==null){
            return;
        }
        for (ListBeanX listBeanX : appListModel.getList()){

            // In the server's category, the first entry with the same package is updated field by
            // field, including the app name, and the search stops there; otherwise the bean is
            // appended. Either way isNew becomes false.
            if (listBeanX.getTypeId() == tvAppModel.getData().getTypeId()){
                if (listBeanX.getList() == null){
                    listBeanX.setList(new ArrayList<AppInfoBean>());
                }
                boolean inexsit = false;
                for (int i = 0; i < listBeanX.getList().size(); i++) {
                    if (listBeanX.getList().get(i).getPackageName().equals(appInfoBean.getPackageName())){
                        AppInfoBean ia=listBeanX.getList().get(i);
                        ia.setDownloadUrl(appInfoBean.getDownloadUrl());
                        ia.setVersionCode(appInfoBean.getVersionCode());
                        ia.setServerVersionCode(appInfoBean.getServerVersionCode());
                        ia.setAppName(appInfoBean.getAppName());
                        ia.setVersionName(appInfoBean.getVersionName());
                        ia.setAppIcon(appInfoBean.getAppIcon());
                        inexsit = true;
                        isNew = false;
                        Log.d("TvAppListUtils","insert rececord success  exsit  packageName="+appInfoBean.getPackageName()+"type = "+ listBeanX.getTypeId());
                        break;
                    }
                }
                if (!inexsit){
                    isNew = false;
                    listBeanX.getList().add(appInfoBean);
                    Log.d("TvAppListUtils","insert rececord success  packageName="+appInfoBean.getPackageName()+"type = "+ listBeanX.getTypeId());
                }
            }

            // Category 1000 gets the same treatment, but without the app name and without
            // stopping, so every duplicate entry there is updated. If the server's typeId is
            // itself 1000, the block above has already appended the bean, this search finds that
            // same object, and no second copy is added.
            if (listBeanX.getTypeId() == 1000){
                boolean isHave = false ;
                for (int i = 0; i <listBeanX.getList().size(); i++) {
                    if (listBeanX.getList().get(i).getPackageName().equals(appInfoBean.getPackageName())){
                        AppInfoBean ia=listBeanX.getList().get(i);
                        ia.setDownloadUrl(appInfoBean.getDownloadUrl());
                        ia.setVersionCode(appInfoBean.getVersionCode());
                        ia.setServerVersionCode(appInfoBean.getServerVersionCode());
                        ia.setVersionName(appInfoBean.getVersionName());
                        ia.setAppIcon(appInfoBean.getAppIcon());
                        isHave = true;
                    }
                }
                if (!isHave){
                    listBeanX.getList().add(appInfoBean);
                    Log.d("TvAppListUtils","insert rececord to all success packageName="+appInfoBean.getPackageName());
                }
            }
        }
        // isNew stays true only when no category carried the server's typeId, and a match in
        // category 1000 alone does not clear it. In that case a new category named by the server
        // is added, holding just this app.
        if (isNew){
            ListBeanX listBeanX = new ListBeanX();
            listBeanX.setName(tvAppModel.getData().getTypeName());
            listBeanX.setTypeId(tvAppModel.getData().getTypeId());
            List<AppInfoBean> list1 = new ArrayList<>();
            list1.add(appInfoBean);
            listBeanX.setList(list1);
            appListModel.getList().add(listBeanX);
            Log.d("TvAppListUtils","insert rececord  creat new type success  packageName="+appInfoBean.getPackageName());
        }
        saveAppList(context,appListModel,tvAppList.getDeviceID());
    }

    /**
     * Reads only the local device's list (AppConfig.defaultDeviceId) and refreshes only non-system
     * apps in category 1000, one request each. Each result is written to all stored device lists
     * through updateAppVersionInfo.
     */
    public void updateNonSystemApps(Context context){

        // The requests started below are asynchronous, so this returns before any list changes,
        // and each callback reloads and saves all stored lists on its own.
        TvAppList dTvAppList = AppDatabaseManager.getInstance(context).getTvAppList(AppConfig.defaultDeviceId);
        if (dTvAppList == null){
            return;
        }
        AppListModel dAppListModel = JsonUtils.fromJson(dTvAppList.getAppList(),AppListModel.class);
        if (dAppListModel == null || dAppListModel.getList() == null){
            return;
        }
        for (ListBeanX aListBeanX : dAppListModel.getList()){
            if (aListBeanX.getTypeId() != 1000){
                continue;
            }
            for (AppInfoBean aAppInfoBean : aListBeanX.getList()){
                if(!aAppInfoBean.getIsSystem()){
                    updateOneApp(aAppInfoBean,context);
                }
            }
        }
    }

    /**
     * Copies only versionCode and versionName from appInfoBean to every entry with the same
     * package name, in every category of every stored list, with no server request.
     */
    public void updateAppInfo(AppInfoBean appInfoBean,Context context){
        Log.d("TvAppListUtils", "star updata");

        List<TvAppList> tvAppLists = AppDatabaseManager.getInstance(context).queryAll();
        if (tvAppLists == null){
            return;
        }
        for (TvAppList tvAppList : tvAppLists) {
            // Lists without text, or whose JSON fails to parse, are left unsaved.
            if (tvAppList.getAppList() == null) {
                continue;
            }
            String string = tvAppList.getAppList();
            Log.d("TvAppListUtils", "star updata device ID = " + tvAppList.getDeviceID());
            AppListModel appListModel = JsonUtils.fromJson(string, AppListModel.class);
            if (appListModel == null || appListModel.getList() == null) {
                continue;
            }

            for (ListBeanX listBeanX : appListModel.getList()) {
                if (listBeanX.getList() == null) {
                    continue;
                }
                for (AppInfoBean appInfoBean1 : listBeanX.getList()) {
                    // TextUtils.equals treats two nulls as equal and a single null as unequal, so
                    // no null check is needed here.
                    if (TextUtils.equals(appInfoBean1.getPackageName(), appInfoBean.getPackageName())) {
                        appInfoBean1.setVersionCode(appInfoBean.getVersionCode());
                        appInfoBean1.setVersionName(appInfoBean.getVersionName());
                    }
                }
            }
            Log.d("TvAppListUtils", "finish updata device ID = " + tvAppList.getDeviceID());
            // The loaded record itself gets the new text and is saved, rather than a fresh record
            // as in saveAppList.
            String tech = new Gson().toJson(appListModel);
            tvAppList.setAppList(tech);
            AppDatabaseManager.getInstance(context).save(tvAppList);
        }
        Log.d("TvAppListUtils", "finish updata all");
    }

    /**
     * Same request as insertRecord, but the answer only refreshes version and download data
     * through updateAppVersionInfo. No icon is set and nothing is added to a list.
     */
    private void updateOneApp(final AppInfoBean appInfoBean, final Context context){
        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .baseUrl("https://www.tvapp.example/jitvui/")
                .callFactory(RetrofitClient.getRetrofit().callFactory())
                .build();

        ApiService appService = retrofit.create(ApiService.class);
        Call<String> call = appService.getLocalTypeByPackageName(appInfoBean.getPackageName());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // No status check here: Retrofit gives a null body for non-success responses, so
                // those end the callback.
                String boby = response.body();
                if (boby !=null){
                    Log.d("TvAppListUtils","updataOne boby = "+boby);
                    TvAppModel tvAppModel = JsonUtils.fromJson(boby,TvAppModel.class);
                    if (tvAppModel == null || tvAppModel.getData() == null ){
                        return;
                    }

                    if (tvAppModel.getData().getDownloadUrl()!=null){
                        appInfoBean.setDownloadUrl(tvAppModel.getData().getDownloadUrl());
                    }
                    appInfoBean.setServerVersionCode(tvAppModel.getData().getServerVersionCode());
                    PackageInfo packageInfo = AppUtils.getPackageInfo(context,appInfoBean.getPackageName());
                    if (packageInfo != null){
                        appInfoBean.setVersionCode(packageInfo.versionCode);
                    }
                    // The server's typeId decides which category besides 1000 is searched for the
                    // package.
                    updateAppVersionInfo(appInfoBean,tvAppModel.getData().getTypeId(),context);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("TvAppListUtils","updataOne nFailure =  ");
                t.printStackTrace();
            }
        });
    }
    /**
     * In every stored list, the first entry with the same package in category 1000 and in category
     * itypeId gets the version code, server version code, download URL and version name of
     * appInfoBean. For example, with itypeId 5, entries in categories 1000 and 5 change while a
     * copy in category 7 keeps its old data.
     */
    public void updateAppVersionInfo(AppInfoBean appInfoBean,int itypeId,Context context){

        List<TvAppList> tvAppLists = AppDatabaseManager.getInstance(context).queryAll();
        if (tvAppLists == null){
            return;
        }
        for (TvAppList tvAppList : tvAppLists){
            String string = tvAppList.getAppList();
            if (string == null){
                continue;
            }
            AppListModel appListModel = JsonUtils.fromJson(string,AppListModel.class);
            if (appListModel != null && appListModel.getList() != null){
                for (ListBeanX listBeanX : appListModel.getList()){
                    if ((listBeanX.getTypeId() == 1000 ||listBeanX.getTypeId()==itypeId) && listBeanX.getList() != null){
                        for (AppInfoBean appInfoBean1 : listBeanX.getList()){
                            if (appInfoBean1.getPackageName().equals(appInfoBean.getPackageName())){
                                appInfoBean1.setVersionCode(appInfoBean.getVersionCode());
                                appInfoBean1.setServerVersionCode(appInfoBean.getServerVersionCode());
                                appInfoBean1.setDownloadUrl(appInfoBean.getDownloadUrl());
                                appInfoBean1.setVersionName(appInfoBean.getVersionName());
                                break;
                            }
                        }
                    }
                }
                // Each parseable list is saved whether or not an entry matched.
                String tech = new Gson().toJson(appListModel);
                tvAppList.setAppList(tech);
                AppDatabaseManager.getInstance(context).save(tvAppList);
            }else {
                continue;
            }
        }
    }
}

/*
 * Embedded NanoHTTPD server that answers two kinds of request itself and passes every other
 * request to MiniResponseFactory. URIs containing "/icon/" are served as PNG files from the cache
 * directory. URIs containing "/applist/" get a JSON list of stored apps, whose icon links point at
 * the icon path on ServerService.port. A missing icon file or a JSON error also falls through to
 * the factory.
 */
package com.braderio.t9ikandian.tv.component.service;

import android.content.Context;

import fi.iki.elonen.NanoHTTPD;
import com.braderio.t9ikandian.tv.Logger;
import com.braderio.t9ikandian.base.StoragePaths;
import com.braderio.t9ikandian.tv.component.service.response.MiniResponseFactory;
import com.braderio.t9ikandian.tv.db.AppInfoDao;
import com.braderio.t9ikandian.tv.entity.AppInfoBean;
import com.braderio.t9ikandian.tv.entity.TvAppInfo;
import com.braderio.t9ikandian.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpMiniServer extends NanoHTTPD {
	private final String tag = "HttpMiniServer";
	private Context context;
	
	public HttpMiniServer(Context context,int port) {
		super(port);
		this.context = context;
	}
	
	@Override
	@Deprecated
	public Response serve(IHTTPSession session) {
		Logger.debug(tag,session.getUri());
		Map<String, String> params = session.getParms();
		try {
			if(session.getUri().contains("/icon/")){
				String baseDir = String.valueOf(StoragePaths.getCacheDir(context));
				// Dropping the first five characters removes "/icon". For "/icon/abc" with cache
				// dir "/data/cache", the file is "/data/cache/abc.png".
				File iconFile = new File(baseDir+session.getUri().substring(5)+".png");
				// Paths that resolve outside the cache directory, such as an icon name containing
				// "../", get the custom NOT_USE_CHEN status instead of a file.
				if (!isInsideDir(baseDir, iconFile)) {
					return newFixedLengthResponse(Status.NOT_USE_CHEN, "text/html", "NOT_USE_MARK!");
				}
				FileInputStream fis = new FileInputStream(iconFile);
				return newChunkedResponse(Response.Status.OK, "image/png", fis);
			}else if(session.getUri().contains("/applist/")){
				"1".equals(params.get("uninstall"));
				List<AppInfoBean> appList = AppInfoDao.getInstance(context).getAll();
				JSONObject result = new JSONObject();
				JSONArray array = new JSONArray();
				for (AppInfoBean appInfo : appList) {
					if("com.braderio.t9ikandian.systemplugin".equals(appInfo.getPackageName())){
						continue;
					}
					JSONObject obj = new JSONObject();
					obj.put("appName", appInfo.getAppName());
					obj.put("packageName", appInfo.getPackageName());
					obj.put("versionCode", appInfo.getVersionCode());
					obj.put("versionName", appInfo.getVersionName());
					// Each icon link is built from this device's IP, ServerService.port and the
					// stored icon name under the /icon/ path handled above.
					obj.put("appIcon", "http://"+NetworkUtils.getIpAddress(context)+":"+ServerService.port+"/icon/"+appInfo.getIcon());
					obj.put("appSize",appInfo.getAppSize());
					if(TvAppInfo.PACKAGENAME.equals(appInfo.getPackageName())){
						obj.put("time", "10000000000000");//特殊处理
					}else{
						obj.put("time", appInfo.getTime());
					}
					array.put(obj);
				}
				result.put("data",array);
				return newFixedLengthResponse(Response.Status.OK, "text/html", result.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return MiniResponseFactory.create(context, session).response();
	}

	private static boolean isInsideDir(String baseDir, File file) {
		try {
			// Canonical paths resolve ".." and symbolic links before the comparison. An empty
			// baseDir is treated as the root directory.
			String base = new File(baseDir.isEmpty() ? File.separator : baseDir).getCanonicalPath();
			// The trailing separator keeps a sibling such as "/data/cache2/x.png" from matching
			// the base "/data/cache".
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return file.getCanonicalPath().startsWith(prefix);
		} catch (IOException e) {
			// If a path cannot be resolved, the file counts as outside the directory.
			return false;
		}
	}
	
	/**
	 * Extra statuses for responses built by this server; NOT_USE_CHEN is the reply for icon paths
	 * outside the cache directory.
	 */
	public enum Status implements Response.IStatus{
		SWITCH_PROTOCOL(101,"Switching Protocols"),NOT_USE_POST(700,"not use post"),NOT_USE_CHEN(10086,"not use mark");
		private final int requestStatus;
		private final String description;

		private Status(int requestStatus, String description){
			this.requestStatus = requestStatus;
			this.description = description;
		}

		public int getRequestStatus() {
			return 0;
		}

		@Override
		public String getDescription() {
			return null;
		}
	}
}

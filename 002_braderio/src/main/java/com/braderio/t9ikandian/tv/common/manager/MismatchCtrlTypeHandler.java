/*
 * Answers a phone client whose remote-control type does not match the TV's by telling it whether a
 * newer TV app version exists. dealMismatch either replies from a result cached for one minute or
 * queries the version service and replies from its callback. The cached fields canUpdate,
 * lastCheckTime and updateInfo are shared between calls on the singleton.
 */
package com.braderio.t9ikandian.tv.common.manager;

import android.os.Build;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braderio.t9ikandian.base.AppConfig;
import com.braderio.t9ikandian.http.RequestManager;
import com.braderio.t9ikandian.http.RequestParams;
import com.braderio.t9ikandian.http.request.ApiRequest;
import com.braderio.t9ikandian.tv.common.UpdateManager;
import com.braderio.t9ikandian.tv.component.service.ClientSocketHandler;
import com.braderio.t9ikandian.tv.entity.UpdateInfo;
import com.braderio.t9ikandian.tv.entity.UpdateModel;
import com.braderio.t9ikandian.tv.network.packet.MismatchCtrlTypePacket;
import com.braderio.t9ikandian.util.JsonUtils;

/**
 * 处理遥控类型不匹配的问题
 * 遥控端和电视端的遥控类型不匹配时，电视端主动向遥控端报告是否可以升级
 */

public class MismatchCtrlTypeHandler {

	private static MismatchCtrlTypeHandler instance;
	private final String tag = "DealMismatchCtrlType";

	public MismatchCtrlTypeHandler() {
	}

	public static MismatchCtrlTypeHandler getInstance() {
		if (instance == null)
			instance = new MismatchCtrlTypeHandler();
		return instance;
	}

	/**
	 * 处理遥控方式不一致的问题
	 * 查询是否有新版本可升级，并把结果发送给客户端
	 */
	public void dealMismatch(final ClientSocketHandler client) {
		long now = System.currentTimeMillis();
		// The cache is used only when a successful reply has set updateInfo and at most 60,000 ms
		// have passed; for example, a check 45 s after the last success replies at once with the
		// stored canUpdate.
		if (updateInfo != null && now - lastCheckTime <= 60 * 1000) {
			//记录已经查询过的内容，一分钟内认为有效
			client.sendResponse("update result", 1, 75,
					new MismatchCtrlTypePacket(canUpdate));
		} else {
			RequestParams params = new RequestParams();
			params.method = 0;
			params.url = new StringBuffer("https://www.tvportal.example/jitvui/version/channel/tvlatestversion.action");
			// The query string carries the app version, channel, package, device id and SDK level;
			// the hash of the full URL doubles as the request tag.
			params.url.append("?mVersion=").append(AppConfig.version)
					.append("&channelType=").append(AppConfig.channelType)
					.append("&channelNumber=").append(AppConfig.channelNumber)
					.append("&packageName=").append(AppConfig.packageName)
					.append("&tvDeviceId=").append(AppConfig.tvDeviceId)
					.append("&sdkInt=").append(Build.VERSION.SDK_INT);
			Response.Listener sListener = new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					Log.d(tag, "updateInfo: " + response);
					if (response != null) {
						final UpdateModel model = JsonUtils.fromJson((String) response, UpdateModel.class);
						boolean hasNewVersion = false;
						// Only result 1 refreshes updateInfo and lastCheckTime; any other result
						// answers false without extending the cache. A null response sends no
						// reply.
						if (null != model && 1 == model.getResult()) {
							updateInfo = model.getInfo();
							lastCheckTime = System.currentTimeMillis();
							UpdateManager.setUpdateInfo(updateInfo);
							// For example, tvVersionCode 12 against AppConfig.version 10 gives
							// canUpdate true, while equal versions give false.
							if (updateInfo.getTvVersionCode() > AppConfig.version) {
								hasNewVersion = true;
							}
						}

						canUpdate = hasNewVersion;
						MismatchCtrlTypePacket packet = new MismatchCtrlTypePacket(canUpdate);
						client.sendResponse("can update!", 1, 75, packet);
					}
				}
			};

			Response.ErrorListener errorListener = new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error also answers false, so the client still gets a reply.
					canUpdate = false;
					MismatchCtrlTypePacket packet = new MismatchCtrlTypePacket(canUpdate);
					client.sendResponse("can not update!", 1, 75, packet);
				}
			};

			ApiRequest apiRequest = new ApiRequest(params, sListener, errorListener);
			RequestManager.add(apiRequest, params.url.hashCode());
		}
	}

	/**
	 * 是否有可升级的新版本
	 */
	private boolean canUpdate;
	/**
	 * 最后一次请求时间
	 */
	private long lastCheckTime;
	/**
	 * app版本信息
	 */
	private UpdateInfo updateInfo;
}

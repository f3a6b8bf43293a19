/*
 * Opens an external app's detail screen by launching its boot activity with an OPEN_DETAIL action
 * and a parameter string built from the video id. It always returns true.
 */
package com.braderio.t9ikandian.thirdpartplay.playcontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.braderio.t9ikandian.thirdpartplay.entity.PlayInfo;

public class CIBNPlay extends AbsPlayControl {
	
	
	public static final String PACKAGENAME = "cn.cibntv.ott";
	
	@Override
	public boolean play(Context ctx, PlayInfo playInfo) {
		// The id is inserted without quotes, so id 123 gives {id:123}. A non-numeric id is
		// inserted as it is.
		String actionParam = String.format("{id:%s}", playInfo.getVideoId());
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(PACKAGENAME, "cn.cibntv.ott.Bootloader"));
		intent.putExtra("action", "OPEN_DETAIL");
		intent.putExtra("actionParam", actionParam);

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);

		return true;
	}

}

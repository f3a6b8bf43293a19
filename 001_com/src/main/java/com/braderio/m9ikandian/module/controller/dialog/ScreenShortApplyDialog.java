/*
 * Dialog built on BaseDialog that shows the dialog_screen_short_apply layout and closes when its
 * OK text view is tapped; initData does nothing.
 */
package com.braderio.m9ikandian.module.controller.dialog;

import android.view.View;

import com.braderio.m9ikandian.base.dialog.BaseDialog;
import com.zsdgan.fjpsghish.R;

public class ScreenShortApplyDialog extends BaseDialog {
	@Override
	protected int getLayoutId() {
		return R.layout.dialog_screen_short_apply;
	}

	@Override
	protected void initViews() {
		findView(R.id.tv_ok_screen_short_apply_dialog).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	protected void initData() {

	}

}

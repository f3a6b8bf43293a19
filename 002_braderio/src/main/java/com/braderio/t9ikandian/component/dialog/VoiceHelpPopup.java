/*
 * Popup that only supplies its layout resource to BasePopup; its view setup and listener hooks are
 * empty, so it adds no behavior of its own.
 */
package com.braderio.t9ikandian.component.dialog;

import android.content.Context;

import com.braderio.t9ikandian.R;

public class VoiceHelpPopup extends BasePopup {
    private final String tag = "VoiceHelpPpw";

    public VoiceHelpPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fl;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initListeners() {

    }
}

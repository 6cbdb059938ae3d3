/*
 * Fills in the base screen's three hooks: the main layout, the tag its log lines carry and the app
 * name as its title.
 */
package com.velbetec.speechtrainer.sp_new_client.main;

import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;

/**
 * The launcher, and the screen of the route "Main".
 */
public class SpMainUiActivity extends SpUiActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    protected String getLogTag() {
        return "SP_ST SpMainUiActivity";
    }

    @Override
    protected int getTitleResId() {
        return R.string.app_name;
    }
}

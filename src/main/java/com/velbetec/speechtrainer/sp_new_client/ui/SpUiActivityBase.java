package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import navigation.routing.core.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the layout, the title, back and the route listeners of a screen.
 */
public abstract class SpUiActivityBase extends Activity {

    private final List<Router.IntentListener> intentListeners = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract String getLogTag();

    protected int getTitleResId() {
        return 0;
    }

    /**
     * The title; the text of {@link #getTitleResId()} unless a screen builds its own.
     */
    protected String getTitleText() {
        return getTitleResId() != 0 ? getString(getTitleResId()) : null;
    }

    /**
     * The name this screen is tracked under when it shows; null tracks none.
     */
    protected String getScreenName() {
        return null;
    }

    /**
     * Flags for the intents this screen opens.
     */
    protected int getStayOnMenuFlag() {
        return 0;
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(getStayOnMenuFlag());
        super.startActivity(intent);
    }

    /**
     * Registers a listener for the intents of the routes this screen opens; call it before
     * super.onCreate. It is removed when the screen is destroyed.
     */
    protected void addIntentListener(Router.IntentListener listener) {
        intentListeners.add(listener);
        Router.getInstance().addIntentListener(listener);
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackClicked(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        String title = getTitleText();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onDestroy() {
        for (Router.IntentListener listener : intentListeners) {
            Router.getInstance().removeIntentListener(listener);
        }
        super.onDestroy();
    }
}

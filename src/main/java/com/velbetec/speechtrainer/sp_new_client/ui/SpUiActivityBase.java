package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.unit.UnitEntry;
import com.velbetec.speechtrainer.unit.UnitRepository;
import com.velbetec.speechtrainer.unit.builders.Category;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;
import navigation.routing.core.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: the layout, the title, back and the route listeners of a screen.
 */
public abstract class SpUiActivityBase extends Activity {

    /**
     * Extras keys: a screen's intent carries the unit id and the category id under these names.
     */
    public static final String KEY_UNIT_ID = "com.velbetec.speechtrainer.sp.KEY_UNIT_ID";
    public static final String KEY_CATEGORY_ID = "com.velbetec.speechtrainer.sp.KEY_CATEGORY_ID";

    /** Flow setting (boolean, default true): the screens this one opens go on top of it. */
    public static final String FLOW_STAY_ON_MENU = "stayOnMenu";
    /** Flow setting (boolean): screens animate; off when the system's animations are off. */
    public static final String FLOW_ANIMATION = "animation";

    /**
     * Kept so that onDestroy can remove from the shared Router every listener this screen added.
     */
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
        // A title resource id of 0 means no title, and onPostCreate then leaves the title as it
        // is.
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
        // Added to every intent in startActivity; 0 adds no flags.
        return 0;
    }

    /** The unit id of this screen's intent; -1 when it has none. */
    protected long getUnitId() {
        return getIntent().getLongExtra(KEY_UNIT_ID, -1);
    }

    /** The unit of this screen's intent as a menu item; null when the catalog has no such unit. */
    protected UnitEntry getUnitEntry() {
        return UnitRepository.getInstance().getUnitEntry(getUnitId());
    }

    /** The category of this screen's intent; null when the catalog has no such category. */
    protected Category getCategory() {
        return UnitRepository.getInstance().getCategory(getIntent().getLongExtra(KEY_CATEGORY_ID, -1));
    }

    /**
     * The settings of the screen flow ({@link #FLOW_STAY_ON_MENU}, {@link #FLOW_ANIMATION}). Called
     * from field initializers, before onCreate: it reads only the application.
     */
    protected Bundle getFlowSettings() {
        Bundle settings = new Bundle();
        settings.putBoolean(FLOW_STAY_ON_MENU, true);
        // A duration scale of 0 means the system's animations are off. A missing setting reads as
        // 1, which means on.
        settings.putBoolean(FLOW_ANIMATION, Settings.Global.getFloat(TrainerApplication.getInstance().getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f);
        return settings;
    }

    /** Shows the banner view with this id. */
    protected void showBanner(int id) {
        View banner = findViewById(id);
        // A layout without this view simply shows no banner.
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
        }
    }

    /** Tells that the unit's content is missing or broken; its button opens the route. */
    protected void showContentError(String route) {
        final ThreeButtonDialog dialog = ThreeButtonDialog.get(this);
        dialog.setTitle(R.string.unit_content_error);
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The listener captures route, so route must stay effectively final.
                Router.getInstance().route(route).open(SpUiActivityBase.this);
            }
        });
        dialog.show();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity this screen starts passes through here and gets the screen's flags.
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
        // The system back key goes through onBackClicked, so a screen that overrides it handles
        // both back paths.
        onBackClicked(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set right after super.onCreate; subclasses can find views only after this.
        setContentView(getLayoutId());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Read in onPostCreate, after the subclass's onCreate, so a built title can use state set
        // there.
        String title = getTitleText();
        if (title != null) {
            setTitle(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Screens with no name are not tracked.
        if (getScreenName() != null) TrainerApplication.getAnalytics().trackScreen(getScreenName());
    }

    @Override
    protected void onDestroy() {
        // Removes them from the app-wide Router before super.onDestroy, so no listener outlives
        // this screen.
        for (Router.IntentListener listener : intentListeners) {
            Router.getInstance().removeIntentListener(listener);
        }
        super.onDestroy();
    }
}

package com.velbetec.speechtrainer;

import android.app.Application;

import com.squareup.picasso.Picasso;

/**
 * The app's start: holds the app-wide singletons behind static getters.
 */
public class TrainerApplication extends Application {

    private static TrainerApplication instance;

    public static TrainerApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // A host that creates the application again in one process keeps the first Picasso.
        }
    }
}

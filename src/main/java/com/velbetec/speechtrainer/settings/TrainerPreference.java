package com.velbetec.speechtrainer.settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.AgeGroup;
import com.velbetec.speechtrainer.Gender;
import com.velbetec.speechtrainer.sp_new_client.R;

import navigation.routing.core.Router;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The app's settings, kept in its preferences.
 */
public class TrainerPreference {

    public static final String PREFERENCES_NAME = "trainer_preferences";

    private static final String KEY_GENDER = "gender";
    private static final String KEY_AGE_GROUP = "age_group";
    private static final String KEY_NATIVE_LANGUAGE = "native_language";
    /**
     * Package-private, so other classes in this package can use these keys.
     */
    static final String KEY_CONTENT_SERVER_URL = "content_server_url";
    static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_NAME = "user_name";
    static final String KEY_CONTENT_LANGUAGE = "content_language";
    /**
     * isTwoDialogsShown checks only that this key exists. The value holds "category/unit".
     */
    static final String KEY_DOUBLE_DIALOG_UNIT = "double_dialog_unit";

    public static final String ROUTE_DOWNLOAD_FOCUS = "downloadFocus";
    public static final String ROUTE_CONTACT_US = "contactUs";
    /**
     * Extra key for the contact-us subject, named within the app's package.
     */
    public static final String KEY_SUBJECT = "com.velbetec.speechtrainer.sp.KEY_SUBJECT";

    private final Context context;
    private final SharedPreferences preferences;

    public TrainerPreference(Context context) {
        this.context = context;
        // The static helpers below open this same file by PREFERENCES_NAME.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /** The user's gender; null until the user has given it. */
    public Gender getGender() {
        String name = preferences.getString(KEY_GENDER, null);
        // A stored name that matches no constant makes valueOf throw.
        return name == null ? null : Gender.valueOf(name);
    }

    public void setGender(Gender gender) {
        // gender must not be null, or name() throws.
        preferences.edit().putString(KEY_GENDER, gender.name()).apply();
    }

    /** The user's age group; null until the user has given it. */
    public AgeGroup getAgeGroup() {
        String name = preferences.getString(KEY_AGE_GROUP, null);
        return name == null ? null : AgeGroup.valueOf(name);
    }

    public void setAgeGroup(AgeGroup ageGroup) {
        preferences.edit().putString(KEY_AGE_GROUP, ageGroup.name()).apply();
    }

    /** The user's native language as a language tag ("en"); null until the user has given it. */
    public String getNativeLanguage() {
        return preferences.getString(KEY_NATIVE_LANGUAGE, null);
    }

    public void setNativeLanguage(String language) {
        preferences.edit().putString(KEY_NATIVE_LANGUAGE, language).apply();
    }

    /** The content server's address: this setting when set, else the string resource. */
    public String getContentServerUrl() {
        // Once the key is set, the resource is no longer read; only removing the key brings it
        // back.
        return preferences.getString(KEY_CONTENT_SERVER_URL, context.getString(R.string.content_server_url));
    }

    public void setContentServerUrl(String url) {
        preferences.edit().putString(KEY_CONTENT_SERVER_URL, url).apply();
    }

    /** This installation's user id, made on first use and kept. */
    public synchronized String getUserId() {
        // Synchronized so two first calls cannot create and store two different ids. apply()
        // updates memory at once, so later reads see this id.
        String id = preferences.getString(KEY_USER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, id).apply();
        }
        return id;
    }

    /** The name the user is shown under; a guest, until a sign-in gives one, goes by the user id. */
    public String getUserName() {
        // getUserId runs even when a name is stored, so a first call here also creates the id.
        return preferences.getString(KEY_USER_NAME, getUserId());
    }

    public void setUserName(String name) {
        preferences.edit().putString(KEY_USER_NAME, name).apply();
    }

    /** The language translations are shown in: the user's native language. */
    public String getTranslationLanguage() {
        // Null while the native language is unset.
        return getNativeLanguage();
    }

    /** Where the user's profile picture is kept. */
    public String getProfilePicturePath() {
        // Returns only the path. The folder exists only after prepareProfilePicture.
        return new File(new File(context.getFilesDir(), "profile"), "picture.png").getPath();
    }

    /** Makes the profile picture's folder. */
    public void prepareProfilePicture() {
        new File(getProfilePicturePath()).getParentFile().mkdirs();
    }

    /** Stores the bitmap as the user's profile picture (PNG); a write that fails is logged. */
    public void saveProfilePicture(Bitmap picture) {
        prepareProfilePicture();
        try (FileOutputStream out = new FileOutputStream(getProfilePicturePath())) {
            // The quality value 100 is ignored for PNG, which is lossless.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.error("TrainerPreference", "Cannot write the profile picture", e);
        }
    }

    /** The language of the units' content as a language tag; English unless set. */
    public String getContentLanguage() {
        return preferences.getString(KEY_CONTENT_LANGUAGE, "en");
    }

    /**
     * Records that the two download dialogs were shown, with the unit ("category/unit") the learner
     * then reached.
     */
    public static void setDoubleDialogShown(Context context, String categoryId, long unitId) {
        // Static, so any Context can call it without the settings singleton. It writes to the same
        // preferences file.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_DOUBLE_DIALOG_UNIT, categoryId + "/" + unitId).apply();
    }

    public static boolean isTwoDialogsShown(Context context) {
        // True once setDoubleDialogShown has run. Nothing in this class clears the key.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).contains(KEY_DOUBLE_DIALOG_UNIT);
    }

    /** Opens the download-focus screen, which shows the two download dialogs. */
    public static void downLoadFocusMode(Activity activity) {
        Router.getInstance().route(ROUTE_DOWNLOAD_FOCUS).open(activity);
    }

    /** Opens the contact-us screen; subject (may be null) is the message's subject line. */
    public static void openContactUs(String subject, Activity activity) {
        Bundle extras = new Bundle();
        // A null subject leaves the extra out, so the screen gets no KEY_SUBJECT.
        if (subject != null) {
            extras.putString(KEY_SUBJECT, subject);
        }
        Router.getInstance().route(ROUTE_CONTACT_US).putExtras(extras).open(activity);
    }
}

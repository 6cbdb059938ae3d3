package com.velbetec.speechtrainer.unit;

import android.content.Context;

import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;
import com.velbetec.speechtrainer.unit.builders.Category;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The unit catalog shipped with the app (assets/catalog.json): categories with their units.
 * Picture paths are relative to the content server setting
 * ({@link com.velbetec.speechtrainer.settings.TrainerPreference#getContentServerUrl()}), read
 * when the catalog is loaded. {@link UnitManager} works over this same catalog.
 */
public class UnitRepository {

    static final String CATALOG_FILE = "catalog.json";
    private static final String TAG = "SP_ST UnitRepository";

    private static UnitRepository instance;

    private final Context context;
    private final Map<Long, Category> categories = new LinkedHashMap<>();
    private final Map<Long, Unit> units = new LinkedHashMap<>();

    /** The catalog of the running application, loaded on first use. */
    public static synchronized UnitRepository getInstance() {
        TrainerApplication app = TrainerApplication.getInstance();
        // Rebuilt when the application instance changes, so the repository never keeps another
        // application's context.
        if (instance == null || instance.context != app) {
            instance = new UnitRepository(app);
        }
        return instance;
    }

    private UnitRepository(Context context) {
        this.context = context;
        // try-with-resources closes the asset stream whether reading succeeds or fails.
        try (InputStream in = context.getAssets().open(CATALOG_FILE)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Decoding waits until all bytes are gathered, so a multi-byte UTF-8 character split
            // across two buffers stays whole.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            load(new JSONObject(text.toString("UTF-8")));
        } catch (IOException | JSONException e) {
            // A missing or malformed catalog leaves whatever load added before the failure,
            // possibly nothing.
            Log.error(TAG, "Cannot read the unit catalog", e);
        }
    }

    private void load(JSONObject catalog) throws JSONException {
        // Read once per load, so a later change of this setting leaves stored picture URLs
        // unchanged.
        String server = TrainerApplication.getSettings().getContentServerUrl();
        // Example: server "<server>" and image "a.png" give "<server>/a.png"; with a trailing
        // slash, nothing is added.
        if (!server.endsWith("/")) {
            server += "/";
        }
        JSONArray categoryList = catalog.getJSONArray("categories");
        for (int i = 0; i < categoryList.length(); i++) {
            JSONObject c = categoryList.getJSONObject(i);
            // A missing required field throws JSONException, which ends the whole load at that
            // point.
            Category category = new Category(c.getLong("id"), c.getString("name"));
            JSONArray unitList = c.getJSONArray("units");
            for (int j = 0; j < unitList.length(); j++) {
                JSONObject u = unitList.getJSONObject(j);
                Unit unit = new Unit();
                unit.id = u.getLong("id");
                unit.name = u.getString("name");
                unit.type = u.getString("type");
                unit.imageUrl = server + u.getString("image");
                unit.lessonCount = u.getInt("lessons");
                // With "media" absent, mediaPath stays null, and getUnitEntry relies on that to
                // pick the entry type.
                unit.mediaPath = u.optString("media", null);
                // The entry's own JSON text, returned later by getMetadata.
                unit.metadata = u.toString();
                category.units.add(unit);
                // A repeated unit id replaces the earlier unit in this map, but both stay in their
                // categories' lists.
                units.put(unit.id, unit);
            }
            // A repeated category id replaces the earlier category but keeps the first one's place
            // in iteration order.
            categories.put(category.getId(), category);
        }
    }

    /**
     * Starts downloading the unit's archive ({@code units/<id>.zip} on the content server, in the
     * given content language) into its folder (see {@link UnitManager}); the
     * {@link com.velbetec.speechtrainer.downloadmanager.DownloaderService} tells how it goes.
     *
     * @return false when the unit is already being downloaded
     */
    public boolean downloadUnit(long unitId, long categoryId, String language) {
        String server = TrainerApplication.getSettings().getContentServerUrl();
        // Example: unit 5 in language "de" gives <server>/units/5.zip?language=de, with one slash
        // whatever the setting ends with.
        String url = server + (server.endsWith("/") ? "" : "/") + "units/" + unitId + ".zip?language=" + language;
        // categoryId is used only in this log line.
        Log.info(TAG, "Downloading unit %d of category %d from %s", unitId, categoryId, url);
        // The archive goes to the download folder, the one isDownloaded checks.
        return TrainerApplication.getDownloader().download(unitId, url, UnitManager.getInstance().getUnitFolder(unitId));
    }

    /** The unit with this id, or null. */
    public Unit getUnit(long unitId) {
        return units.get(unitId);
    }

    /** The category with this id, or null. */
    public Category getCategory(long categoryId) {
        return categories.get(categoryId);
    }

    /**
     * The unit as a menu item: a {@link UnitEntry.MediaEntry} when the catalog names a media file
     * for it, else a {@link LessonUnit}; null for an unknown id.
     */
    public UnitEntry getUnitEntry(long unitId) {
        Unit unit = getUnit(unitId);
        if (unit == null) {
            return null;
        }
        // The choice rests only on whether the catalog entry had a media field.
        return unit.mediaPath != null ? new UnitEntry.MediaEntry(unit) : new LessonUnit(unit);
    }
}

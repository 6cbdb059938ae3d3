package com.velbetec.speechtrainer.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import com.velbetec.logging.Log;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.download.DownloadListener;
import com.velbetec.speechtrainer.unit.UnitManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads units: fetches a unit's zip archive over HTTP on a background thread and unpacks it
 * into the unit's folder. A unit's folder only appears once its whole archive is unpacked. The
 * listeners are told on the main thread; a completed download also tells the
 * {@link TrainerApplication#getUnitAvailabilityNotifier() availability notifier}.
 */
public class DownloaderService {

    private static final String TAG = "SP_ST DownloaderService";

    /** Percent fetched, by the id of each unit being downloaded. */
    private static final Map<Long, Integer> progress = new ConcurrentHashMap<>();
    /**
     * Static, so it is shared by every DownloaderService. addListener skips a listener that is
     * already present.
     */
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Every listener call is posted here, so it runs on the main thread whatever thread fetch runs
     * on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isDownloading(long id) {
        return progress.containsKey(id);
    }

    /** Percent fetched of a download in progress; 0 when there is none. */
    public static int getProgress(long id) {
        Integer percent = progress.get(id);
        return percent == null ? 0 : percent;
    }

    public static void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts downloading the archive at url into folder.
     *
     * @return false when this unit is already being downloaded
     */
    public boolean download(long id, String url, File folder) {
        // putIfAbsent claims the id atomically, so two calls for one unit start only one thread.
        // Progress starts at 0.
        if (progress.putIfAbsent(id, 0) != null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(id, url, folder);
            }
        }, "unit-download-" + id).start();
        return true;
    }

    private void fetch(long id, String url, File folder) {
        File parent = folder.getParentFile();
        // Both work files sit beside the unit folder, e.g. units/7 uses units/7.zip.part and
        // units/7.unpack. This keeps the final rename within one directory.
        File archive = new File(parent, folder.getName() + ".zip.part");
        File unpacked = new File(parent, folder.getName() + ".unpack");
        try {
            parent.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200 fails the download.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                // -1 when the server sends no length. Then only the final 100 is reported.
                long length = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(archive)) {
                    byte[] buffer = new byte[8192];
                    long read = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        read += n;
                        if (length > 0) {
                            // Capped at 99, so 100 is only sent after unpacking. For example,
                            // 4,000 of 10,000 bytes gives 40.
                            report(id, (int) Math.min(99, read * 100 / length));
                        }
                    }
                }
            } finally {
                connection.disconnect();
            }
            // Removes an unpacked folder left by an earlier failed attempt.
            UnitManager.delete(unpacked);
            unzip(archive, unpacked);
            // The old folder is deleted only after the new content is fully unpacked, and the
            // rename then puts the new one in its place.
            UnitManager.delete(folder);
            if (!unpacked.renameTo(folder)) {
                throw new IOException("Cannot move the unit into " + folder);
            }
            // Posted ahead of the completion runnable, so listeners get 100 first.
            report(id, 100);
            // Removed before completion is posted, so listeners already see isDownloading false
            // and may start the download again.
            progress.remove(id);
            Log.info(TAG, "Unit %d downloaded into %s", id, folder);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onDownloadComplete(id);
                    }
                    // Runs after the download listeners, on the main thread that
                    // notifyAvailabilityChanged expects.
                    TrainerApplication.getUnitAvailabilityNotifier().notifyAvailabilityChanged(true);
                }
            });
        } catch (IOException | RuntimeException e) {
            // Catching RuntimeException too means any failure frees the id and reaches
            // onDownloadFailed. Passing e last makes Log append its stack trace.
            Log.error(TAG, "Unit %d download from %s failed", id, url, e);
            UnitManager.delete(unpacked);
            progress.remove(id);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onDownloadFailed(id, e);
                    }
                }
            });
        } finally {
            // The partial archive is removed on success and on failure alike.
            archive.delete();
        }
    }

    /** Records and tells a new percentage. */
    private void report(long id, int percent) {
        // Posts only when the percent changes, so many reads at 40 give one call.
        Integer last = progress.put(id, percent);
        if (last == null || last != percent) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        listener.onDownloadProgress(id, percent);
                    }
                }
            });
        }
    }

    /**
     * Folders are created for directory entries and as parents of files.
     */
    private static void unzip(File archive, File folder) throws IOException {
        folder.mkdirs();
        try (ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(archive))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    // zip.read stops at the end of the current entry, so each file gets only its
                    // own bytes.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }
}

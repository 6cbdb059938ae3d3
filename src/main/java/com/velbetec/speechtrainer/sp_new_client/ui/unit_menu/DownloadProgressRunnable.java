package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.view.View;

import com.velbetec.speechtrainer.sp_new_client.R;

/**
 * The menu's progressRunnable: shows the download progress, and once the unit is downloaded its
 * colour image and its tiles. Until then it runs again every delayMillis on the activity's
 * handler, while the menu waits for the download.
 */
class DownloadProgressRunnable implements Runnable {
    final SpUnitMenuMaterialUiActivity activity;

    DownloadProgressRunnable(SpUnitMenuMaterialUiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Progress callbacks call run() directly; only one repeat stays queued.
        activity.handler.removeCallbacks(this);
        // Cleared on each run and set again only when a repeat is posted, so it marks a pending
        // repeat.
        activity.threadRunning = false;
        if (activity.downloaded) {
            activity.downloadProgressText.setVisibility(View.GONE);
            if (activity.bitmap != null) {
                activity.previewImage.setImageBitmap(activity.bitmap);
            }
            activity.tilesLayout.setVisibility(View.VISIBLE);
            activity.findViewById(R.id.quiz_info).setVisibility(View.VISIBLE);
            // Runs once, when the download is done; the return stops any further repeats.
            activity.startUnitMenu();
            activity.playLockedTileAnimation();
            return;
        }
        activity.downloadProgressText.setVisibility(View.VISIBLE);
        activity.downloadProgressText.setText(activity.getString(R.string.unit_download_progress, activity.downloadProgress));
        // Without waitingForDownload the progress is shown once and nothing repeats.
        if (activity.waitingForDownload) {
            activity.threadRunning = true;
            activity.handler.postDelayed(this, activity.delayMillis);
        }
    }
}

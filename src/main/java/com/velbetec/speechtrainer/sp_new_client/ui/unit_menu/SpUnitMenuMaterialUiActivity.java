/*
 * Unit menu screen that shows a unit's preview image and up to nine lesson tiles, and drives the
 * unit's download when it is not yet on the device. onCreate resolves the unit and category from
 * the intent, requests a download or shows the license-expired dialog, and registers for download
 * callbacks. onStart computes the completed and unlocked levels only for a downloaded unit.
 * onResume re-reads the download state and chooses a grayscale, downloading or normal preview. The
 * downloaded, downloading and needsDownload flags are shared by these methods and the download
 * callbacks; progress is handed to progressRunnable, and playLockedTileAnimation builds the tiles
 * and shakes the next step.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.download.DownloadListener;
import com.velbetec.speechtrainer.downloadmanager.DownloaderService;
import com.velbetec.speechtrainer.media.MediaFile;
import com.velbetec.speechtrainer.progress.ProgressState;
import com.velbetec.speechtrainer.progress.ProgressTracker;
import com.velbetec.speechtrainer.settings.TrainerPreference;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.logic.lessons.LessonUtils;
import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;
import com.velbetec.speechtrainer.sp_new_client.ui.QuizButtonHelper;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomButton;
import com.velbetec.speechtrainer.unit.Unit;
import com.velbetec.speechtrainer.unit.UnitEntry;
import com.velbetec.speechtrainer.unit.UnitMedia;
import com.velbetec.speechtrainer.unit.UnitRepository;
import com.velbetec.speechtrainer.unit.builders.Category;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import lib.dialogs.material.alert.custom.ThreeButtonDialog;
import analytics.event.EventAction;
import com.velbetec.logging.Log;
import navigation.routing.core.Router;

import java.io.File;
import java.util.Locale;

public class SpUnitMenuMaterialUiActivity extends SpUiActivityBase implements DownloadListener {

    ImageView previewImage;
    /**
     * Enabled flag per tile index 0 to 8, rebuilt by setupTiles; tile c is enabled when c is at
     * most level + 1.
     */
    protected boolean[] tileEnabled;
    /**
     * Colour copy of the preview image, written by BlackAndWhiteTransformation or
     * BitmapLoadCallback; null before loading and after a failed load.
     */
    Bitmap bitmap = null;
    Bitmap blackAndWhiteBitmap;
    protected String categoryType;
    /**
     * Index of the last completed lesson from the progress tracker, capped at unlockedLevel for
     * lesson units.
     */
    private int level;
    private long unitId;
    private Router.IntentListener quizIntroListener = new QuizIntroIntentListener(this);
    private TextView nameView;
    private CustomButton quizButton;
    protected TableLayout tilesLayout;
    QuizButtonHelper unitMenuHelper;
    protected String unitIdText;
    private Unit unit;
    private Category category;
    boolean downloaded;
    boolean downloading;
    private boolean needsDownload;
    private UnitEntry unitItem;
    /**
     * Last lesson index of a lesson unit; tiles with a higher index are hidden.
     */
    private int unlockedLevel;
    UnitFlowConfig flowConfig = new UnitFlowConfig(getFlowSettings());
    TextView downloadProgressText;
    /**
     * Strong reference to the Picasso target for the undownloaded-unit image, also stored in the
     * preview image's tag.
     */
    private Target bitmapCallback;
    /**
     * True while onResume has found the unit not yet downloaded; cleared in onPause and by
     * playLockedTileAnimation.
     */
    boolean waitingForDownload = false;
    /**
     * Highest download progress reported so far; it never decreases.
     */
    int downloadProgress = 0;
    /**
     * Progress read from DownloaderService in onResume while a download is running, for
     * DownloadingImageTransformation.
     */
    int downloadPercent = 0;
    Handler handler = new Handler();
    int delayMillis = 300;
    boolean threadRunning = false;
    Thread loaderThread;

    Runnable progressRunnable = new DownloadProgressRunnable(this);

    /**
     * The dialog ignores touches outside it; every one of its three buttons dismisses it and
     * finishes this activity, after offering purchase, doing nothing more, or opening contact.
     */
    private void showLicenseExpiredDialog() {
        ThreeButtonDialog dialog = ThreeButtonDialog.get(this);
        dialog.setTitleText(getString(R.string.license_expired_status));
        dialog.setMessageText(getString(R.string.license_expired));
        dialog.setPositiveText(getString(R.string.renew));
        dialog.setPositiveListener(new RenewClickListener(this));
        dialog.setNegativeText(getString(R.string.cancel));
        dialog.setNegativeListener(new CancelClickListener(this));
        dialog.setNeutralText(getString(R.string.talk_to_us));
        dialog.setNeutralListener(new TalkToUsClickListener(this));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Needs unit and category loaded by loadUnitFromIntent; the download uses the app's current
     * content language.
     */
    private void requestUnitDownload() {
        UnitRepository.getInstance().downloadUnit(unit.id, category.getId(), TrainerApplication.getSettings().getContentLanguage());
    }

    /**
     * Sets the tile background's drawable level from the lesson score rounded up, so a score of
     * 2.1 gives level 3. Only enabled tiles with index at most level + 1 are changed.
     */
    private void setTileLevel(int i, View tile) {
        if (tile.isEnabled() && i <= (level + 1)) {
            double score = TrainerApplication.getProgressTracker().getLessonScore(unitItem.unit, i);
            int scoreLevel = (int) Math.ceil(score);
            Drawable background = tile.getBackground();
            background.setLevel(scoreLevel);
        }
    }

    @Override
    protected String getTitleText() {
        // Category name plus the unit's 1-based position in it: a unit at index 2 gives "<name> 3
        // Level Menu". Needs category and unit already loaded.
        String title = category.getName();
        int levelNumber = category.indexOf(unit) + 1;
        return String.format(Locale.US, "%s %d Level Menu", title, levelNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unit_menu_layout;
    }

    @Override
    protected String getLogTag() {
        return "SP_ST SpUnitMenuMaterialUiActivity";
    }

    @Override
    protected int getStayOnMenuFlag() {
        return flowConfig.stayOnUnitMenuScreenFlag();
    }

    /**
     * Ids missing from the intent become -1 before lookup. quizButton must already be bound, since
     * the helper receives it. The three download flags come from the repository and
     * DownloaderService: a unit that is neither downloaded nor downloading needs a download.
     */
    protected void loadUnitFromIntent() {
        long unitId = getIntent().getLongExtra("com.velbetec.speechtrainer.sp.KEY_UNIT_ID", -1);
        long categoryId = getIntent().getLongExtra("com.velbetec.speechtrainer.sp.KEY_CATEGORY_ID", -1);
        unit = UnitRepository.getInstance().getUnit(unitId);
        unitMenuHelper = new QuizButtonHelper(unit, quizButton);
        category = UnitRepository.getInstance().getCategory(categoryId);

        downloaded = unit.isDownloaded();
        downloading = DownloaderService.isDownloading(unit.id);
        needsDownload = (!downloaded && !downloading);
        Log.debug("SP_ST SpUnitMenuMaterialUiActivity", "Class flags - downloaded: %s, in download process - %s, need to be downloaded - %s",
                       String.valueOf(downloaded), String.valueOf(downloading), String.valueOf(needsDownload));

        // An undownloaded unit with a valid license starts its download, shows the bottom banner
        // and preloads the image; an expired license shows the dialog whether or not the unit is
        // downloaded.
        if (!downloaded) {
            if (!TrainerApplication.getLicenseManager().isLicenseExpired()) {
                requestUnitDownload();
                showBanner(R.id.bottomBannerViewX);
                bitmapCallback = new BitmapLoadCallback(SpUnitMenuMaterialUiActivity.this);
                Picasso.get().load(unit.imageUrl).into(bitmapCallback);
                // The tag keeps the target reachable for as long as the view exists, so Picasso's
                // weak reference can deliver the bitmap.
                previewImage.setTag(bitmapCallback);
            } else {
                showLicenseExpiredDialog();
            }
        } else {
            if (!TrainerApplication.getLicenseManager().isLicenseExpired()) {
            } else {
                showLicenseExpiredDialog();
            }
        }
    }

    /**
     * Walks the tiles tagged "0" to "8" in tilesLayout; each tag must exist. For level 2 and
     * unlockedLevel 5, tiles 0 to 5 are shown and 0 to 3 are enabled. Tile 0 gets no score tint,
     * and every tile gets a click listener, enabled or not.
     */
    protected void setupTiles() {
        tileEnabled = new boolean[9];
        for (int c = 0; c < 9; c++) {
            Button tile = tilesLayout.findViewWithTag(String.valueOf(c));
            tile.setVisibility(c <= unlockedLevel ? View.VISIBLE : View.GONE);
            tile.setEnabled(c <= level + 1);
            tileEnabled[c] = c <= (level + 1);
            if (c > 0) {
                setTileLevel(c, tile);
            }

            bindTileClick(c, tile);
        }
    }

    /**
     * Must run before loadUnitFromIntent, which uses quizButton and previewImage.
     */
    protected void bindViews() {
        previewImage       = (ImageView)       findViewById(R.id.unit_preview_image);
        nameView           = (TextView)        findViewById(R.id.unit_name);
        quizButton         = (CustomButton)    findViewById(R.id.quiz_info);
        tilesLayout        = (TableLayout)     findViewById(R.id.unit_tiles);
        downloadProgressText = (TextView) findViewById(R.id.unit_download_progress_text);
    }

    /**
     * Hides the banner, rebuilds the tiles, records in preferences that the double dialog was
     * shown for this unit and clears the pending progress result before the quiz button shows
     * unlockedLevel + 1.
     */
    protected void playLockedTileAnimation() {
        waitingForDownload = false;
        findViewById(R.id.bottomBannerViewX).setVisibility(View.GONE);
        setupTiles();
        TrainerPreference.setDoubleDialogShown(getApplicationContext(), category.getId().toString(), unit.id);
        ProgressState.pendingResult = null;

        quizButton.setText(String.valueOf(unlockedLevel + 1));
        unitMenuHelper.update();

        // Guidance is only shown when the unit's media file is present
        boolean validate = true;
        UnitEntry unitItem = this.unitItem;
        Unit unit = unitItem.unit;
        // For media entries the media object and the file behind its external or internal URI must
        // exist; otherwise the catalog content error is shown and no animation plays.
        if (unitItem instanceof UnitEntry.MediaEntry) {
            UnitMedia media = ((UnitEntry.MediaEntry) unitItem).getMedia();
            if (media != null) {
                MediaFile video = media.file;
                Uri videoPath = video.isExternal ? video.externalUri : video.internalUri;
                File file = new File(videoPath.getPath());
                if (!file.exists()) {
                    showContentError("catalog");
                    validate = false;
                }
            } else {
                showContentError("catalog");
                validate = false;
            }
        }

        View viewToAnimate = null;

        // A completed unit without a quiz result shakes the quiz button; otherwise the tile after
        // the last completed lesson shakes, so last completed 3 shakes tile "4". Past the last
        // tile, findViewWithTag returns null and nothing animates.
        if (validate) {
            ProgressTracker tileLevelProvider = TrainerApplication.getProgressTracker();
            if (tileLevelProvider.isUnitCompleted(unit)) {
                if (tileLevelProvider.getQuizResult(unit)==null)
                    viewToAnimate = findViewById(R.id.quiz_info);
            } else {
                int tileLevel = tileLevelProvider.getLastCompletedLesson(unit);
                viewToAnimate = tilesLayout.findViewWithTag(String.valueOf(tileLevel + 1));
            }
            if (viewToAnimate != null && flowConfig.isAnimationEnabled()) {
                viewToAnimate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_horizontal));
            }
        }

        // Consumes the one-shot DOUBLE_DIALOG extra so a later pass over the intent does not see
        // it.
        if (getIntent().getBooleanExtra("DOUBLE_DIALOG", false)) {
            getIntent().removeExtra("DOUBLE_DIALOG");
        }
    }

    /**
     * Fetches the unit entry by unitId only if none is held yet. level becomes the last completed
     * lesson; for lesson units unlockedLevel becomes the last lesson index and caps level. A null
     * entry leaves both unchanged.
     */
    protected void startUnitMenu() {
        Log.info("SP_ST SpUnitMenuMaterialUiActivity", "Starting unit menu");
        ProgressTracker tileLevels = TrainerApplication.getProgressTracker();
        if (unitItem == null) {
            unitItem = UnitRepository.getInstance().getUnitEntry(unitId);
        }
        UnitEntry unitItem = this.unitItem;
        if (unitItem != null) {
            Unit unit = unitItem.unit;
            unitIdText = String.valueOf(unit.id);
            level = tileLevels.getLastCompletedLesson(unit);

            if (this.unitItem instanceof LessonUnit) {
                unlockedLevel = LessonUtils.getLastLessonIndex((LessonUnit) this.unitItem);
                if (unlockedLevel < level) {
                    level = unlockedLevel;
                }
            }
        }
    }

    /**
     * The cast throws for an entry that is not a LessonUnit, so the tiles need a lesson unit.
     */
    protected void bindTileClick(final int c, final View tile) {
        final LessonUnit lessonItem = (LessonUnit) unitItem;
        tile.setOnClickListener(new MaterialTileClickListener(this, c, lessonItem));
    }

    /**
     * Only the flags change here; tiles and levels are set up elsewhere.
     */
    @Override
    public void onDownloadComplete(long id) {
        downloaded = true;
        downloading = false;
        needsDownload = false;
    }

    @Override
    public void onDownloadProgress(long id, int progress) {
        // Keeps the maximum, so a report of 30 after 40 leaves 40.
        if (downloadProgress < progress) {
            downloadProgress = progress;
        }
        if (loaderThread == null) {
            loaderThread = new Thread(progressRunnable);
        }
        if (!loaderThread.isAlive()) {
            loaderThread.run();
        }
    }

    /**
     * Flags return to needing a download, and a dialog titled with the error offers the default
     * route; if showing it throws, the default screen opens directly.
     */
    @Override
    public void onDownloadFailed(long id, Exception caughtException) {
        downloaded = false;
        downloading = false;
        needsDownload = true;

        ThreeButtonDialog dialog = ThreeButtonDialog.get(this);
        dialog.setPositiveListener(new DownloadErrorClickListener(this));
        dialog.setTitle(R.string.unit_download_error_message);
        try {
            dialog.show();
        } catch (Exception e) {
            Router.getInstance().openDefault(this);
        }
    }

    /**
     * Needs unitItem to be set, since its unit name goes into the navigation event.
     */
    @Override
    public void onBackClicked(View view) {
        TrainerApplication.getAnalytics().trackNavigationEvent(
           EventAction.NavigationClickBackLesson, 
           this.unitItem.unit.name, 
           null
        );
        super.onBackClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base class is created.
        addIntentListener(quizIntroListener);

        super.onCreate(savedInstanceState);

        Intent intent              = getIntent();
        unitItem                   = getUnitEntry();
        // Taken from the resolved entry, or from the base class when no entry exists.
        this.unitId                = (null != unitItem) ? unitItem.unit.id : getUnitId();

        if (intent!=null && intent.getExtras()!=null) {
            categoryType           = intent.getExtras().getString("com.velbetec.speechtrainer.sp.KEY_CATEGORY_TYPE");
        }

        // Download callbacks are registered only once both dialogs have been shown; until then
        // download focus mode is entered instead.
        if (TrainerPreference.isTwoDialogsShown(getApplicationContext())) {
            DownloaderService.addListener(this);
        } else {
            TrainerPreference.downLoadFocusMode(this);
        }

        // Order matters: the views must exist before loadUnitFromIntent uses them.
        bindViews();
        loadUnitFromIntent();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed in onPause and added again in onResume, which also re-reads the
        // download state for what ended while paused.
        waitingForDownload = false;
        if (TrainerApplication.getDownloader() != null) {
            DownloaderService.removeListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (TrainerPreference.isTwoDialogsShown(getApplicationContext())) {
            DownloaderService.addListener(this);
        }

        // The state is read again because a download may have finished or failed while the screen
        // was not listening.
        downloaded      = unit.isDownloaded();
        downloading     = DownloaderService.isDownloading(unit.id);
        needsDownload = (!downloaded && !downloading);

        nameView.setText(unit.name);
        previewImage.setImageBitmap(null);
        RequestCreator creator;
        // A unit needing a download gets a grayscale preview. For a running download the cached
        // image is invalidated, so DownloadingImageTransformation runs again with the current
        // downloadPercent instead of a cached result being reused.
        if (needsDownload) {
            waitingForDownload = true;
            creator = Picasso.get().load(unit.imageUrl);
            creator.transform(new BlackAndWhiteTransformation(this));
        } else if (downloaded) {
            creator = Picasso.get().load(unit.imageUrl);
            creator.placeholder(R.drawable.unit_missing_image);
            creator.into(previewImage);
            downloadProgressText.setVisibility(View.GONE);
            // As on completion: the download may have ended while this screen was away, before
            // its tiles and levels were set up.
            progressRunnable.run();
            return;
        } else if (downloading) {
            waitingForDownload = true;
            downloadPercent = DownloaderService.getProgress(unitId);
            Picasso.get().invalidate(unit.imageUrl);
            creator = Picasso.get().load(unit.imageUrl);
            creator.transform(new DownloadingImageTransformation(this));
        } else {
            return;
        }
        creator.placeholder(R.drawable.unit_missing_image);
        creator.into(previewImage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Levels are computed only for a downloaded unit; otherwise the tiles and quiz button are
        // hidden.
        if (downloaded) {
            startUnitMenu();
        } else {
            tilesLayout.setVisibility(View.INVISIBLE);
            quizButton.setVisibility(View.INVISIBLE);
        }
    }
}

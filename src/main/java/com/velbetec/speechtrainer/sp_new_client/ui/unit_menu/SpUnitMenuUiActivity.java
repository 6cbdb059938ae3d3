/*
 * Unit menu screen for a unit that is already available: shows the preview, name, quiz button and
 * up to nine lesson tiles, and shakes the next step to take. onCreate registers with the unit
 * availability notifier, which onDestroy removes, and binds the quiz button; onStart computes
 * level and unlockedLevel and creates the quiz helper; onResume builds the tiles and preview. When
 * the notifier reports the unit available, progress is read again and tiles and quiz button are
 * redrawn. Unit and category always come from the base class getters.
 */
package com.velbetec.speechtrainer.sp_new_client.ui.unit_menu;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.content.UnitAvailabilityNotifier;
import com.velbetec.speechtrainer.media.MediaFile;
import com.velbetec.speechtrainer.progress.ProgressState;
import com.velbetec.speechtrainer.progress.ProgressTracker;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.logic.lessons.LessonUtils;
import com.velbetec.speechtrainer.sp_new_client.model.LessonUnit;
import com.velbetec.speechtrainer.sp_new_client.ui.QuizButtonHelper;
import com.velbetec.speechtrainer.sp_new_client.ui.SpUiActivityBase;
import com.velbetec.speechtrainer.unit.Unit;
import com.velbetec.speechtrainer.unit.UnitEntry;
import com.velbetec.speechtrainer.unit.UnitMedia;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import analytics.event.EventAction;
import com.velbetec.logging.Log;
import navigation.routing.core.Router;

import java.io.File;
import java.util.Locale;

public class SpUnitMenuUiActivity extends SpUiActivityBase implements UnitAvailabilityNotifier.Listener {

    /**
     * Enabled flag per tile index 0 to 8, rebuilt by setupTiles; tile c is enabled when c is at
     * most level + 1.
     */
    protected boolean[] tileEnabled;
    protected String categoryType;
    /**
     * Last completed lesson index, capped at unlockedLevel for lesson units.
     */
    private int level;
    private Router.IntentListener quizIntroListener = new QuizIntroIntentListener(this);
    private Button quizButton;
    protected TableLayout tilesLayout;
    private QuizButtonHelper unitMenuHelper;
    protected String unitIdText;
    private int unlockedLevel;
    UnitFlowConfig flowConfig = new UnitFlowConfig(getFlowSettings());

    /**
     * Sets the background drawable level to the lesson score rounded up, so 1.4 gives level 2;
     * only enabled tiles with index at most level + 1 change.
     */
    private void setTileLevel(int i, View tile) {
        if (tile.isEnabled() && i <= (level + 1)) {
            double score = TrainerApplication.getProgressTracker().getLessonScore(getUnitEntry().unit, i);
            int scoreLevel = (int) Math.ceil(score);
            Drawable background = tile.getBackground();
            background.setLevel(scoreLevel);
        }
    }

    @Override
    protected String getTitleText() {
        // Category name plus the unit's 1-based position: index 0 gives "<name> 1 Level Menu".
        String title = getCategory().getName();
        int levelNumber = getCategory().indexOf(getUnitEntry().unit) + 1;
        return String.format(Locale.US, "%s %d Level Menu", title, levelNumber);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.unit_menu_layout;
    }

    @Override
    protected String getLogTag() {
        return "SP_ST SpUnitMenuUiActivity";
    }

    @Override
    protected int getStayOnMenuFlag() {
        return flowConfig.stayOnUnitMenuScreenFlag();
    }

    /**
     * Needs tilesLayout, level and unlockedLevel from onStart. For level 0 and unlockedLevel 3,
     * tiles 0 to 3 are visible and 0 to 1 enabled; tiles tagged "0" to "8" must all exist.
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
     * The cast throws unless the entry is a LessonUnit.
     */
    protected void bindTileClick(final int c, final View tile) {
        final LessonUnit lessonItem = (LessonUnit) getUnitEntry();
        tile.setOnClickListener(new MaterialTileClickListener(this, c, lessonItem));
    }

    /**
     * Re-reads progress only when the unit becomes available, and redraws the tiles and quiz
     * button. unlockedLevel is not recomputed here, but level is clamped to it as in onStart.
     */
    @Override
    public void onUnitAvailabilityChanged(boolean available) {
        if (available) {
            ProgressTracker tileLevels = TrainerApplication.getProgressTracker();
            level = tileLevels.getLastCompletedLesson(getUnitEntry().unit);
            if (getUnitEntry() instanceof LessonUnit && unlockedLevel < level) {
                level = unlockedLevel;
            }
            setupTiles();
            unitMenuHelper.update();
        }
    }

    @Override
    public void onBackClicked(View view) {
        TrainerApplication.getAnalytics().trackNavigationEvent(
           EventAction.NavigationClickBackLesson, 
           this.getUnitEntry().unit.name, 
           null
        );
        super.onBackClicked(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before the base class is created.
        addIntentListener(quizIntroListener);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent!=null && intent.getExtras()!=null) {
            categoryType = intent.getExtras().getString("com.velbetec.speechtrainer.sp.KEY_CATEGORY_TYPE");
        }

        // Paired with removal in onDestroy so the notifier holds no finished activity.
        TrainerApplication.getUnitAvailabilityNotifier().addListener(this);
        // Bound here because onStart hands this button to the quiz helper.
        quizButton = (Button) findViewById(R.id.quiz_info);
    }

    @Override
    protected void onDestroy() {
        TrainerApplication.getUnitAvailabilityNotifier().removeListener(this);
        super.onDestroy();
    }

    /**
     * Relies on onStart having set tilesLayout, the levels and unitMenuHelper, which Android runs
     * before onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setupTiles();

        ProgressState.pendingResult = null;
        ImageView previewImage = (ImageView) findViewById(R.id.unit_preview_image);
        TextView nameView = (TextView) findViewById(R.id.unit_name);

        UnitEntry item = getUnitEntry();
        Picasso picasso = Picasso.get();
        RequestCreator creator = picasso.load(item.unit.imageUrl);
        creator.placeholder(R.drawable.unit_missing_image);
        creator.into(previewImage);

        nameView.setText(item.unit.name);
        unitMenuHelper.update();

        UnitMedia media = null;
        Unit unit = getUnitEntry().unit;
        // Guidance is only shown when the unit's media file is present
        boolean validate = true;
        // For media entries the file at the external or internal URI must exist; otherwise the
        // catalog content error is shown and no animation plays.
        if (getUnitEntry() instanceof UnitEntry.MediaEntry) {
            media = ((UnitEntry.MediaEntry) getUnitEntry()).getMedia();
            MediaFile video = media.file;
            Uri videoPath = video.isExternal ? video.externalUri : video.internalUri;
            File file = new File(videoPath.getPath());
            if (!file.exists()) {
                showContentError("catalog");
                validate = false;
            }
        }

        View viewToAnimate = null;

        if (validate) {
            ProgressTracker tileLevelProvider = TrainerApplication.getProgressTracker();
            // The quiz button shakes only for a completed unit with no quiz result whose quiz the
            // helper reports enabled; otherwise the tile after the last completed lesson shakes,
            // and a missing tag gives null and no animation.
            if (tileLevelProvider.isUnitCompleted(unit)) {
                if (tileLevelProvider.getQuizResult(unit)==null) {
                    if (unitMenuHelper.isQuizEnabled()) {
                        viewToAnimate = quizButton;
                    }
                }
            } else {
                int tileLevel = tileLevelProvider.getLastCompletedLesson(unit);
                viewToAnimate = tilesLayout.findViewWithTag(String.valueOf(tileLevel + 1));
            }
            if (viewToAnimate != null && flowConfig.isAnimationEnabled()) {
                viewToAnimate.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake_horizontal));
            }
        }

        // Consumes the one-shot DOUBLE_DIALOG extra.
        if (getIntent().getBooleanExtra("DOUBLE_DIALOG",false)) {
            getIntent().removeExtra("DOUBLE_DIALOG");
        }
    }

    @Override
    protected void onStart() {
        // Runs on every start, so levels and the quiz helper are rebuilt each time the screen
        // comes back. A non-lesson entry keeps unlockedLevel at 0, which leaves only tile 0
        // visible.
        super.onStart();
        Log.info("SP_ST SpUnitMenuUiActivity", "Starting unit menu");
        tilesLayout = (TableLayout) findViewById(R.id.unit_tiles);
        ProgressTracker tileLevels = TrainerApplication.getProgressTracker();
        Unit unit = getUnitEntry().unit;
        unitMenuHelper = new QuizButtonHelper(unit,quizButton);
        unitIdText = String.valueOf(unit.id);
        level = tileLevels.getLastCompletedLesson(unit);

        if (getUnitEntry() instanceof LessonUnit) {
            unlockedLevel = LessonUtils.getLastLessonIndex((LessonUnit) getUnitEntry());
            if (unlockedLevel < level) {
                level = unlockedLevel;
            }
        }
    }
}

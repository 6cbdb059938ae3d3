/*
 * Shows the learner's profile screen: picture, name, a sign-in or shop button, an edit form for
 * registering with a name and password, and five statistics that count up on screen. The lifecycle
 * drives the flow. onCreate binds views; onStart loads targets through loadStats and starts each
 * counter; onResume reads account and Facebook state through setupViews, wires the buttons and
 * starts a pulse that repeats every three seconds; onPause stops the pulse and all counters.
 * Counters and pulse are Runnables reposted through Handlers, sharing progress and target fields,
 * and computeCoverage leaves the unit list in courseIds for the sentence and star counts. Picking
 * a photo goes through a chooser, then a square crop, and the returned bitmap is saved and shown
 * rounded.
 */
package com.velbetec.speechtrainer.sp_new_client.ui;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import analytics.event.EventAction;
import com.velbetec.lms.client.LmsException;
import com.velbetec.lms.client.model.LoginResult;
import com.velbetec.logging.Log;
import com.velbetec.payments.BillingServiceProvider;
import com.velbetec.speechtrainer.TrainerApplication;
import com.velbetec.speechtrainer.account.AccountInfo.AccountType;
import com.velbetec.speechtrainer.progress.StatisticsManager.ProgressStats;
import com.velbetec.speechtrainer.sp_new_client.R;
import com.velbetec.speechtrainer.sp_new_client.SpTrainerApplication;
import com.velbetec.speechtrainer.sp_new_client.facebook.FacebookHelper;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.BitmapUtils;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.DialogUtils;
import com.velbetec.speechtrainer.sp_new_client.ui.utilities.ScoreUtils;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomButton;
import com.velbetec.speechtrainer.sp_new_client.ui.views.CustomTextView;
import com.velbetec.speechtrainer.sp_new_client.utils.AppUtils;
import com.velbetec.speechtrainer.unit.builders.Category;
import com.velbetec.speechtrainer.unit.LearningUnit;
import com.velbetec.speechtrainer.unit.UnitManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import navigation.routing.core.Router;
import org.xml.sax.SAXException;

public class SpUserProfileUiActivity extends SpUiActivityBase
{
    /**
     * One constant per animated statistic; onStart and onPause loop over values(), and each kind
     * has its own thread field, Runnable, Handler and progress value, so a new kind needs a case
     * in both startCounter and stopCounter.
     */
    private enum StatKind {
        SPEAKING,
        QUIZ,
        COVERAGE,
        SENTENCES_SPOKEN,
        STARS_EARNED
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_profile_layout;
    }

    @Override
    protected String getLogTag() { return "SP_SpUserProfileUiActivity"; }

    @Override
    protected String getScreenName() { return "User Profile"; }

    /**
     * Path of the stored profile picture taken from settings; photoExists records whether that
     * file was on disk when setupViews last ran.
     */
    private File photoFile;
    private Uri photoUri;
    private boolean photoExists;
    private boolean loggedIn;
    private boolean facebookLinked;
    private Animation growAnimation;
    private Animation shakeAnimation;
    private boolean animating;
    private boolean subscriptionUser;
    private String courseIds;
    private boolean registering;
    private Handler pulseHandler;
    /**
     * borderSize is in pixels and becomes the padding that frames a shown picture; pictureSize is
     * the picture dimension divided by screen density, which is its dp value truncated to int.
     */
    private int borderSize;
    private int pictureSize;

    /**
     * True only when a saved photo exists, pictureSize is positive and no Facebook session user is
     * present; recomputed on each onResume.
     */
    boolean showPhoto;

    protected Button signInOrShopButton;
    protected CustomTextView userNameText;
    protected EditText passwordEdit;
    protected EditText nameEdit;
    protected ImageView sideImage;
    protected LinearLayout detailsLayout;
    protected LinearLayout editDetailsLayout;
    protected ImageView speakingGradeImage;
    protected CustomTextView speakingGradeText;
    protected ImageView quizGradeImage;
    protected CustomTextView quizGradeText;
    protected ImageView coverageImage;
    protected CustomTextView coverageText;
    protected CustomTextView sentencesText;
    protected CustomTextView starsText;
    protected CustomButton signInButton;
    protected Button cancelButton;
    protected Button saveButton;
    protected ImageView pictureImage;
    protected ImageView facebookImage;
    protected ImageView handImage;

    /**
     * Request codes told apart in onActivityResult: 100 answers the chooser from pickPhoto, 200
     * answers the crop from startCrop.
     */
    private final int pickRequestCode = 100;
    private final int cropRequestCode = 200;
    private final String dataExtraKey = "data";

    private Integer starsTotal = 0;
    private Integer sentencesTotal = 0;
    protected boolean animateEnabled = true;
    /**
     * Both delays are milliseconds for Handler.postDelayed: the pulse repeats every 3 s, and each
     * counter advances one step every 40 ms.
     */
    private final int refreshDelay = 3000;
    private final int stepDelay = 40;

    /**
     * Chooses which of the two detail layouts updateEditMode shows; set by the name, cancel and
     * sign-in flows.
     */
    private boolean editMode;

    /**
     * Reposts itself after refreshDelay on every run, so once startPulse calls it, it repeats
     * until stopPulse removes it from pulseHandler. onResume sets animating to false, and in that
     * state each run only grows the sign-in button, and only while logged in.
     */
    Runnable pulseRunnable = new Runnable() {
        @Override
        public void run() {
            if (animating) {
                int visibility = View.INVISIBLE;
                // The hand is shown only to a logged-in user without a saved photo; the end
                // listener then hides it with GONE.
                if (loggedIn && !photoExists) {
                    visibility = View.VISIBLE;
                }
                handImage.setVisibility(visibility);

                shakeAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        handImage.setVisibility(View.GONE);
                    }
                });

                handImage.startAnimation(shakeAnimation);
                signInButton.startAnimation(growAnimation);
            } else if (!animating && loggedIn) {
                signInButton.startAnimation(growAnimation);
            }

            pulseHandler.postDelayed(this, refreshDelay);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // setupViews must run first: the branches below read loggedIn, facebookLinked,
        // photoExists, pictureSize and borderSize, which it refreshes on each resume.
        setupViews();


        if (loggedIn) {
            sideImage.setImageResource(R.drawable.my_profile_camera_ic);
            signInOrShopButton.setBackgroundResource(R.drawable.user_profile_sign_in_button);
            signInOrShopButton.setOnClickListener(signInClickListener);
            pictureImage.setOnClickListener(photoClickListener);
        } else {
            signInOrShopButton.setBackgroundResource(R.drawable.shop_button);
            signInOrShopButton.setOnClickListener(shopClickListener);
            signInButton.setEnabled(false);
            setVisible(signInButton, false);

            // Users who are not logged in and have no Facebook session can tap the name to open
            // the edit form; setting registering also makes updateUserName shorten names that
            // contain an at sign.
            if (!facebookLinked) {
                registering = true;
                userNameText.setOnClickListener(editNameClickListener);
                pictureImage.setOnClickListener(photoClickListener);
                sideImage.setImageResource(R.drawable.my_profile_camera_ic);
            } else if (facebookLinked) {
                // With a Facebook session the Facebook picture replaces the local one, and the
                // session user's name overwrites the stored user name before updateUserName reads
                // it.
                facebookImage.setVisibility(View.VISIBLE);
                pictureImage.setVisibility(View.GONE);
                sideImage.setImageResource(R.drawable.my_profile_facebook_ic);
                FacebookHelper.loadProfilePicture(facebookImage);
                facebookImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
                facebookImage.setPadding(borderSize, borderSize, borderSize, borderSize);
                facebookImage.invalidate();

                SpTrainerApplication.getSettings().setUserName(FacebookHelper.getSessionUser().getName());
            }
            updateUserName();
        }

        showPhoto = photoExists && (pictureSize > 0) && !facebookLinked;

        if (showPhoto) {
            facebookImage.setVisibility(View.GONE);
            pictureImage.setVisibility(View.VISIBLE);

            // decodeFile returns null for a file it cannot read or decode; the picture view then
            // keeps what it already shows.
            Bitmap photoBitmap = BitmapFactory.decodeFile(photoFile.toString());
            if (photoBitmap != null) {
                setPicture(BitmapUtils.toRoundedBitmap(photoBitmap));
            }
        }

        // Animations are reloaded on each resume and must exist before startPulse, whose first run
        // happens at once and may start growAnimation.
        animating = false;

        growAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow);
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_vertical);

        startPulse();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results that are not OK reach super; an OK result under any request code other than
        // 100 or 200 is not passed on.
        if (resultCode == RESULT_OK) {
            // A gallery pick returns a content Uri, which goes on to the crop step; the cropped
            // bitmap then returns here under cropRequestCode.
            if (requestCode == pickRequestCode && data.getData() != null) {
                photoUri = data.getData();
                startCrop();
            } else if (requestCode == cropRequestCode || requestCode == pickRequestCode) {
                Bundle extras = data.getExtras();
                // The crop activity returns the bitmap in the "data" extra because startCrop asks
                // for return-data; so does the camera, which brings no photo address to crop. The
                // bitmap is stored as the profile picture.
                Bitmap croppedBitmap = extras == null ? null : (Bitmap) extras.getParcelable(dataExtraKey);
                if (croppedBitmap != null) {
                    TrainerApplication.getSettings().saveProfilePicture(croppedBitmap);
                    setPicture(BitmapUtils.toRoundedBitmap(croppedBitmap));
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound once here, before onStart and onResume use them.
        bindViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping both here keeps the Handlers from updating views while the screen is paused;
        // onStart restarts the counters and onResume the pulse.
        stopPulse();
        for (StatKind kind : StatKind.values()) {
            stopCounter(kind, animateEnabled);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // loadStats must run before the counters start, since it sets the targets they count
        // toward. It runs before onResume, so filterSpeakLessons reads subscriptionUser as the
        // last setupViews call left it, which is false on the first start.
        loadStats(animateEnabled);
        for (StatKind kind : StatKind.values()) {
            startCounter(kind, animateEnabled);
        }
    }

    protected void startPulse() {
        // The first pulse runs synchronously on the calling thread; later runs come from
        // pulseHandler.
        pulseRunnable.run();
    }

    protected void stopPulse() {
        // Removes callbacks only from the Handler the pulse was posted to. setupViews replaces
        // pulseHandler on each resume, so this must run before the next setupViews, as onPause
        // does.
        pulseHandler.removeCallbacks(pulseRunnable);
    }

    protected void bindViews() {
        signInOrShopButton = (Button)findViewById(R.id.sign_in_or_shop_button);
        userNameText = (CustomTextView)findViewById(R.id.user_name);
        passwordEdit = (EditText)findViewById(R.id.user_edit_password);
        nameEdit = (EditText)findViewById(R.id.user_edit_name);
        sideImage = (ImageView)findViewById(R.id.user_profile_side_image);
        detailsLayout = (LinearLayout)findViewById(R.id.user_details);
        editDetailsLayout = (LinearLayout)findViewById(R.id.user_edit_details);
        speakingGradeImage = (ImageView)findViewById(R.id.speaking_average_grade);
        speakingGradeText = (CustomTextView)findViewById(R.id.speaking_average_grade_text);
        quizGradeImage = (ImageView)findViewById(R.id.quiz_average_grade);
        quizGradeText = (CustomTextView)findViewById(R.id.quiz_average_grade_text);
        coverageImage = (ImageView)findViewById(R.id.coverage_circle);
        coverageText = (CustomTextView)findViewById(R.id.coverage_text);
        signInButton = (CustomButton)findViewById(R.id.sign_in_button);
        cancelButton = (CustomButton)findViewById(R.id.cancel_changes);
        saveButton = (CustomButton)findViewById(R.id.save_changes);
        sentencesText = (CustomTextView)findViewById(R.id.sentences_spoken);
        starsText = (CustomTextView)findViewById(R.id.stars_earned);
        pictureImage = (ImageView)findViewById(R.id.user_profile_picture);
        facebookImage = (ImageView)findViewById(R.id.facebook_user_image);
        handImage = (ImageView)findViewById(R.id.user_profile_hand_image);
    }

    protected void setupViews() {
        pulseHandler = new Handler();
        borderSize = (int)getResources().getDimension(R.dimen.user_profile_border_size);

        // Login and Facebook state are read again on every resume, so a sign-in finished on
        // another screen shows once the user returns.
        loggedIn = SpTrainerApplication.getAccount().isLoggedIn();
        facebookLinked= FacebookHelper.getSessionUser() != null;

        saveButton.setOnClickListener(saveClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        signInButton.setOnClickListener(signInClickListener);

        // Read by filterSpeakLessons to cap each course's units by its enrollment size.
        subscriptionUser =
                SpTrainerApplication.getAccount().getAccountType().equals(AccountType.SUBSCRIPTION);

        photoFile = new File(TrainerApplication.getSettings().getProfilePicturePath());
        photoExists = photoFile.exists();

        pictureSize = (int)(getResources().getDimension(R.dimen.user_profile_picture_size) / getResources().getDisplayMetrics().density);
    }

    /**
     * Shows exactly one of the two detail layouts, enables the children of the visible one and
     * disables those of the hidden one.
     */
    public void updateEditMode() {
        setVisible(detailsLayout, !editMode);
        setVisible(editDetailsLayout, editMode);

        if (editMode) {
            setChildrenEnabled(editDetailsLayout, true);
            setChildrenEnabled(detailsLayout, false);
        } else {
            setChildrenEnabled(detailsLayout, true);
            setChildrenEnabled(editDetailsLayout, false);
        }
    }

    /**
     * prepareProfilePicture runs on the settings before the crop starts. The crop asks for a 1:1,
     * 256 by 256 result returned as a bitmap in the "data" extra. If no app handles the crop
     * action, the exception is swallowed and no picture is set.
     */
    private void startCrop() {
        TrainerApplication.getSettings().prepareProfilePicture();

        try {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(photoUri, "image/*");

            intent.putExtra("crop", "true");

            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);

            intent.putExtra("outputX", 256);
            intent.putExtra("outputY", 256);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, cropRequestCode);
        }
        catch(ActivityNotFoundException exceptionTryingToCrop){
        }
    }

    /**
     * Every shown picture, whether freshly cropped or loaded from disk, gets the white background
     * with borderSize padding, which frames it as a border.
     */
    private void setPicture(Bitmap photoBitmap) {
        pictureImage.setImageBitmap(photoBitmap);
        pictureImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg));
        pictureImage.setPadding(borderSize, borderSize, borderSize, borderSize);
        pictureImage.invalidate();
    }

    private void setVisible(View v, boolean visible) {
        v.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only direct children are toggled; views nested deeper keep their own enabled state.
     */
    private void setChildrenEnabled(LinearLayout l, boolean enabled) {
        for (int i = 0; i < l.getChildCount(); i++) {
            l.getChildAt(i).setEnabled(enabled);
        }
    }

    /**
     * Each field is non-null while its counter is active. startCounter skips kinds already set and
     * stopCounter clears them, so starting a running counter does nothing.
     */
    private Thread speakingThread, quizThread, coverageThread, sentencesThread, starsThread;

    /**
     * With animate false nothing runs and the views keep their layout values. Thread.run() is
     * called directly, so the Runnable's first step executes on the calling UI thread and later
     * steps come from its Handler.
     */
    private void startCounter(StatKind theCounter, boolean animate) {

        if (!animate) {
            return;
        }
        switch (theCounter) {
            case SPEAKING:
                if (speakingThread == null) {
                    speakingThread = new Thread(speakingRunnable);
                    speakingThread.run();
                }
                break;
            case QUIZ:
                if (quizThread == null) {
                    quizThread = new Thread(quizRunnable);
                    quizThread.run();
                }
                break;
            case COVERAGE:
                if (coverageThread == null) {
                    coverageThread = new Thread(coverageRunnable);
                    coverageThread.run();
                }
                break;
            case SENTENCES_SPOKEN:
                if (sentencesThread == null) {
                    sentencesThread = new Thread(sentencesRunnable);
                    sentencesThread.run();
                }
                break;
            case STARS_EARNED:
                if (starsThread == null) {
                    starsThread = new Thread(starsRunnable);
                    starsThread.run();
                }
                break;
        }
    }

    /**
     * Joins the counter thread before interrupting it; because run() was called directly the
     * thread was never started, so join returns at once. Removing the handler callbacks is what
     * actually stops further frames; the thread field is cleared so startCounter can run it again.
     */
    private void stopCounter(StatKind kind, boolean animate) {
        if (!animate) {
            return;
        }
        switch (kind) {
            case SPEAKING:
                if (speakingThread != null) {
                    try {
                        speakingThread.join();
                        speakingThread.interrupt();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        Log.debug("SP_SpUserProfileUiActivity", "Thread %s failed to stop", kind.toString());
                    }
                }
                speakingHandler.removeCallbacks(speakingRunnable);
                speakingThread = null;
                break;
            case QUIZ:
                if (quizThread != null) {
                    try {
                        quizThread.join();
                        quizThread.interrupt();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        Log.debug("SP_SpUserProfileUiActivity", "Thread %s failed to stop", kind.toString());
                    }
                }
                quizHandler.removeCallbacks(quizRunnable);
                quizThread = null;
                break;
            case COVERAGE:
                if (coverageThread != null) {
                    try {
                        coverageThread.join();
                        coverageThread.interrupt();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        Log.debug("SP_SpUserProfileUiActivity", "Thread %s failed to stop", kind.toString());
                    }
                }
                coverageHandler.removeCallbacks(coverageRunnable);
                coverageThread = null;
                break;
            case SENTENCES_SPOKEN:
                if (sentencesThread != null) {
                    try {
                        sentencesThread.join();
                        sentencesThread.interrupt();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        Log.debug("SP_SpUserProfileUiActivity", "Thread %s failed to stop", kind.toString());
                    }
                }
                sentencesHandler.removeCallbacks(sentencesRunnable);
                sentencesThread = null;
                break;
            case STARS_EARNED:
                if (starsThread != null) {
                    try {
                        starsThread.join();
                        starsThread.interrupt();
                    } catch (InterruptedException e) {
                    } catch (Exception e) {
                        Log.debug("SP_SpUserProfileUiActivity", "Thread %s failed to stop", kind.toString());
                    }
                }
                starsHandler.removeCallbacks(starsRunnable);
                starsThread = null;
                break;
        }
    }

    View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pickPhoto();
        }
    };

    /**
     * When logged in, this listener is shared by the sign-in button and the sign-in-or-shop
     * button; startSignIn's flags are passed as they stand.
     */
    View.OnClickListener signInClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((SpTrainerApplication)getApplication()).startSignIn(true, true, false);
        }
    };


    View.OnClickListener editNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Prefills the name field with the stored user name before switching to the edit
            // layout.
            editMode = true;
            nameEdit.setText(SpTrainerApplication.getSettings().getUserName());
            updateEditMode();
        }
    };

    View.OnClickListener shopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openShop();
        }
    };

    View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Shake animation in case of errors
            Animation shakeHorizontalAnimation =
                    AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_horizontal);

            String password = passwordEdit.getText().toString().trim();
            String userName = nameEdit.getText().toString().trim();

            // A trimmed password shorter than 8 characters only shakes the field; signIn is not
            // called.
            if (TextUtils.isEmpty(password) || password.length() < 8) {
                passwordEdit.startAnimation(shakeHorizontalAnimation);
            } else {
                // An empty name falls back to the stored user name. A name that is not an e-mail
                // address shakes the field, but the code still goes on to call signIn with it.
                if (TextUtils.isEmpty(userName)) {
                    userName = SpTrainerApplication.getSettings().getUserName();
                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(userName).matches()) {
                        nameEdit.startAnimation(shakeHorizontalAnimation);
                    }
                }

                signIn(password, userName);
            }

        }
    };

    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Leaves edit mode without clearing what was typed into the fields.
            editMode = false;
            updateEditMode();
        }
    };

    private void openShop() {
        // The provider name comes from the payments config. A dummy provider only shows its buy
        // message; otherwise the purchase click is tracked before routing to the shop screen.
        BillingServiceProvider paymentProduct = BillingServiceProvider.get(TrainerApplication.getPaymentsConfig().getProviderName(getApplicationContext()));
        if (paymentProduct.isDummy()) {
            paymentProduct.showBuyMessage(this);
        } else {
            SpTrainerApplication.getAnalytics().trackPurchaseEvent(EventAction.PurchaseActionClickSmallShop, null, null);
            Router.getInstance().route("shop").open(this);
        }
    }

    private void signIn(final String password, final String userName) {
        // Runs registration off the UI thread. onPreExecute shows the wait dialog, doInBackground
        // calls the LMS client, and onPostExecute hands the result to onSignInFinished. title and
        // message are written in the background and read only after it ends.
        new AsyncTask<Void, Boolean, Integer>() {
            ProgressDialog progressDialog;
            String title = getString(R.string.sign_in_failed_title);
            String message;

            @Override
            protected Integer doInBackground(Void... params) {
                try {
                    // A result code of 0 stores the returned name and logs the account in. Every
                    // code, zero or not, is returned, and only a thrown exception yields null.
                    LoginResult registerResult = TrainerApplication.getLmsClient().registerUser(userName, password, false);
                    if (registerResult.resultCode == 0)
                    {
                        SpTrainerApplication.getSettings().setUserName(registerResult.userName);
                        SpTrainerApplication.getAccount().onLogin(registerResult);
                        // the user name view may only be touched on the UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUserName();
                            }
                        });
                    }
                    return registerResult.resultCode;
                }
                catch (LmsException exception) {

                    // Code 4 replaces both title and message; 10001 replaces only the message and
                    // keeps the default title; any other code shows the exception's localized
                    // message.
                    switch (exception.getErrorCode())
                    {
                        case 4:
                            message = getString(R.string.email_sign_in_fail);
                            title = getString(R.string.email_sign_in_fail_title);
                            break;

                        case 10001:
                            message = getString(R.string.sign_in_failed_too_many_devices_body);
                            break;

                        default:
                            message = exception.getLocalizedMessage();
                            break;
                    }
                    Log.error(getLogTag(), "Failed LMS service call:", exception);
                }
                catch (IOException e)
                {
                    Log.error(getLogTag(), "Connection error:", e);
                    message = getString(R.string.error_unable_to_connect);
                } catch (SAXException e) {
                    Log.error(getLogTag(), "Response parse error:", e);
                    message = getString(R.string.error_can_not_understand_server_response);
                }
                return null;
            }

            protected void onSignInFinished(Integer result)
            {
                progressDialog.dismiss();
                // null means an exception filled title and message, so an alert shows them; any
                // result code, including a nonzero one, closes the edit form.
                if (result == null) {
                    DialogUtils.showAlert(SpUserProfileUiActivity.this, title, message, -1);
                } else {
                    editMode = false;
                    updateEditMode();
                }
            }

            @Override
            protected void onPreExecute() {
                // Setting registering before the call makes the updateUserName that follows a
                // successful registration shorten names with an at sign and map the user id to the
                // guest label.
                registering = true;

                progressDialog = DialogUtils.createProgressDialog(SpUserProfileUiActivity.this,
                        getText(R.string.please_wait),
                        getText(R.string.wait_while_register_message));
                progressDialog.show();
            }

            @Override
            protected void onPostExecute(final Integer result)
            {
                onSignInFinished(result);
            }
        }.execute();
    }

    /**
     * Picks the counter increment from the remaining gap: over 1000 gives 1000, exactly 1000 gives
     * 100, 101 to 999 gives 10, 11 to 100 gives 5, and anything else, including zero or a negative
     * gap, gives 1. For a target of 73 from 0, steps of 5 reach 70, then steps of 1 reach 73 and a
     * final 74, which the Runnable replaces with the target.
     */
    private int stepFor(int target, int current) {
        int step = 1;
        int diff = target - current;

        if (diff > 1000) {
            step = 1000;
        } else if (diff == 1000) {
            step = 100;
        } else if (diff > 100) {
            step = 10;
        } else if (diff <= 100 && diff > 10) {
            step = 5;
        }

        return step;
    }

    /**
     * Offers the gallery picker with the camera added as an extra choice, and both answer under
     * pickRequestCode. With no handler on the device, the screen stays unchanged.
     */
    private void pickPhoto() {
        String prompt = getResources().getString(R.string.add_photo);
        try {
            Intent galleryIntent = new Intent();
            galleryIntent.setType("image/*");
            galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Intent chooserIntent = Intent.createChooser(galleryIntent, prompt);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,new Intent[]{ cameraIntent });
            startActivityForResult(chooserIntent, pickRequestCode);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Returns completed words plus completed sentences divided by nine slots per unit: one for the
     * unit and eight sub-units. With 4 units and 18 completed items the result is 18 / (4 + 32) =
     * 0.5. As a side effect it rebuilds courseIds, which loadStats passes to the sentence and star
     * counts, so it must run before them.
     */
    private double computeCoverage() {

        List<Category> courses = new ArrayList<>();

        // Every course id known to the progress tracker is looked up; filterSpeakLessons then
        // drops categories that are not speaking lessons.
        for (Long id: TrainerApplication.getProgressTracker().getCourseIds()) {
            Category category = UnitManager.getInstance().getCategory(id);
            courses.add(category);
        }

        List<LearningUnit> units = filterSpeakLessons(courses);

        double coverage = 0f;

        coverage += units.size();
        double totalSubUnits = units.size()*8;

        // courseIds is built as a parenthesised, comma-separated id list such as (3, 7, 12) and
        // handed as one string to the progress tracker queries.
        courseIds = "(";
        int penultimateIndex = units.size() -2;
        int lastIndex = units.size() -1;
        // With no units there is nothing to list, so coverage is 0; courseIds becomes the empty
        // list "()" in that case, which loadStats still passes on.
        if (lastIndex < 0) {
            courseIds = "()";
            return 0d;
        }

        // Every unit but the last gets a trailing comma and space; the last closes the
        // parenthesis, so a single unit gives (id).
        for (int i = 0; i <= penultimateIndex; i++) {
            LearningUnit unit = units.get(i);
            courseIds += String.format("%s, ", String.valueOf(unit.id));
        }

        LearningUnit unit = units.get(lastIndex);
        courseIds += String.format("%s)", String.valueOf(unit.id));


        int wordsCompleted = TrainerApplication.getProgressTracker().countCompletedWords(courseIds);
        int sentencesCompleted = TrainerApplication.getProgressTracker().countCompletedSentences(courseIds);


        double unitsCompleted = wordsCompleted + sentencesCompleted;

        double total = coverage + totalSubUnits;

        if (total < 1) {
            return 0d;
        }

        return unitsCompleted /total;
    }

    /**
     * Keeps a category only when its first unit's type is SpeakV3, then adds its units. For
     * subscription users, a known enrollment size no larger than the unit count keeps just that
     * many leading units: 12 units with a size of 5 keep the first 5, while a missing or larger
     * size keeps all 12.
     */
    public List<LearningUnit> filterSpeakLessons(List<Category>courses) {

        List<LearningUnit> returnValue = new ArrayList<>();

        for (Category category : courses) {
            List<LearningUnit> units = UnitManager.getInstance().getUnits(category);
            LearningUnit unit = units.get(0);

            if (!unit.type.equals("SpeakV3")) continue;

            // Working on a copy leaves the list returned by UnitManager untouched when subList
            // narrows it.
            List<LearningUnit> copy = new ArrayList(units);

            if(subscriptionUser) {
                Long enrollmentSize = SpTrainerApplication.getAccount().getEnrollmentSizes().get(category.getId());
                if(enrollmentSize != null && enrollmentSize.intValue() <= copy.size())
                    copy = copy.subList(0, enrollmentSize.intValue());
            }
            returnValue.addAll(copy);
        }

        return returnValue;
    }

    /**
     * With animate false nothing loads, and targets, totals and the flag keep their previous
     * values.
     */
    protected void loadStats(boolean animate) {
        if (animate) {
            ProgressStats generalStats = TrainerApplication.getStatistics().getSpeakingStats();

            // Targets change only when data exists; with no speaking records or a zero quiz
            // average the previous target stays, which is 0 on the first load.
            if (generalStats.count > 0)
                speakingTarget = ScoreUtils.toPercent(generalStats.averageScore);

            double coverage= TrainerApplication.getStatistics().getQuizAverage();

            // A quiz average of 0.734 becomes a target of 73.
            if (coverage > 0)
                quizTarget = Math.round((float)coverage*100);

            // Coverage is rounded up to a whole percent: a ratio of 0.421 gives 43.
            coverage = Math.ceil(computeCoverage()*100);

            coverageTarget = (int)coverage;

            // Both counts read the courseIds string that computeCoverage has just set.
            sentencesTotal = TrainerApplication.getProgressTracker().countSentencesSpoken(courseIds);
            starsTotal = TrainerApplication.getProgressTracker().countStarsEarned(courseIds);

            String language = SpTrainerApplication.getSettings().getTranslationLanguage();

            ImageView im = (ImageView) findViewById(R.id.flag);
            int flagId;
            if (!TextUtils.isEmpty(language)) {
                // The flag resource name is built from the language code, so "pt-BR" looks up
                // translation_dialog_flags_pt_br; an empty language falls back to the English
                // flag.
                String flagString = "translation_dialog_flags_" + language.replace('-', '_').toLowerCase();
                flagId = new AppUtils(this).getResourceId(flagString);
            } else {
                flagId = R.drawable.translation_dialog_flags_en;
            }
            im.setImageResource(flagId);
        }
    }

    /**
     * Each run adds one step before drawing, so 0 is never shown. Values up to the target are
     * drawn and reposted after stepDelay, and the first overshoot draws the exact target.
     * speakingProgress is never reset, so a later start with the same target overshoots on its
     * first step and only redraws the target.
     */
    Runnable speakingRunnable = new Runnable() {
        @Override
        public void run() {
            speakingProgress+= stepFor(speakingTarget, speakingProgress);

            if (speakingProgress <= speakingTarget) {
                speakingGradeImage.getDrawable().setLevel(speakingProgress);
                speakingGradeText.setText(speakingProgress + "%");

                speakingHandler.postDelayed(this, stepDelay);
            } else {
                speakingGradeImage.getDrawable().setLevel(speakingTarget);
                speakingGradeText.setText(speakingTarget + "%");
                // Ending the animation clears this handler's pending callbacks and the thread
                // field, so the next onStart runs this counter again toward its reloaded target.
                stopCounter(StatKind.SPEAKING, animateEnabled);
            }
        }
    };

    /**
     * Works like speakingRunnable toward the quiz target; the same number is both the drawable
     * level and the percent label.
     */
    Runnable quizRunnable = new Runnable() {
        @Override
        public void run() {
            quizProgress+= stepFor(quizTarget, quizProgress);

            if (quizProgress <= quizTarget) {
                quizGradeImage.getDrawable().setLevel(quizProgress);
                quizGradeText.setText(quizProgress + "%");

                quizHandler.postDelayed(this, stepDelay);
            } else {
                quizGradeImage.getDrawable().setLevel(quizTarget);
                quizGradeText.setText(quizTarget + "%");
                stopCounter(StatKind.QUIZ, animateEnabled);
            }
        }
    };

    /**
     * Works like speakingRunnable toward coverageTarget, setting both the circle's level and its
     * percent label.
     */
    Runnable coverageRunnable = new Runnable() {
        @Override
        public void run() {
            coverageProgress+= stepFor(coverageTarget, coverageProgress);

            if (coverageProgress <= coverageTarget) {
                coverageImage.getDrawable().setLevel(coverageProgress);
                coverageText.setText(coverageProgress + "%");

                coverageHandler.postDelayed(this, stepDelay);
            } else {
                coverageImage.getDrawable().setLevel(coverageTarget);
                coverageText.setText(coverageTarget + "%");
                stopCounter(StatKind.COVERAGE, animateEnabled);
            }
        }
    };


    /**
     * Counts toward sentencesTotal as plain text with no drawable; the Integer fields are unboxed
     * for the comparison and boxed again on each add.
     */
    Runnable sentencesRunnable = new Runnable() {
        @Override
        public void run() {
            sentencesProgress+= stepFor(sentencesTotal, sentencesProgress);

            if (sentencesProgress <= sentencesTotal) {
                sentencesText.setText(sentencesProgress.toString());

                sentencesHandler.postDelayed(this, stepDelay);
            } else {
                sentencesText.setText(sentencesTotal.toString());
                stopCounter(StatKind.SENTENCES_SPOKEN, animateEnabled);
            }
        }
    };

    /**
     * Same scheme as sentencesRunnable, counting toward starsTotal.
     */
    Runnable starsRunnable = new Runnable() {
        @Override
        public void run() {
            starsProgress+= stepFor(starsTotal, starsProgress);

            if (starsProgress <= starsTotal) {
                starsText.setText(starsProgress.toString());

                starsHandler.postDelayed(this, stepDelay);
            } else {
                starsText.setText(starsTotal.toString());
                stopCounter(StatKind.STARS_EARNED, animateEnabled);
            }
        }
    };

    /**
     * Progress fields persist across starts, so a counter whose target has grown resumes from its
     * last value. The Handlers are created with the activity and post to the looper of the thread
     * that builds it.
     */
    private int quizTarget = 0;
    private int quizProgress = 0;
    private Handler quizHandler = new Handler();
    private int speakingTarget = 0;
    private int speakingProgress = 0;
    private Handler speakingHandler = new Handler();
    private int coverageTarget = 0;
    private int coverageProgress = 0;
    private Handler coverageHandler = new Handler();
    private Integer sentencesProgress = 0;
    private Handler sentencesHandler = new Handler();
    private Integer starsProgress = 0;
    private Handler starsHandler = new Handler();

    /**
     * Falls back from the stored name to the account name, and then to "user" with a warning.
     * While registering, a name with an at sign past index 0 keeps only the text before it with
     * the first letter upper-cased, and a result equal to the current user id is replaced by the
     * guest label.
     */
    private void updateUserName() {
        String userId = TrainerApplication.getInstance().getCurrentUserId();
        String userName = SpTrainerApplication.getSettings().getUserName();
        if (userName == null) {
            userName = SpTrainerApplication.getAccount().getAccountName();
            if (userName == null) {
                userName = "user";
                Log.warn("SP_SpUserProfileUiActivity", "setUserName(): userName is NULL, setting to <user>, expect problems :-(");
            }
        }

        if (registering) {
            int atSymbolIndex = userName.indexOf("@");

            if (atSymbolIndex > 0) {
                userName = userName.substring(0, 1).toUpperCase() + userName.substring(1, atSymbolIndex);
            }

            if (userId.equals(userName)) {
                userName = getResources().getString(R.string.guest_user);
                Log.debug("SP_SpUserProfileUiActivity", "User with id %s is not registered as guest (locally in his device)", userId);
            }
        }

        userNameText.setText(userName);
        userNameText.invalidate();
    }
}

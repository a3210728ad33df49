/*
 * Builds the settings screen: a scroll view of optional setting cells, a header view that slides
 * into sight when the list is dragged down from its top, and a footer image. onActivityCreated
 * resolves the skin path, sets up the header and then adds the rows, whose order on screen follows
 * the order of the addView calls. The touch listener turns drags at scroll position zero into
 * margin changes on the list and header, and settles them with a short animation on release. It
 * also tracks whether the list rests pulled down. Holding the list far down starts a ten-second
 * timer that opens SecretPreferencesActivity unless a release, a cancel, a smaller pull or
 * onDestroy cancels it first.
 */
package com.obvavia.txtradedays.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.activities.SecretPreferencesActivity;
import com.obvavia.txtradedays.ctcontrols.containers.CTContainerScrollView;
import com.obvavia.txtradedays.drawables.LogoImageView;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.enums.EntityFeature;
import com.obvavia.txtradedays.enums.EntitySetting;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.sociallogin.SocialLoginApiType;
import com.obvavia.txtradedays.util.Preferences;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.FileUtils;
import com.obvavia.txtradedays.views.AlertSettingsView;
import com.obvavia.txtradedays.views.SettingsItemView;
import com.obvavia.txtradedays.views.SettingsPullDownView;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class SettingsFragment extends BaseFragment {
    public enum SettingsRow {
        ContactCapture(0),
        SocialLogin(1),
        PrivatePolicyTandC(2),
        SendFeedback(3),
        PushTopics(4);

        private int value;
        private final static SettingsRow[] allValues = SettingsRow.values();

        SettingsRow(int newVal) {
            value = newVal;
        }
    }

    /**
     * One-shot timer for SecretPreferencesTask, replaced by a new Timer each time a task is
     * scheduled.
     */
    private Timer timer;
    private SettingsPullDownView pullDownView;
    private ImageView logoImage;
    private TextView testModeText;
    private CTContainerScrollView scrollView;
    /**
     * Built once, from the scroll view's size at the first touch at the top, and reused for every
     * later margin change.
     */
    private RelativeLayout.LayoutParams scrollLayoutParams;
    /**
     * True from scheduling the timer until it is cancelled, so a pull that stays far down
     * schedules only one task.
     */
    private boolean timerScheduled = false;
    private LogoImageView footerLogo;
    /**
     * Format string whose %1$s takes a file name; set by setSkinPath and handed to the header's
     * setup.
     */
    private String skinPathFormat;
    /**
     * Variables for pull distance calculation
     */
    private float touchStartY;
    /**
     * Whether the list last counted as held more than 90dp down. When true, its rest position is
     * 50dp down instead of 0, which shifts both the touch start point and the snap-back target.
     */
    private Boolean pulledDown;
    /**
     * Created lazily from the header's size on the first touch at the top.
     */
    private FrameLayout.LayoutParams pullDownLayoutParams;

    public SettingsFragment() {
        setLayoutId(R.layout.settings_fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout layout = (RelativeLayout) inflater.inflate(getLayoutId(), container, false);
        setRootLayout(layout);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before pullDownView.setup, which receives skinPathFormat.
        setSkinPath(getSkinName());
        getResources();
        scrollView = (CTContainerScrollView) getRootLayout().findViewById(R.id.settings_scrollview);
        scrollView.setOnTouchListener(touchListener);
        scrollView.setFillViewport(true);
        // Inflated without a parent and added to refresh_container below. It starts invisible, and
        // the first touch at the top places it above the list and shows it.
        pullDownView = (SettingsPullDownView) View.inflate(getActivity(), R.layout.settings_pull_down, null);
        pullDownView.setup(getActivity(), getSettings(), skinPathFormat);
        logoImage = (ImageView) pullDownView.findViewById(R.id.logo_image);
        testModeText = (TextView) pullDownView.findViewById(R.id.test_mode_text);
        FrameLayout refreshLayout = (FrameLayout) getView().findViewById(R.id.refresh_container);
        refreshLayout.addView(pullDownView);
        pullDownView.setVisibility(View.INVISIBLE);
        pulledDown = false;
        footerLogo = (LogoImageView) getView().findViewById(R.id.seedlabs_logo);
        footerLogo.setImageDrawable(FileUtils.loadDrawable(getActivity(), "obvavia_settings_footer.png"));
        if (Preferences.isEnabled(SettingKey.HideSettingsBanner))
            footerLogo.setVisibility(View.GONE);

        // Runs after the header setup because the feedback row reads its version text from
        // pullDownView.
        buildSettingsRows();
    }

    /**
     * Builds one SettingsItemView per section, each fed a small cursor with the columns _id, Name
     * and URL. The enabled ones are wrapped in ContainerCells and appended to
     * settings_scroll_layout in a fixed order: alerts, contact capture, social login, privacy and
     * terms, feedback, push topics. Privacy and terms is always added; each of the others depends
     * on a setting.
     */
    private void buildSettingsRows() {
        // Alerts row, checked when both reminder and calendar alerts are on
        AlertSettingsView reminderView = new AlertSettingsView(getActivity(), getSettings(), getSkinName(),
                getSettings().getBoolean("alerts_reminders", true)
                && getSettings().getBoolean("alerts_calendar", true));
        /* Contact Capture section */
        SettingsItemView contactCaptureView = new SettingsItemView(getActivity(), getSettings(), getSkinName(), SettingsRow.ContactCapture);
        // Name carries the sign-up sentence with EventName filled in, or App Name when that
        // setting is unset; the URL column is empty.
        MatrixCursor ccCursor = new MatrixCursor(new String[]{"_id", "Name", "URL"});
        ccCursor.addRow(new Object[]{
                1,
                String.format("Sign up to receive updates about %1$s in the future",
                        getSettings().getString("EventName", "App Name")), ""});
        contactCaptureView.setCursor(new MergeCursor(new Cursor[]{ccCursor}));

        /* Social Login section */
        boolean hasSeveralLogins = false;
        SettingsItemView socialLoginView = new SettingsItemView(getActivity(), getSettings(), getSkinName(), SettingsRow.SocialLogin);
        MatrixCursor slCursor = new MatrixCursor(new String[]{"_id", "Name", "URL"});
        // Sync is a social login option, but special case
        if (Preferences.isEnabled(SettingKey.SyncEnabled)) {
            // Login rows carry the login type's toString in the URL column rather than a link.
            slCursor.addRow(new Object[]{
                    1,
                    "Web Sync",
                    SocialLoginApiType.DoStuff.toString()});
        }
        boolean hasFourSquare = hasFoursquareSupport();
        // Foursquare settings if foursquare is enabled
        if (hasFourSquare) {
            slCursor.addRow(new Object[]{
                    2,
                    "Foursquare",
                    SocialLoginApiType.Foursquare.toString()});
        }
        // With neither Web Sync nor Foursquare the view is dropped, and the social login section
        // is never added below.
        if (slCursor.getCount() == 0) {
            // Remove the item since we don't need it
            socialLoginView = null;
        } else {
            // One option or more both attach the cursor; only two or more set hasSeveralLogins,
            // which passes "Manage social accounts" to the cell.
            if (slCursor.getCount() == 1) {
                socialLoginView.setCursor(new MergeCursor(new Cursor[]{slCursor}));
            } else if (slCursor.getCount() >= 2) {
                socialLoginView.setCursor(new MergeCursor(new Cursor[]{slCursor}));
                hasSeveralLogins = true;
            }
        }

        /* Privacy Policy section */
        SettingsItemView privacyPolicyTcView = new SettingsItemView(getActivity(), getSettings(), getSkinName(), SettingsRow.PrivatePolicyTandC);
        MatrixCursor ptCursor = new MatrixCursor(new String[]{"_id", "Name", "URL"});
        // Both rows fall back to an empty URL when the settings lack one.
        ptCursor.addRow(new Object[]{
                1,
                "View our privacy policy",
                getSettings().getString("PrivacyPolicyURL", "")});
        ptCursor.addRow(new Object[]{
                2,
                "View our Terms and Conditions",
                getSettings().getString("TermsOfUseURL", "")});
        privacyPolicyTcView.setCursor(new MergeCursor(new Cursor[]{ptCursor}));

        /* Feedback section */
        SettingsItemView feedbackView = new SettingsItemView(getActivity(), getSettings(), getSkinName(), SettingsRow.SendFeedback);
        MatrixCursor fbCursor = new MatrixCursor(new String[]{"_id", "Name", "URL"});
        // The URL column carries pullDownView's app version string, not a link.
        fbCursor.addRow(new Object[]{
                1,
                "Send us feedback",
                pullDownView.getAppVersion()});
        feedbackView.setCursor(new MergeCursor(new Cursor[]{fbCursor}));

        /* PushTopics Section */
        SettingsItemView pushTopicsView = new SettingsItemView(getActivity(), getSettings(), getSkinName(), SettingsRow.PushTopics);
        MatrixCursor ptoCursor = new MatrixCursor(new String[]{"_id", "Name", "URL"});
        ptoCursor.addRow(new Object[]{1, "Push Message Topics", ""});
        pushTopicsView.setCursor(new MergeCursor(new Cursor[]{ptoCursor}));

        // The alerts cell shows when either the RemindersEnabled or the CalendarItemsEnabled flag
        // is set for ContentType.Event with argument 0.
        if (Preferences.isFlagEnabled(ContentType.Event, 0, EntitySetting.RemindersEnabled)
                || Preferences.isFlagEnabled(ContentType.Event, 0, EntitySetting.CalendarItemsEnabled)) {
            com.obvavia.txtradedays.controllers.ContainerCell itemView = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), reminderView,
                    null, false, null, getSettings(), null, 20);
            ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView);
        }
        if (Preferences.isEnabled(SettingKey.ContactCaptureEnabled)) {
            com.obvavia.txtradedays.controllers.ContainerCell itemView = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), contactCaptureView,
                    null, true, null, getSettings(), null, 20);
            ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView);
        }
        if (socialLoginView != null) {
            com.obvavia.txtradedays.controllers.ContainerCell itemView = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), socialLoginView,
                    null, true, hasSeveralLogins ? "Manage social accounts" : null, getSettings(), null, 20);
            ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView);
        }
        com.obvavia.txtradedays.controllers.ContainerCell itemView = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), privacyPolicyTcView,
                null, true, null, getSettings(), null, 20);
        ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView);
        if (!Preferences.isEnabled(SettingKey.HideSettingsFeedback)) {
            com.obvavia.txtradedays.controllers.ContainerCell itemView2 = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), feedbackView,
                    null, true, null, getSettings(), null, 20);
            ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView2);
        }
        // Any nonzero PushTopicsActivated value shows the push topics cell; the default 0 hides
        // it.
        if (getSettings().getInt("PushTopicsActivated", 0) != 0) {
            com.obvavia.txtradedays.controllers.ContainerCell itemView2 = new com.obvavia.txtradedays.controllers.ContainerCell(getActivity(), pushTopicsView,
                    null, true, null, getSettings(), null, 20);
            ((LinearLayout) scrollView.findViewById(R.id.settings_scroll_layout)).addView(itemView2);
        }
    }

    /**
     * Acts only while the scroll view is scrolled to its very top. At any other scroll position,
     * and for cases it does not consume, it returns false so the ScrollView scrolls as usual.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (scrollView.getScrollY() == 0) {
                if (scrollLayoutParams == null) {
                    scrollLayoutParams = new RelativeLayout.LayoutParams(scrollView.getWidth(), scrollView.getHeight());
                }
                if (pullDownLayoutParams == null)
                    pullDownLayoutParams = new FrameLayout.LayoutParams(pullDownView.getWidth(), pullDownView.getHeight());
                final int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // A pulled-down list rests 50dp low, so the header's top margin is raised by
                    // the same offset to keep it sitting just above the list.
                    int offset = 0;
                    if (pulledDown)
                        offset = DisplayUtils.dpToPx(50, getActivity());
                    // Refresh View
                    pullDownLayoutParams.setMargins(0, -pullDownView.getHeight() + offset, 0, 0);
                    pullDownView.setLayoutParams(pullDownLayoutParams);
                    pullDownView.setVisibility(View.VISIBLE);
                    pullDownView.invalidate();
                    // Subtracting the offset makes the first move yield a pull distance of minus
                    // the offset, so a pulled-down list starts from where it rests. For example,
                    // with an offset of 100px, a touch at y=300 gives a start of 200, and a move
                    // at y=300 gives a pullDistance of -100.
                    touchStartY = event.getY() - offset;
                } else if (action == MotionEvent.ACTION_UP) {
                    // A release settles the list at its rest position, 50dp or 0, and stops any
                    // pending secret-preferences timer.
                    if (pulledDown)
                        animateScrollBack(DisplayUtils.dpToPx(50, getActivity()));
                    else
                        animateScrollBack(0);
                    if (timerScheduled && timer != null) {
                        timerScheduled = false;
                        timer.cancel();
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // 0 marks "no start point"; MOVE takes the current position as the start when
                    // it finds 0. A cancelled gesture cancels a pending timer, as a release does.
                    touchStartY = 0;
                    if (pulledDown)
                        animateScrollBack(DisplayUtils.dpToPx(50, getActivity()));
                    else
                        animateScrollBack(0);
                    if (timerScheduled && timer != null) {
                        timerScheduled = false;
                        timer.cancel();
                    }
                } else if (action == MotionEvent.ACTION_MOVE) {
                    int offset = 0;
                    if (pulledDown)
                        offset = DisplayUtils.dpToPx(50, getActivity());
                    // Covers a move that has no recorded start point, such as one that follows a
                    // cancel.
                    if (touchStartY == 0)
                        touchStartY = event.getY() - offset;
                    // Negative when dragging down.
                    int pullDistance = (int) (touchStartY - event.getY());
                    // Pushed up past the top edge: snap back to the resting position
                    if (scrollView.getTop() - pullDistance < 0) {
                        if (pulledDown)
                            animateScrollBack(DisplayUtils.dpToPx(50, getActivity()));
                        else
                            animateScrollBack(0);
                    } else {
                        // Returning true consumes the move, so the ScrollView does not scroll
                        // while the list is being pulled.
                        applyPullDistance(pullDistance);
                        return true;
                    }
                }
            }
            // Runs on every release, whether at the top or not, so the next gesture starts with no
            // start point.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                touchStartY = 0;
            }
            return false;
        }
    };

    /**
     * Slides the scroll view and header together over 350ms so the list top ends at locationY.
     * TranslateAnimation moves only the drawing, so each listener then sets the real margins and
     * clears the animation.
     */
    private void animateScrollBack(final int locationY) {
        AccelerateDecelerateInterpolator newInterpolator = new AccelerateDecelerateInterpolator();
        // The delta is the distance from the current top to locationY. For example, a top of 180
        // and a locationY of 100 give -80, an 80px move up.
        TranslateAnimation animationTo = new TranslateAnimation(0, 0, 0, -(scrollView.getTop() - locationY));
        animationTo.setDuration(350);
        animationTo.setInterpolator(newInterpolator);
        animationTo.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scrollView.clearAnimation();
                scrollLayoutParams.setMargins(0, locationY, 0, -locationY);
                scrollView.setLayoutParams(scrollLayoutParams);
            }
        });

        // Refresh View
        TranslateAnimation animationTo2 = new TranslateAnimation(0, 0, 0, -(scrollView.getTop() - locationY));
        animationTo2.setDuration(350);
        animationTo2.setInterpolator(newInterpolator);
        animationTo2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                pullDownView.clearAnimation();
                // A top margin of -(height - locationY) puts the header's bottom edge at
                // locationY, just above the list.
                pullDownLayoutParams.setMargins(0, -(pullDownView.getHeight() - locationY), 0, locationY);
                pullDownView.setLayoutParams(pullDownLayoutParams);
            }
        });
        // Both animations start together with the same delta and duration, so the list and header
        // move as one.
        scrollView.startAnimation(animationTo);
        pullDownView.startAnimation(animationTo2);
    }

    /**
     * The list moves by currentY^0.85 rather than currentY, giving the drag resistance.
     */
    private void applyPullDistance(int pullDistance) {
        double startY = scrollView.getTop();
        // pullDistance is negative when dragging down, so currentY grows past the current top.
        double currentY = scrollView.getTop() - pullDistance;
        double resistanceFactor = -0.15;
        // This equals currentY^0.85; for example, a currentY of 100 gives about 50. A negative
        // currentY makes pow return NaN, and 0 gives 0 times infinity, also NaN, so both become 0.
        double finalY = currentY * Math.pow(currentY, resistanceFactor);
        if (Double.isNaN(finalY))
            finalY = 0;
        scrollLayoutParams.setMargins(0, (int) finalY, 0, (int) -finalY);
        scrollView.setLayoutParams(scrollLayoutParams);
        // Refresh View
        pullDownLayoutParams.setMargins(0, (int) (-pullDownView.getHeight() + finalY), 0,
                (int) ((2 * finalY) + (-pullDownView.getHeight())));
        // The header's top margin is finalY minus its height, so its bottom edge follows the
        // list's top.
        pullDownView.setLayoutParams(pullDownLayoutParams);
        pullDownView.setVisibility(View.VISIBLE);
        pullDownView.invalidate();
        // startY is the list top from before this move. At or below 90dp the list is not held down
        // and any pending timer is cancelled; above 90dp it counts as pulled down and a single
        // timer is scheduled.
        if (startY > DisplayUtils.dpToPx(42, getActivity()) && startY <= DisplayUtils.dpToPx(90, getActivity())) {
            pulledDown = false;
            if (timerScheduled && timer != null) {
                timer.cancel();
                timerScheduled = false;
            }
        } else if (startY <= DisplayUtils.dpToPx(42, getActivity())) {
            pulledDown = false;
            if (timerScheduled && timer != null) {
                timer.cancel();
                timerScheduled = false;
            }
        } else {
            pulledDown = true;
            // Holding the view pulled far down for 10 seconds opens the secret preferences
            if (!timerScheduled) {
                SecretPreferencesTask task = new SecretPreferencesTask();
                timer = new Timer();
                timer.schedule(task, 10000);
                timerScheduled = true;
            }
        }
    }

    /**
     * Timer runs its tasks on a background thread of its own, so the activity start is posted to
     * the UI thread.
     */
    class SecretPreferencesTask extends TimerTask {
        @Override
        public void run() {
            Runnable runnable = new Runnable() {
                public void run() {
                    startActivity(new Intent(getActivity(), SecretPreferencesActivity.class));
                }
            };
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onResume() {
        // LifecycleTracker is notified before super.onResume.
        com.obvavia.tracking.LifecycleTracker.trackResume(getActivity());
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Re-read on every resume, so a change made while away from this screen shows on return.
        if (prefs.getBoolean("test_mode", false)) {
            testModeText.setVisibility(View.VISIBLE);
            logoImage.setVisibility(View.GONE);
        } else {
            testModeText.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // A pending timer would fire after the fragment has left its activity.
        if (timerScheduled && timer != null) {
            timerScheduled = false;
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * True as soon as any listed entity has UseFourSquare enabled; these names are what
     * Preferences.hasAction is queried with.
     */
    protected boolean hasFoursquareSupport() {
        String[] EntityNames = {"Event", "Item", "SubItem", "Vendor", "VendorItem", "Sponsor", "List1", "List2", "List3",
                "List4",
                "List5", "List6"};
        boolean found = false;
        for (String entity : EntityNames) {
            if (Preferences.hasAction(entity, EntityFeature.UseFourSquare)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Turns a skin name into a format string whose %1$s takes a file name; a value that already
     * contains the path separator is used as given. For example, blue becomes the skins directory
     * path followed by /blue/%1$s.
     */
    protected void setSkinPath(final String skinPathArg) {
        boolean isAbsoluteSkinPath = skinPathArg.contains(File.separator);
        if (isAbsoluteSkinPath)
            skinPathFormat = skinPathArg;
        else {
            StringBuilder skinPathBuilder = new StringBuilder(FileUtils.getDirectory(getActivity(), "skins", false, true).getPath());
            skinPathBuilder.append(File.separator).append(skinPathArg).append(File.separator).append("%1$s");
            skinPathFormat = skinPathBuilder.toString();
        }
    }
}

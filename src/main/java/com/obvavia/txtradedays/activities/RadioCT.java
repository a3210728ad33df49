/*
 * Builds a radio player screen whose playback runs inside a WebView page loaded from app assets,
 * with native labels, timers, a progress bar and play/skip buttons that mirror that page's state.
 * Native taps are sent into the page as javascript buttonPress calls (1 play, 2 pause, 3 skip) or
 * Respond(). The page reports back through the RadioJsBridge registered as "Android", which
 * updates labels, times, button images and enablement on the main thread. Views, the WebView, the
 * bridge and the playback flags are static, so every instance shares them: the first creation
 * loads the page, and later ones reuse it and point the bridge at themselves. A background thread
 * copies the latest progress percentage into the bar once a second.
 */
package com.obvavia.txtradedays.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.obvavia.tracking.LifecycleTracker;
import com.obvavia.txtradedays.R;
import com.obvavia.txtradedays.Radio.FeedFmAboutDialog;
import com.obvavia.txtradedays.Radio.NoSkipDialog;
import com.obvavia.txtradedays.Radio.RadioSongListCT;
import com.obvavia.txtradedays.ctcontrols.containers.BaseContainerLayout;
import com.obvavia.txtradedays.ctcontrols.containers.CenteredContainer;
import com.obvavia.txtradedays.ctcontrols.containers.SpacedHorizontalContainer;
import com.obvavia.txtradedays.ctcontrols.widgets.DialogImageView;
import com.obvavia.txtradedays.ctcontrols.widgets.LabelView;
import com.obvavia.txtradedays.ctcontrols.widgets.PressableButton;
import com.obvavia.txtradedays.ctcontrols.widgets.ProgressBarView;
import com.obvavia.txtradedays.ctcontrols.widgets.TappableImageView;
import com.obvavia.txtradedays.enums.Alignment;
import com.obvavia.txtradedays.enums.ContentType;
import com.obvavia.txtradedays.enums.SettingKey;
import com.obvavia.txtradedays.fragments.ContentFragment;
import com.obvavia.txtradedays.util.ColorUtils;
import com.obvavia.txtradedays.util.DisplayUtils;
import com.obvavia.txtradedays.util.Preferences;
import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Arrays;

public class RadioCT extends BaseFragmentActivity {

    /**
     * Set to the most recently created instance in onCreate; the skip listener uses it for network
     * checks and the no-internet message.
     */
    static Context context;
    /**
     * These three hold the last values passed to getNames, so the runnable posted there can read
     * them on the main thread.
     */
    static String title;
    static String artist;
    static String stationname;
    static LabelView startTimer;
    static LabelView endTimer;
    /**
     * Shared across instances: taken from the layout only on the first load while still null, then
     * reused by every later instance.
     */
    public static WebView webView;
    /**
     * The page's bridge, built by the first instance; each later instance makes it report to itself.
     */
    private static RadioJsBridge bridge;
    private SlidingMenu slidingMenu;
    /**
     * Written only by the polling thread's posted runnable, from progressVal.
     */
    private static ProgressBarView progressBarSeek;
    /**
     * Bound to the main looper so bridge callbacks, which WebView runs off the UI thread, can
     * touch views.
     */
    public static Handler mainThread = new Handler(Looper.getMainLooper());
    /**
     * Set by buttonEnable; a play tap sends pause (2) when true and play (1) otherwise.
     */
    static boolean isPlaying = false;
    /**
     * Latest flags from the page: index 0 shows the play image, 1 the pause image, 2 means
     * skipping is allowed. Null until the first buttonEnable call.
     */
    static boolean[] buttonarray;
    static String elapsedText;
    static String durationText;
    /**
     * Replaced wholesale by getList and handed to the recently-played screen.
     */
    static ArrayList<String> songlist = new ArrayList<String>();
    static LabelView titleLabel;
    static LabelView artistLabel;
    static LabelView stationLabel;
    static TappableImageView playButton;
    static TappableImageView skipButton;
    PressableButton recentView;
    DialogImageView titleImage;
    String feedToken;
    String feedSecret;
    String placementId;
    /**
     * Shown while the page loads; the page's call to loaded() dismisses it.
     */
    static ProgressDialog pdialog;
    /**
     * Percentage of the current song played, computed in getTimes; matches the bar's 0 to 100
     * range.
     */
    private static int progressVal = 0;
    private static Handler mHandler = new Handler();
    /**
     * Mirrors buttonarray[2] after each buttonEnable; starts true so a skip tap before any report
     * is sent to the page.
     */
    static boolean canSkip = true;
    /**
     * True until the first play tap; it also decides whether an offline later creation sends pause
     * to the page.
     */
    static boolean initialPlay = true;
    /**
     * Cleared only after the page is actually loaded, so an offline first launch retries the load
     * on the next creation.
     */
    static boolean firstLoad = true;

    static Button skipHackButton;

    /**
     * Always posts, so the runnable runs later even when called from the main thread.
     */
    public static void runOnMainThread(Runnable r) {
        mainThread.post(r);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LifecycleTracker.trackCreate(this);
        // Resources are taken before super.onCreate and used for every bitmap drawable built here.
        Resources resources = getResources();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio_ct);
        RelativeLayout background_layout = (RelativeLayout) findViewById(R.id.ct_container_test_layout_root);

        // The image path format has one placeholder that takes the file name; the bitmap is
        // decoded from that file path.
        BitmapDrawable bdBack = new BitmapDrawable(resources, String.format(getImagePathFormat(), "back_detail.png"));
        background_layout.setBackgroundDrawable(bdBack);

        setRootLayout(background_layout);

        setupSlidingMenu();

        Bundle extras = getIntent().getExtras();

        BitmapDrawable bd = new BitmapDrawable(resources, String.format(getImagePathFormat(), "back_title.png"));
        getSupportActionBar().setBackgroundDrawable(bd);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Preferences.isEnabled(SettingKey.HideTitles) == false) {
            getSupportActionBar().setTitle(extras.getString("com.seedlabs.title"));
            getSupportActionBar().setTitleTextColor(ColorUtils
                    .parseColor(getSettings().getString("TitleColor", "FF40FF00")));
        } else {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        final Activity activity = this;

        RelativeLayout.LayoutParams rlp;

        //Container for the logo
        BaseContainerLayout logoContainer = new BaseContainerLayout(this);
        // Ids are set before adding so the text area's BELOW and ABOVE rules can refer to these
        // containers.
        logoContainer.setId(R.id.radio_logo_container);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        logoContainer.setLayoutParams(rlp);
        background_layout.addView(logoContainer);

        //Set up Title Image
        titleImage = new DialogImageView(this, logoContainer, "radio_logo.png", true, Alignment.Edge);
        logoContainer.addView(titleImage);

        //Recently Played Button
        BaseContainerLayout buttonContainer = new BaseContainerLayout(this);
        buttonContainer.setId(R.id.radio_recent_container);
        rlp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonContainer.setLayoutParams(rlp);
        background_layout.addView(buttonContainer);

        recentView = new PressableButton(this, buttonContainer);
        recentView.setText("Recently Played");
        recentView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        buttonContainer.addView(recentView);

        //Setup Text Area
        BaseContainerLayout textArea = new BaseContainerLayout(this);
        RelativeLayout.LayoutParams textAreaParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // These two rules make the text area fill the space between the logo at the top and the
        // button container pinned to the bottom.
        textAreaParams.addRule(RelativeLayout.BELOW, logoContainer.getId());
        textAreaParams.addRule(RelativeLayout.ABOVE, buttonContainer.getId());
        textArea.setLayoutParams(textAreaParams);
        textArea.setGravity(Gravity.CENTER_VERTICAL);
        background_layout.addView(textArea);

        //Centered container inside that
        CenteredContainer centeredContainer = new CenteredContainer(this, textArea);
        textArea.addView(centeredContainer);

        //Song Title
        titleLabel = new LabelView(this, centeredContainer);
        titleLabel.setText("");
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleLabel.setTypeface(null, Typeface.BOLD);
        titleLabel.setTextColor(ColorUtils.parseColor(getSettings().getString("TextColor", "FFFF49E6")));
        // Marquee scrolling of long titles needs single-line text, horizontal scrolling and
        // focusability together; the same set is applied to each label.
        titleLabel.setSingleLine();
        titleLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleLabel.setHorizontallyScrolling(true);
        titleLabel.setFocusableInTouchMode(true);
        centeredContainer.addView(titleLabel);

        //Song Artist
        artistLabel = new LabelView(this, centeredContainer);
        artistLabel.setText("");
        artistLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        artistLabel.setTextColor(ColorUtils.parseColor(getSettings().getString("TextColor", "FFFF49E6")));
        artistLabel.setSingleLine();
        artistLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        artistLabel.setHorizontallyScrolling(true);
        artistLabel.setFocusableInTouchMode(true);
        centeredContainer.addView(artistLabel);

        //Station Name
        stationLabel = new LabelView(this, centeredContainer);
        stationLabel.setText("");
        stationLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        stationLabel.setTextColor(ColorUtils.parseColor(getSettings().getString("TextColor", "FFFF49E6")));
        stationLabel.setSingleLine();
        stationLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        stationLabel.setHorizontallyScrolling(true);
        stationLabel.setFocusableInTouchMode(true);
        // The cast relies on the label already holding margin-capable layout params; the top
        // margin separates the station from the artist.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) stationLabel.getLayoutParams();
        lp.topMargin = DisplayUtils.dpToPx(10, this);
        centeredContainer.addView(stationLabel);

        //Container for timestamps
        SpacedHorizontalContainer seekContainer = new SpacedHorizontalContainer(this, centeredContainer);
        centeredContainer.addView(seekContainer);

        //Starting time
        startTimer = new LabelView(this, centeredContainer, 1);
        startTimer.setText("0:00");
        startTimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        startTimer.setGravity(Gravity.LEFT);
        startTimer.setTextColor(ColorUtils.parseColor(getSettings().getString("TextColor", "FFFF49E6")));
        seekContainer.addView(startTimer);

        //Ending time
        endTimer = new LabelView(this, centeredContainer, 1);
        endTimer.setText("0:00");
        endTimer.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        endTimer.setGravity(Gravity.RIGHT);
        endTimer.setTextColor(ColorUtils.parseColor(getSettings().getString("TextColor", "FFFF49E6")));
        seekContainer.addView(endTimer);

        progressBarSeek = new ProgressBarView(this);
        // A 0 to 100 range lets progressVal be used directly as the bar position.
        progressBarSeek.setProgressValues(0, 100);
        centeredContainer.addView(progressBarSeek);

        //Container for play and skip button
        SpacedHorizontalContainer buttonContainer2 = new SpacedHorizontalContainer(this, centeredContainer);
        centeredContainer.addView(buttonContainer2);

        //Play button
        playButton = new TappableImageView(this, buttonContainer2, "button_play.png", 1);
        buttonContainer2.addView(playButton);

        //Skip button
        skipButton = new TappableImageView(this, buttonContainer2, "button_skip_off.png", 1);
        buttonContainer2.addView(skipButton);

        // Stored statically so listeners and the bridge reach the latest instance.
        context = this;

        //Get login info
        feedToken = Preferences.getInstance(this).getString("FeedFmToken", null);
        feedSecret = Preferences.getInstance(this).getString("FeedFmSecret", null);
        placementId = Preferences.getInstance(this).getString("FeeFmPlacementId", null);

        // First creation loads the page and builds the bridge; later creations reuse both.
        if (firstLoad) {
            if (webView == null) {
                webView = (WebView) findViewById(R.id.webview);
            }
            //Let user know something is happening
            if (DisplayUtils.isNetworkAvailable(this)) {
                // Stays up until the page calls loaded() on the bridge.
                pdialog = new ProgressDialog(this);
                pdialog.setMessage("accessing station...");
                pdialog.show();

                //Set up javascript interface
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                // This setting exists only from API 17; it lets the page start audio without a
                // user tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    webSettings.setMediaPlaybackRequiresUserGesture(false);
                }
                // Built once; later instances only retarget its hostContext instead of registering
                // a second bridge.
                bridge = new RadioJsBridge(this);
                // The page reaches these methods as window.Android.
                webView.addJavascriptInterface(bridge, "Android");
                webView.loadUrl("file:///android_asset/Radio.html?token=" + feedToken + "&secret=" + feedSecret + "&id=" + placementId);
                firstLoad = false;
            } else {
                titleLabel.setText(R.string.no_internet);
                artistLabel.setText("");
                stationLabel.setText("");
                DisplayUtils.showNoInternetMessage(this);
            }

            // Both controls start disabled and dimmed with a half-transparent black filter;
            // loaded() enables play and SetEnable enables both.
            skipButton.setEnabled(false);
            skipButton.setColorFilter(Color.argb(125, 0, 0, 0));

            playButton.setEnabled(false);
            playButton.setColorFilter(Color.argb(125, 0, 0, 0));

        } else {
            // Retargets the shared bridge so its callbacks use this instance's context, resources
            // and image path.
            bridge.hostContext = this;
            if (DisplayUtils.isNetworkAvailable(this)) {
                // The running page is asked to report again rather than reloaded.
                webView.loadUrl("javascript:Respond()");
            } else {
                skipButton.setEnabled(false);
                skipButton.setColorFilter(Color.argb(125, 0, 0, 0));

                playButton.setEnabled(false);
                playButton.setColorFilter(Color.argb(125, 0, 0, 0));
                // Pause is only sent if playback was ever started from a play tap.
                if (!initialPlay) {
                    webView.loadUrl("javascript:buttonPress(2)");
                }
                titleLabel.setText(R.string.no_internet);
                artistLabel.setText("");
                stationLabel.setText("");
                DisplayUtils.showNoInternetMessage(this);
            }
        }

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles by the last state the page reported, not by the button image.
                if (isPlaying == true) {
                    webView.loadUrl("javascript:buttonPress(2)");
                } else {
                    webView.loadUrl("javascript:buttonPress(1)");
                }
                // Only the first tap locks both controls; they stay locked until the page calls
                // SetEnable.
                if (initialPlay == true) {
                    initialPlay = false;
                    disableControls();
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DisplayUtils.isNetworkAvailable(context)) {
                    // When skipping is allowed the page gets skip (3) and controls lock until the
                    // page re-enables them; otherwise the button is dimmed and the no-skip dialog
                    // shows.
                    if (canSkip == true) {
                        webView.loadUrl("javascript:buttonPress(3)");
                        disableControls();
                    } else {
                        skipButton.setColorFilter(Color.argb(125, 0, 0, 0));
                        showNoSkipDialog();
                    }
                } else {
                    // Offline: both controls are locked, the labels show the no-internet text and
                    // the page is told to pause.
                    skipButton.setEnabled(false);
                    skipButton.setColorFilter(Color.argb(125, 0, 0, 0));

                    playButton.setEnabled(false);
                    playButton.setColorFilter(Color.argb(125, 0, 0, 0));
                    titleLabel.setText(R.string.no_internet);
                    artistLabel.setText("");
                    stationLabel.setText("");
                    webView.loadUrl("javascript:buttonPress(2)");
                    DisplayUtils.showNoInternetMessage(context);
                }
            }
        });

        recentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent radioSongListIntent = new Intent(activity, RadioSongListCT.class);
                // The current song list is passed as an extra, so the list screen sees the list as
                // of this tap.
                radioSongListIntent.putStringArrayListExtra("sendsonglist", songlist);
                activity.startActivity(radioSongListIntent);
            }
        });

        //Update the seek bar until this activity is destroyed
        Thread t = new Thread(new Runnable() {
            public void run() {
                while (!isDestroyed()) {
                    try {
                        Thread.sleep(1000);
                        mHandler.post(new Runnable() {
                            public void run() {
                                progressBarSeek.setProgress(progressVal);
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        t.start();

        //Hidden button that shows the no-skip dialog; clicked by the javascript bridge
        skipHackButton = (Button) findViewById(R.id.skip_hack);
        skipHackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoSkipDialog();
            }
        });

    }

    /**
     * Opens the About dialog; reached from the About menu item.
     */
    public void showAboutFeed() {
        FeedFmAboutDialog dialog = new FeedFmAboutDialog(this, ContentType.Event, getSettings(), getImagePathFormat(), getResources().getString(R.string.about_feed_title));
        dialog.show();
    }

    /**
     * Reached from a skip tap when canSkip is false and from the hidden button that NoSkipLink
     * clicks.
     */
    public void showNoSkipDialog() {
        NoSkipDialog dialog = new NoSkipDialog(this, ContentType.Event, getSettings(), getImagePathFormat(), getResources().getString(R.string.no_skip_title));
        dialog.show();
    }

    /**
     * Static and posted to the main thread so bridge methods, which run off it, can call it; locks
     * and dims both controls.
     */
    public static void disableControls() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                playButton.setEnabled(false);
                playButton.setColorFilter(Color.argb(125, 0, 0, 0));

                skipButton.setEnabled(false);
                skipButton.setColorFilter(Color.argb(125, 0, 0, 0));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        // About shows the dialog; Home toggles the sliding menu when MenuType is 2 and the menu
        // exists, otherwise finishes; anything else goes to the base class.
        switch (item.getItemId()) {
            case R.id.about_feed_fm:
                showAboutFeed();
                handled = true;
                break;
            case android.R.id.home:
                if (getSettings().getInt("MenuType", 1) == 2
                        && slidingMenu != null) {
                    slidingMenu.toggle(true);
                    handled = true;
                } else {
                    this.finish();
                    handled = true;
                }
                break;
        }
        if (!handled) {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // With MenuType 2, back opens the menu instead of leaving a top-level screen or the task
        // root. On a top-level screen back is consumed even when the menu is already open.
        if (getSettings().getInt("MenuType", 1) == 2
                && slidingMenu != null) {
            if (isTopLevel()) {
                if (!slidingMenu.isMenuShowing()) {
                    slidingMenu.showMenu(true);
                }
            } else if (isTaskRoot() && !slidingMenu.isMenuShowing()) {
                slidingMenu.showMenu(true);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Metrics set the icon's target density so the file bitmap is scaled for this screen.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The About item is only added while the sliding menu is closed; the open and close
        // listeners invalidate the menu so this runs again.
        if (slidingMenu == null || !slidingMenu.isMenuShowing()) {
            BitmapDrawable bd = new BitmapDrawable(getResources(), String.format(getImagePathFormat(), "menu_eventinfolist.png"));
            bd.setTargetDensity(metrics);
            menu.add(Menu.NONE, R.id.about_feed_fm, 1, "About").setIcon(bd).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    protected void setupSlidingMenu() {
        // Builds the sliding menu, attaches it to this activity and fills its container with a
        // ContentFragment; called once from onCreate.
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(0);
        slidingMenu.setShadowWidthRes(R.dimen.slidingmenu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.shadow);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, 1);
        slidingMenu.setMenu(R.layout.sliding_menu_fragment);
        // Both listeners rebuild the options menu so the About item hides while the menu is open
        // and returns when it closes.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                RadioCT.this.invalidateOptionsMenu();
            }
        });
        slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
            @Override
            public void onClose() {
                RadioCT.this.invalidateOptionsMenu();
            }
        });

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.sliding_menu,
                        new ContentFragment(28, false)).commit();
    }

    @Override
    protected boolean usesSlidingMenu() {
        return true;
    }

    @Override
    protected boolean usesTabMenu() {
        return false;
    }

    @Override
    public void onResume() {
        LifecycleTracker.trackResume(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleTracker.trackPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        LifecycleTracker.trackStop(this);
    }

    @Override
    protected void onDestroy() {
        // Drawables of the root layout are unbound and the root reference cleared before the base
        // destroy runs.
        DisplayUtils.unbindDrawables(getRootLayout());
        setRootLayout(null);
        super.onDestroy();
        SQLiteDatabase.releaseMemory();
        LifecycleTracker.trackDestroy(this);
    }

    /**
     * A static nested class, so it holds no implicit activity reference; hostContext is the only
     * link and is swapped when a new instance is created.
     */
    public static class RadioJsBridge {

        /**
         * Must be a RadioCT: buttonEnable casts it to get the image path format.
         */
        Context hostContext;

        RadioJsBridge(Context context) {
            hostContext = context;
        }

        @JavascriptInterface
        public void loaded() {
            pdialog.dismiss();
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    playButton.setEnabled(true);
                    playButton.setColorFilter(Color.argb(0, 0, 0, 0));
                }
            });
        }

        ;

        @JavascriptInterface
        public void SetEnable() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // Skip is enabled even when buttonarray[2] is false, but it stays dimmed. A
                    // tap then reaches the no-skip dialog through the canSkip flag.
                    if (buttonarray != null) {
                        skipButton.setEnabled(true);
                        if (buttonarray[2]) {
                            skipButton.setColorFilter(Color.argb(0, 0, 0, 0));
                        }

                        playButton.setEnabled(true);
                        playButton.setColorFilter(Color.argb(0, 0, 0, 0));
                    }

                }
            });
        }

        //Shows the no-skip dialog through the hidden skip button
        @JavascriptInterface
        public void NoSkipLink() {
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    skipHackButton.performClick();
                }
            });
        }

        @JavascriptInterface
        public void getList(String[] songs) {
            songlist = new ArrayList<String>(Arrays.asList(songs));
        }

        @JavascriptInterface
        public void getNames(String songTitle, String songArtist, String station) {
            title = songTitle;
            artist = songArtist;
            stationname = station;
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (DisplayUtils.isNetworkAvailable(hostContext)) {
                        titleLabel.setText(title);
                        artistLabel.setText(artist);
                        stationLabel.setText(stationname);
                    } else {
                        skipButton.setEnabled(false);
                        skipButton.setColorFilter(Color.argb(125, 0, 0, 0));

                        playButton.setEnabled(false);
                        playButton.setColorFilter(Color.argb(125, 0, 0, 0));
                        titleLabel.setText(R.string.no_internet);
                        artistLabel.setText("");
                        stationLabel.setText("");
                        webView.loadUrl("javascript:buttonPress(2)");
                        DisplayUtils.showNoInternetMessage(hostContext);
                    }
                }
            });
        }

        @JavascriptInterface
        public void getTimes(double elapsedMs, double durationMs) {
            durationText = formatTime(durationMs);
            elapsedText = formatTime(elapsedMs);

            //Calculate what % of the song is finished
            progressVal = (int) ((100.0 / durationMs) * elapsedMs);

            // Within the last second, controls are locked.
            // Lengths of 1000 ms or less never lock them.
            if ((durationMs - 1000.0) < elapsedMs) {
                if (durationMs > 1000.0) {
                    disableControls();
                }
            }

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    startTimer.setText(elapsedText);
                    endTimer.setText(durationText);
                }
            });
        }

        /**
         * Formats a time in milliseconds as m:ss.
         */
        public String formatTime(double millis) {
            double wholeSeconds = Math.floor(millis / 1000.0);
            double secs = wholeSeconds % 60;
            double minutes = Math.floor(wholeSeconds / 60.0);
            if (secs < 10) {
                return (int) minutes + ":0" + (int) secs;
            } else {
                return (int) minutes + ":" + (int) secs;
            }
        }

        @JavascriptInterface
        public void buttonEnable(boolean[] elementStatus) {

            // The flags are stored before posting, so SetEnable and the canSkip flag always see the
            // latest report.
            buttonarray = elementStatus;

            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final Resources resources = hostContext.getResources();
                    if (buttonarray != null) {
                        if (buttonarray[0]) {

                            isPlaying = false;
                            BitmapDrawable bd1 = new BitmapDrawable(resources, String.format(((RadioCT) hostContext).getImagePathFormat(), "button_play.png"));
                            playButton.setImageDrawable(bd1);
                        }

                        if (buttonarray[1]) {

                            isPlaying = true;
                            BitmapDrawable bd2 = new BitmapDrawable(resources, String.format(((RadioCT) hostContext).getImagePathFormat(), "button_pause.png"));
                            playButton.setImageDrawable(bd2);
                        }

                        if (buttonarray[2]) {

                            // The on image is set here without clearing the dim filter; SetEnable
                            // clears it.
                            BitmapDrawable bd3 = new BitmapDrawable(resources, String.format(((RadioCT) hostContext).getImagePathFormat(), "button_skip_on.png"));
                            skipButton.setImageDrawable(bd3);
                        } else {

                            BitmapDrawable bd3 = new BitmapDrawable(resources, String.format(((RadioCT) hostContext).getImagePathFormat(), "button_skip_off.png"));
                            skipButton.setImageDrawable(bd3);
                            skipButton.setColorFilter(Color.argb(125, 0, 0, 0));
                        }

                        // canSkip changes only on the main thread, after the skip image is
                        // updated.
                        canSkip = buttonarray[2];
                    }

                }
            });
        }

        ;

    }
}

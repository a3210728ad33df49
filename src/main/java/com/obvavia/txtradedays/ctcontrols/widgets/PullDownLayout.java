/*
 * Lets the user drag a supplied scroll view down while it is scrolled to its top, revealing
 * contentView above it. Both spring back when the finger lifts or moves above its start point. The
 * touch listener tracks the gesture and calls applyDrag, which moves both views by changing their
 * layout margins, and animateTo, which slides both back over 350ms and then sets matching margins.
 * Holding the scroll view's top beyond 90dp starts a timer, and if it is not cancelled within
 * pullDownTime, onPullDownExpired runs on the UI thread. The scroll view must sit in a
 * RelativeLayout, and contentView must be set and laid out before the first touch, because both
 * param objects are built from the views' current sizes.
 */
package com.obvavia.txtradedays.ctcontrols.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvavia.txtradedays.util.DisplayUtils;

import java.util.Timer;
import java.util.TimerTask;

public abstract class PullDownLayout extends FrameLayout {

    protected Context context;
    private ViewGroup scrollView;
    protected LinearLayout contentView;
    private Timer timer;
    /**
     * True from scheduling a HideTask until a release, a cancel or a drag back to 90dp or less.
     * Firing does not reset it, so no new timer starts until one of those does.
     */
    private boolean timerScheduled = false;
    /**
     * Milliseconds the header may stay pulled past 90dp before onPullDownExpired fires.
     */
    private int pullDownTime = 10000;
    /**
     * Created on the first touch at the top from the scroll view's size at that moment, then
     * reused. These are RelativeLayout params, so the scroll view's parent must be a
     * RelativeLayout.
     */
    private RelativeLayout.LayoutParams pullParams;
    private FrameLayout.LayoutParams contentParams;

    /**
     * 0 means no start is recorded, so a MOVE without a recorded start uses its own Y as the
     * start.
     */
    private float touchStartY;


    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View pView, MotionEvent pEvent) {
            // Only touches made while the scroll view shows its top take part in the pull; other
            // touches fall through to normal scrolling.
            if (PullDownLayout.this.scrollView.getScrollY() == 0) {

                if (PullDownLayout.this.pullParams == null) {
                    PullDownLayout.this.pullParams = new RelativeLayout.LayoutParams(PullDownLayout.this.scrollView.getWidth(), PullDownLayout.this.scrollView.getHeight());
                }

                if (PullDownLayout.this.contentParams == null) {
                    PullDownLayout.this.contentParams = new FrameLayout.LayoutParams(PullDownLayout.this.contentView.getWidth(), PullDownLayout.this.contentView.getHeight());
                }

                int action = pEvent.getAction();

                if (action == MotionEvent.ACTION_DOWN) {


                    // Parks contentView its own height above its slot, so it stays hidden until
                    // the drag pulls it down.
                    PullDownLayout.this.contentParams.setMargins(0, -PullDownLayout.this.contentView.getHeight(), 0, 0);
                    PullDownLayout.this.contentView.setLayoutParams(PullDownLayout.this.contentParams);
                    PullDownLayout.this.contentView.setVisibility(View.VISIBLE);
                    PullDownLayout.this.contentView.invalidate();


                    PullDownLayout.this.touchStartY = pEvent.getY();
                } else if (action == MotionEvent.ACTION_UP) {
                    // Release always springs back to the resting position and cancels a pending
                    // expiry.
                    PullDownLayout.this.animateTo(0);
                    PullDownLayout.this.touchStartY = 0f;
                    if (PullDownLayout.this.timerScheduled && PullDownLayout.this.timer != null) {
                        PullDownLayout.this.timerScheduled = false;
                        PullDownLayout.this.timer.cancel();

                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    PullDownLayout.this.touchStartY = 0f;
                    PullDownLayout.this.animateTo(0);
                    if (PullDownLayout.this.timerScheduled && PullDownLayout.this.timer != null) {
                        PullDownLayout.this.timerScheduled = false;
                        PullDownLayout.this.timer.cancel();
                    }

                } else if (action == MotionEvent.ACTION_MOVE) {


                    if (PullDownLayout.this.touchStartY == 0f) {
                        PullDownLayout.this.touchStartY = pEvent.getY();
                    }

                    // Negative when the finger moves down.
                    int amt = (int) (PullDownLayout.this.touchStartY - pEvent.getY());

                    // scrollY is 0 here, so this holds only when amt is 0 or negative, that is,
                    // when the finger is at or below its start. Returning true then keeps the
                    // scroll view from scrolling during the pull.
                    if ((PullDownLayout.this.scrollView.getScrollY() - amt) >= 0) {

                        PullDownLayout.this.applyDrag(amt);
                        return true;

                    } else {
                        // Moving above the start point springs the pull back, and the event still
                        // reaches the scroll view.
                        PullDownLayout.this.animateTo(0);
                    }

                }
            }

            if (pEvent.getAction() == MotionEvent.ACTION_UP) {
                touchStartY = 0f;
            }

            // false lets the scroll view handle the event through its own touch handling.
            return false;
        }
    };

    /**
     * Fixes this layout at full width and 300dp high in RelativeLayout params. It installs the
     * pull listener on the scroll view, replacing any touch listener the scroll view had.
     */
    public PullDownLayout(Context context, ViewGroup scrollView) {
        super(context);

        this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(300, context)));

        this.context = context;

        this.scrollView = scrollView;

        this.scrollView.setOnTouchListener(touchListener);

    }


    /**
     * Called on the UI thread when a pull stays past 90dp for pullDownTime milliseconds without
     * being released or dragged back to 90dp or less.
     */
    public abstract void onPullDownExpired();

    /**
     * Both views slide by the same distance, from where they are to position; a scroll view whose
     * top is at 120px, animating to 0, moves up 120px. A translate animation only shifts drawing,
     * so each end listener clears the animation and sets margins that leave the view where the
     * animation ended. The scroll view gets a top margin of position, and the content a top margin
     * of position minus its height.
     */
    private void animateTo(final int position) {

        AccelerateDecelerateInterpolator lAccelerator = new AccelerateDecelerateInterpolator();

        // ANIMATE OUT THE PULLDOWN REGION
        TranslateAnimation scrollAnimation = new TranslateAnimation(0,
                0, 0, -(this.scrollView.getTop() - position));
        scrollAnimation.setDuration(350);
        scrollAnimation.setInterpolator(lAccelerator);

        AnimationListener scrollListener = new AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                PullDownLayout.this.scrollView.clearAnimation();
                PullDownLayout.this.pullParams.setMargins(0, position, 0, position);
                PullDownLayout.this.scrollView.setLayoutParams(PullDownLayout.this.pullParams);

            }
        };

        scrollAnimation.setAnimationListener(scrollListener);


        // ANIMATE OUT THE CONTENT REGION
        TranslateAnimation contentAnimation = new TranslateAnimation(0,
                0, 0, -(this.scrollView.getTop() - position));

        contentAnimation.setDuration(350);
        contentAnimation.setInterpolator(lAccelerator);

        AnimationListener contentListener = new AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

                // SPECIAL CLEANUP FOR THE CONTENT REGION
                PullDownLayout.this.contentView.clearAnimation();
                PullDownLayout.this.contentParams.setMargins(0, -(PullDownLayout.this.contentView.getHeight() - position), 0, position);
                PullDownLayout.this.contentView.setLayoutParams(PullDownLayout.this.contentParams);

            }
        };

        contentAnimation.setAnimationListener(contentListener);

        this.scrollView.startAnimation(scrollAnimation);
        this.contentView.startAnimation(contentAnimation);

    }

    /**
     * amt is negative while pulling down, so newTop is the current top plus the distance moved.
     * With top 0 and a 100px pull, newTop is 100 and the damped offset about 50px. The scroll view
     * takes that offset as its top margin and its negative as its bottom margin. contentView's top
     * margin becomes the offset minus its height, so it moves down from its hidden position by the
     * same amount.
     */
    private void applyDrag(int amt) {

        double top = this.scrollView.getTop();
        double newTop = this.scrollView.getTop() - amt;
        // Raising newTop to the power 0.85 damps the pull. A negative newTop gives NaN, and so
        // does 0 (0 times infinity); both clamp to 0.
        double calculatedResult = newTop * Math.pow(newTop, -.15);

        if (Double.isNaN(calculatedResult)) {
            calculatedResult = 0;
        }


        this.pullParams.setMargins(0, (int) calculatedResult, 0, (int) (-calculatedResult));
        this.scrollView.setLayoutParams(this.pullParams);

        this.contentParams.setMargins(0, (int) (-this.contentView.getHeight() + calculatedResult), 0, (int) (-this.contentView.getHeight() + (calculatedResult * 2)));
        this.contentView.setLayoutParams(this.contentParams);
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.invalidate();


        // These checks use the top from before this step: above 90dp starts one expiry timer, and
        // 90dp or less cancels any pending one, so the two lower branches act alike.
        if (top > DisplayUtils.dpToPx(42, this.context) && top <= DisplayUtils.dpToPx(90, this.context)) {

            if (this.timerScheduled && this.timer != null) {
                this.timer.cancel();
                this.timerScheduled = false;
            }

        } else if (top <= DisplayUtils.dpToPx(42, this.context)) {

            if (this.timerScheduled && this.timer != null) {
                this.timer.cancel();
                this.timerScheduled = false;
            }

        } else if (top > DisplayUtils.dpToPx(90, this.context)) {
            if (!this.timerScheduled) {
                HideTask hideTask = new HideTask(this);
                // A cancelled java.util.Timer cannot schedule again, so each pull past 90dp gets a
                // new Timer, and its task fires once after pullDownTime milliseconds.
                this.timer = new Timer();
                this.timer.schedule(hideTask, this.pullDownTime);
                this.timerScheduled = true;
            }
        }

    }


    /**
     * Only the bottom padding changes; the other three sides keep their current values.
     */
    public void setScrollViewBottomPadding(int amt) {
        this.scrollView.setPadding(this.scrollView.getPaddingLeft(), this.scrollView.getPaddingTop(), this.scrollView.getPaddingRight(), amt);
    }

    /**
     * @return the pullDownTime
     */
    public int getPullDownTime() {
        return this.pullDownTime;
    }


    /**
     * @param pullDownTime the pullDownTime to set
     */
    public void setPullDownTime(int pullDownTime) {
        // Read when a timer is scheduled, so a change applies from the next pull past 90dp and not
        // to a timer already pending.
        this.pullDownTime = pullDownTime;
    }

    /**
     * Runs on the Timer's background thread, so it posts onPullDownExpired to the UI thread. This
     * needs the layout's context to be an Activity, or the cast fails.
     */
    class HideTask extends TimerTask {
        PullDownLayout outer;

        public HideTask(PullDownLayout outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            ((Activity) PullDownLayout.this.context).runOnUiThread(new Runnable() {
                public void run() {
                    HideTask.this.outer.onPullDownExpired();
                }
            });
        }
    }
}

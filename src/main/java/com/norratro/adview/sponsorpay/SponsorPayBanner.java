/*
 * A RelativeLayout that holds a given view plus an inflated banner showing one random offer from
 * the items AdWallLoader delivers. onAdUpdated copies the loaded items, fills the banner through
 * the handler, and shows it if the app has asked for it. setAdVisibility records the request in
 * adVisibility and visibilityState and posts postVisibilityUpdate to carry it out. Showing slides
 * the banner in and starts the refresh timer and an optional fadeout timer. Hiding slides it out
 * and cancels the fadeout timer, while stop cancels both timers at once. Position comes from the
 * adFlags bits, which drive both setLayout and getAdRect, and a click opens the current item's
 * offer.
 */
package com.norratro.adview.sponsorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.acrodea.vividruntime.launcher.R;
import com.norratro.adview.AdView;
import com.norratro.adview.adwall.AdUpdateListener;
import com.norratro.adview.adwall.AdUrlBuilder;
import com.norratro.adview.adwall.AdWallItem;
import com.norratro.adview.adwall.AdWallLoader;
import com.norratro.utils.android.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Ad view for SponsorPay.
 */
public final class SponsorPayBanner extends RelativeLayout implements View.OnClickListener, AdView, AdUpdateListener {

    /**
     * Set in createBannerView; destroy sets it null, after which most calls that reach it throw
     * and are caught.
     */
    View bannerView;

    private boolean animating = false;

    /**
     * 320 by 50 scaled by scaledDensity in the constructor; setLayout sizes the banner with them
     * and getAdRect reports them.
     */
    private int bannerWidth = 0;
    private int bannerHeight = 0;
    /**
     * Position bits as listed in getAdRect; the constructor's setLayout(3) sets it to top and
     * left. setAdValue accepts only 3, 5, 10, 12, 33 and 40.
     */
    int adFlags = 0;
    /**
     * The change waiting for postVisibilityUpdate: View.VISIBLE, View.INVISIBLE, or -1 when
     * nothing is waiting. It stops repeated setAdVisibility calls from posting the same change
     * twice.
     */
    int visibilityState = -1;

    /**
     * The app's last request, kept even while there are no items, so onAdUpdated can show the
     * banner once items arrive.
     */
    private int adVisibility;
    private Animation inAnimation = null;
    private Animation outAnimation = null;

    /**
     * In milliseconds; 0 makes startRefreshTimer schedule nothing.
     */
    private long refreshInterval = 0l;
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;

    /**
     * In milliseconds; 0 makes startFadeoutTimer schedule nothing.
     */
    private long fadeoutInterval = 0l;
    private Timer fadeoutTimer = null;
    private TimerTask fadeoutTask = null;

    private String publisherId;
    private String apiKey;
    private String appId;
    private AdWallLoader adWallLoader;
    /**
     * Raw list of AdWallItem, emptied and refilled by each onAdUpdated.
     */
    ArrayList adItems = null;
    private Activity activity;
    private Context context;
    AdWallItem currentItem;

    /**
     * Pixel size of the default display, used only by getAdRect.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * updateBannerView, postVisibilityUpdate and setAdValue post their view changes through it
     * instead of running them on the caller's thread.
     */
    Handler handler;

    /**
     * Constructor
     */
    public SponsorPayBanner(Activity activity, Context context, String publisherId, String apiKey, String appId, Handler handler, View view) {
        super(activity);
        try {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(metrics);

            screenWidth = display.getWidth();
            screenHeight = display.getHeight();

            this.handler = handler;
            this.activity = activity;
            this.context = context;
            this.publisherId = publisherId;
            this.apiKey = apiKey;
            this.appId = appId;

            // For example, a scaledDensity of 1.5 gives a 480 by 75 pixel banner.
            bannerWidth = (int) (320 * metrics.scaledDensity);
            bannerHeight = (int) (50 * metrics.scaledDensity);
            
            // Added first, so the banner added later by createBannerView is drawn above it.
            this.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            adWallLoader = new AdWallLoader(this.context, this.publisherId, this.apiKey);
            AdWallLoader.setUpdateListener(this);
            adItems = new ArrayList();
            
            // createBannerView also assigns bannerView itself and sets both timer intervals.
            bannerView = createBannerView(activity);
            setRefreshTime(10000);
            setFadeoutTime(0);// 0: No fadeout

            // Must follow createBannerView, because setLayout passes bannerView to
            // updateViewLayout, which requires a child of this layout.
            setLayout(3);// top | left

            // Both the request and the screen start hidden; only setAdVisibility(1) followed by
            // items, or onAdUpdated with a pending request, shows it.
            adVisibility = View.INVISIBLE;
            bannerView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtil.error("SponsorPay initialize error:" + e);
        }
    }

    /**
     * A negative interval returns -5 and changes nothing. While the banner is visible the timer
     * restarts so the new interval counts from now; while hidden it applies from the next
     * showBanner.
     */
    private int setRefreshTime(long interval) {
        if (interval >= 0) {
            try {
                refreshInterval = interval;
                if (bannerView.getVisibility() == View.VISIBLE) {
                    cancelRefreshTimer();
                    startRefreshTimer();
                }
                return 0;
            } catch (Exception e) {
                LogUtil.error("SponsorPay setRefreshTime failed:" + e);
                return -32768;
            }
        }
        return -5;
    }

    /**
     * Inflates the banner, adds it filling the layout and makes this its click listener. If any
     * step throws, the previous bannerView is returned, which is null on the first call.
     */
    private View createBannerView(Activity activity) {
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.sponsorpay_banner, null);
            addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            // onClick compares its argument with bannerView, so clicks on this view are the ones
            // it acts on.
            view.setOnClickListener(this);
            bannerView = view;
            setRefreshTime(10000);
            setFadeoutTime(0);// 0: No fadeout
        } catch (Exception e) {
            LogUtil.error("Unable to create SponsorPay:" + e);
        }
        return bannerView;
    }

    /**
     * Same rules as setRefreshTime: negative returns -5, and a visible banner restarts the timer
     * at once.
     */
    private int setFadeoutTime(long interval) {
        if (interval >= 0) {
            try {
                fadeoutInterval = interval;
                if (bannerView.getVisibility() == View.VISIBLE) {
                    cancelFadeoutTimer();
                    startFadeoutTimer();
                }
                return 0;
            } catch (Exception e) {
                LogUtil.error("SponsorPay setFadeoutTime failed:" + e);
                return -32768;
            }
        }
        return -5;
    }

    /**
     * Posted to the handler; it picks a random item, and with no items or no banner it changes
     * nothing.
     */
    final void updateBannerView() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    int count = adItems.size();
                    if (bannerView != null && count > 0) {

                        // Math.random is below 1, so i runs from 0 to count - 1; with 4 items, 0.8
                        // gives index 3.
                        int i = (int) (Math.random() * count);
                        AdWallItem item = (AdWallItem) adItems.get(i);
                        ((ImageView) bannerView.findViewById(R.id.sponsorpay_icon)).setImageBitmap(item.getIcon());
                        ((TextView) bannerView.findViewById(R.id.sponsorpay_payout)).setText(item.getPayout());
                        ((TextView) bannerView.findViewById(R.id.sponsorpay_text)).setText(Html.fromHtml(item.getDescription() + "&nbsp;&nbsp;&nbsp;<B>" + item.getTitle() + "</B>"));
                        currentItem = item;
                        // Restarting only while visible keeps a hidden banner from scheduling
                        // refreshes.
                        if (bannerView.getVisibility() == View.VISIBLE) {
                            cancelRefreshTimer();
                            startRefreshTimer();
                        }
                        LogUtil.debug("updateSonsorPayView: " + currentItem.getIcon() + " title:" + currentItem.getTitle() + " mSponsorItem:" + currentItem.getDescription()
                                + " payout:" + currentItem.getPayout());
                    }
                } catch (Exception e) {
                    LogUtil.error("update SponsorPay banner Failed:" + e);
                }
            }
        });
    }

    /**
     * Timer.schedule with a delay runs the task once, so each further refresh needs another start.
     * The callers cancel first so that no earlier Timer is left running.
     */
    final void startRefreshTimer() {
        if (refreshInterval != 0) {
            try {
                // A new Timer is needed each time because a cancelled Timer cannot schedule again.
                refreshTimer = new Timer();
                refreshTask = new RefreshTask(this);
                refreshTimer.schedule(refreshTask, refreshInterval);
            } catch (Exception e) {
                LogUtil.error("SponsorPay RefreshTimer start failed:" + e);
            }
        }
    }

    /**
     * Fields already null are skipped, so a second call does nothing more.
     */
    final void cancelRefreshTimer() {
        try {
            if (refreshTask != null) {
                refreshTask.cancel();
                refreshTask = null;
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
                refreshTimer = null;
            }
        } catch (Exception e) {
            LogUtil.error("SponsorPay RefreshTimer cancel failed:" + e);
        }
    }

    /**
     * Same one-shot pattern as startRefreshTimer; a fadeoutInterval of 0 means no fadeout.
     */
    private void startFadeoutTimer() {
        if (fadeoutInterval != 0) {
            try {
                fadeoutTimer = new Timer();
                fadeoutTask = new FadeoutTask(this);
                fadeoutTimer.schedule(fadeoutTask, fadeoutInterval);
            } catch (Exception e) {
                LogUtil.error("SponsorPay FadeoutTimer start failed:" + e);
            }
        }
    }

    private void cancelFadeoutTimer() {
        try {
            if (fadeoutTask != null) {
                fadeoutTask.cancel();
                fadeoutTask = null;
            }
            if (fadeoutTimer != null) {
                fadeoutTimer.cancel();
                fadeoutTimer = null;
            }
        } catch (Exception e) {
            LogUtil.error("SponsorPay FadeoutTimer cancel failed:" + e);
        }
    }

    /**
     * Carries out visibilityState on the handler, then resets it to -1 so the next setAdVisibility
     * can post again.
     */
    private void postVisibilityUpdate() {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                if (bannerView != null) {
                    // A waiting INVISIBLE on a banner that is already hidden only clears the
                    // waiting state.
                    if (bannerView.getVisibility() == View.VISIBLE && visibilityState == View.INVISIBLE) {
                        hideBanner();
                    } else if (visibilityState == View.VISIBLE) {
                        bannerView.setVisibility(View.VISIBLE);
                        // Re-applied so the slide animations match the current adFlags before
                        // showBanner uses them.
                        setLayout(adFlags);
                        showBanner();
                    }
                    visibilityState = -1;
                    invalidate();
                }
            }
        });
    }

    // -implementation of AdView
    /**
     * Get the ad visibility.
     * 
     * @return 0:It is not displaying. Positive value: It is now displaying. Negative value: Error
     */
    @Override
    public final int getAdVisibility() {
        try {
            // Reports what is on screen, not adVisibility; after destroy the null bannerView
            // throws and -32768 is returned.
            return (bannerView.getVisibility() == View.VISIBLE) ? 1 : 0;
        } catch (Exception e) {
            LogUtil.error("SponsorPay getAdVisibility: " + e.toString());
            return -32768;
        }
    }
    /**
     * Set the ad type. Not supported by this view.
     * @param adType int
     * 
     * @return Result of operation
     */
    @Override
    public final int setAdType(int adType) {
        return -2;
    }


    /**
     * Set the ad values.
     * 
     * @param type
     *            parameter type. 12544: banner position, 13056: refresh time, 13057: fadeout time
     * @param value
     *            parameter value (int).
     * @return 0: Success Negative value: Error
     */
    @Override
    public final int setAdValue(int type, int value) {
        try {
            switch (type) {
                case 12544: {
                    int ret;
                    // The accepted values are the six combinations of one vertical and one
                    // horizontal bit: 3 = 1|2, 5 = 1|4, 33 = 1|0x20, 10 = 8|2, 12 = 8|4, 40 =
                    // 8|0x20.
                    switch (value) {
                        case 3:
                        case 5:
                        case 10:
                        case 12:
                        case 33:
                        case 40:
                            ret = 0;
                            break;
                        default:
                            ret = -5;
                            break;
                    }
                    // A repeated value returns 0 without posting.
                    if (ret == 0 && adFlags != value) {
                        adFlags = value;
                        // adFlags is already updated, so getAdRect reflects the new position
                        // before the posted layout runs.
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (bannerView != null) {
                                    setLayout(adFlags);
                                }
                                invalidate();
                            }
                        });
                    }
                    return ret;
                }
                case 13056:
                    // Goes through setRefreshTime, so a negative value returns -5.
                    return setRefreshTime(value);
                case 13057:
                    return this.setFadeoutTime(value);
                default:
                    break;
            }
            return -2;
        } catch (Exception e) {
            LogUtil.error("SponsorPay setAdValues: " + e.toString());
            return -32768;
        }
    }

    /**
     * Get the display area.
     * From 0 of X-axis is the horizontal. From 0 of Y-axis is the vertical. 
     * @param outRect
     *            display area.
     * 
     * @return 0: Success Negative value: Error
     */
    @Override
	public final int getAdRect(int[] outRect) {
        // Computed from the screen and banner sizes, not measured. For example, with a 1080 by
        // 1920 screen, a 480 by 75 banner and flags 40, x = 540 - 240 = 300 and y = 1920 - 75 =
        // 1845.
        int x = 0;
        int y = 0;
        
        // bits: 1 top, 8 bottom, 2 left, 0x20 center, 4 right
        if (((adFlags & 8) != 0) && ((adFlags & 2) != 0)) {
            x = 0;
            y = screenHeight - bannerHeight;
        } else if (((adFlags & 8) != 0) && ((adFlags & 0x20) != 0)) {
            x = (screenWidth / 2) - (bannerWidth / 2);
            y = screenHeight - bannerHeight;
        } else if (((adFlags & 8) != 0) && ((adFlags & 4) != 0)) {
            x = screenWidth - bannerWidth;
            y = screenHeight - bannerHeight;
        } else if (((adFlags & 1) != 0) && ((adFlags & 2) != 0)) {
            x = 0;
            y = 0;
        } else if (((adFlags & 1) != 0) && ((adFlags & 0x20) != 0)) {
            x = (screenWidth / 2) - (bannerWidth / 2);
            y = 0;
        } else if (((adFlags & 1) != 0) && ((adFlags & 4) != 0)) {
            x = screenWidth - bannerWidth;
            y = 0;
        } else {
            // Bottom is tested before top, so flags holding both 8 and 1 place the banner at the
            // bottom; flags without a vertical and a horizontal bit leave outRect untouched.
            return -1;
        }
        
        // outRect needs at least four elements: x, y, width and height.
        outRect[0] = x;
        outRect[1] = y;
        outRect[2] = bannerWidth;
        outRect[3] = bannerHeight;
            
        return 0;
    }

    /**
     * Set the ad visibility.
     * 
     * @param visibility
     *            visibility setting. 0: hide, 1: show
     * @return 0: Success Negative value: Error
     */
    @Override
    public final int setAdVisibility(int visibility) {
        // Only records the request and posts it; the visible change happens later on the handler.
        try {
            int ret = 0;
            if (visibility == 0) {
                adVisibility = View.INVISIBLE;
                if (bannerView.getVisibility() == View.VISIBLE) {
                    if (visibilityState != View.INVISIBLE) {
                        visibilityState = View.INVISIBLE;
                        postVisibilityUpdate();
                    }
                }
            } else if (visibility == 1) {
                adVisibility = View.VISIBLE;
                // With no items the banner is not shown yet, but adVisibility stays VISIBLE so
                // onAdUpdated can show it later.
                if (adItems.size() > 0 && bannerView.getVisibility() == View.INVISIBLE) {
                    if (visibilityState != View.VISIBLE) {
                        visibilityState = View.VISIBLE;
                        postVisibilityUpdate();
                    }
                }
            } else {
                // Values other than 0 and 1 return -5 and change nothing.
                ret = -5;
            }
            return ret;
        } catch (Exception e) {
            LogUtil.error("SponsorPay setAdVisibility: " + e.toString());
            return -32768;
        }
    }

    /**
     * Stop the display for memory release.
     * 
     * <pre>
     * Please use in combination activity state.
     * </pre>
     */
    public final void stop() {
        // Unlike hideBanner, this hides at once with no animation, and clearing animating makes
        // the next showBanner slide in again.
        try {
            cancelFadeoutTimer();
            cancelRefreshTimer();
            adVisibility = View.INVISIBLE;
            animating = false;
            bannerView.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            LogUtil.error("SponsorPay stoping failed:" + e);
        }
    }

    /**
     * Set the layout.
     * 
     * @param flag
     *            flag of banner position.
     */
    public final int setLayout(int flag) {
        // An unknown flag returns -1 and leaves the layout, the animations and adFlags unchanged.
        View banner = bannerView;
        int parentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
        int gravityRule = RelativeLayout.CENTER_HORIZONTAL;
        // 8: slide in from the bottom, 1: slide in from the top
        int animationType = 1;
        
        if (((flag & 8) != 0) && ((flag & 2) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            gravityRule = RelativeLayout.ALIGN_PARENT_LEFT;
            animationType = 8;
        } else if (((flag & 8) != 0) && ((flag & 0x20) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            gravityRule = RelativeLayout.CENTER_HORIZONTAL;
            animationType = 8;
        } else if (((flag & 8) != 0) && ((flag & 4) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
            gravityRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            animationType = 8;
        } else if (((flag & 1) != 0) && ((flag & 2) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_TOP;
            gravityRule = RelativeLayout.ALIGN_PARENT_LEFT;
            animationType = 1;
        } else if (((flag & 1) != 0) && ((flag & 0x20) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_TOP;
            gravityRule = RelativeLayout.CENTER_HORIZONTAL;
            animationType = 1;
        } else if (((flag & 1) != 0) && ((flag & 4) != 0)) {
            parentRule = RelativeLayout.ALIGN_PARENT_TOP;
            gravityRule = RelativeLayout.ALIGN_PARENT_RIGHT;
            animationType = 1;
        } else {
            LogUtil.error("Invalid params");
            return -1;
        }
        
        LogUtil.debug("SponsorPay Set view size(" + bannerWidth + "," + bannerHeight + ")");
        // The size is fixed; the two rules pin the banner to one parent edge vertically and to
        // left, right or center horizontally.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                bannerWidth, bannerHeight);
        layout.addRule(gravityRule);
        layout.addRule(parentRule);
        
        updateViewLayout(banner, layout);
        Animation inAnim;
        Animation outAnim;
        // The slide distance is the banner height: from the bottom, the in animation runs from
        // +height to 0; from the top, it runs from -height to 0.
        float height = bannerHeight;
        if (animationType == 8) {
            inAnim = new TranslateAnimation(0, 0, height, 0);
            outAnim = new TranslateAnimation(0, 0, 0, height);
        } else {
            inAnim = new TranslateAnimation(0, 0, -height, 0);
            outAnim = new TranslateAnimation(0, 0, 0, -height);
        }

        inAnim.setDuration(200);
        outAnim.setDuration(200);

        inAnimation = inAnim;
        outAnimation = outAnim;

        adFlags = flag;
        return 0;
    }

    /**
     * Controls whether the view is shown
     */
    public final void showBanner() {
        // animating is true from slide-in until slide-out starts or stop(), so it tracks whether the
        // banner was shown, not whether an animation is still playing. A repeated show does nothing.
        if (!animating) {
            try {
                LogUtil.debug("SponsorPay start visibleAnimation(mAdView:" + bannerView + ", mInAnimation:" + inAnimation + ")");
                bannerView.startAnimation(inAnimation);
                animating = true;
            } catch (Exception e) {
                LogUtil.error("SponsorPay visibleAnimation faild:" + e.toString());
            }

            // Does nothing when fadeoutInterval is 0.
            startFadeoutTimer();
            // The refresh timer was stopped by the last hide, or never started while hidden.
            cancelRefreshTimer();
            startRefreshTimer();
        }
    }

    /**
     * Controls whether the view is invisible.
     */
    public final void hideBanner() {
        // When the banner was not shown, stop hides it at once; otherwise it slides out, with the
        // listener attached before the animation starts so it receives that animation's events.
        if (!animating) {
            stop();
        } else {
            try {
                outAnimation.setAnimationListener(new InvisibleAnimationListener(this));
                LogUtil.debug("SponsorPay start invisibleAnimation");
                bannerView.startAnimation(outAnimation);
                animating = false;
            } catch (Exception e) {
                LogUtil.error("SponsorPay invisibleAnimation faild:" + e.toString());
            }

            // This branch cancels only the fadeout timer itself; the refresh timer is not touched
            // here.
            cancelFadeoutTimer();
        }
    }

    /**
     * Destroy the instance of the ad view.
     */
    public final void destroy() {
        // Cancels the timers before the banner is removed; calls that later reach the null
        // bannerView throw and are caught or logged.
        try {
            stop();

            adItems.clear();
            removeView(bannerView);
            bannerView = null;
        } catch (Exception e) {
            LogUtil.error("SponsorPay destroy erorr:" + e.toString());
        }
    }

    @Override
    public final void onAdUpdated() {
        // Cleared outside the try, so if reading the loader fails the list stays empty and the
        // banner cannot be shown.
        adItems.clear();
        try {
            adItems.addAll(adWallLoader.getAdItems());       
            updateBannerView();
            // Shows the banner directly when a show was requested before any items existed.
            if (adVisibility == View.VISIBLE && bannerView.getVisibility() != View.VISIBLE) {
                showBanner();
                bannerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            LogUtil.error("SponsorPayBanner getAdItemList failed:" + e);
        }

    }

    @Override
    public final void onClick(View v) {
        // Only the banner, which createBannerView registered with this listener, reaches the offer
        // call.
        if (v == bannerView) {
            try {
                // currentItem is null until the first banner update. Until then the call throws,
                // and the click is only logged.
                currentItem.getClickHandler().openOffer(activity, AdUrlBuilder.buildUrl(context, appId), publisherId, Integer.toString(1), Long.toString(System.currentTimeMillis()));
            } catch (Exception e) {
                LogUtil.error("SponcerPayBanner onClick failed. " + e);
            }   
        }
    }
}

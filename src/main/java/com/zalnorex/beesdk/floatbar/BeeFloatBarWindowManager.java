/*
 * Keeps one floating button and its expandable menu panel on screen as overlay windows, and moves,
 * docks and expands them in response to touches. getInstance records the screen size, initFloatBar
 * and initContentLayout build the two views with their window layout params, and showFloatBar
 * attaches both through FloatWindowHelper with the panel hidden. Touches on the button go through
 * onTouchDown, onTouchMove and onTouchRelease, which either drag the button and then dock it with
 * FloatBarEdgeHelper or toggle the panel with showContent and hideContent. The methods share
 * barParams as the button's position, the contentShown flag and the static screen size.
 * showFloatBar must run before the touch handlers or showContent, because it creates the edge
 * helper they use.
 */
package com.zalnorex.beesdk.floatbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnorex.beesdk.platform.BeeInitData;
import com.zalnorex.beesdk.platform.BeeSdkBaseTransit;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.BeeSdkLog;
import com.zalnorex.beesdk.utils.DensityUtil;
import com.zalnorex.beesdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("NewApi")
public class BeeFloatBarWindowManager{

    /**
     * Created once by getInstance; any Activity passed on later calls is ignored.
     */
    private static BeeFloatBarWindowManager instance;
    /**
     * Static screen size in pixels, read in getInstance and replaced by updateActivity or
     * swapScreenSize.
     */
    private static WindowManager windowManager;
    private static int displayWidth, displayHeight;
    private BeeFloatBar floatBar;
    private BeeFloatBarContentLayout contentLayout;
    private WindowManager.LayoutParams barParams,contentParams;
    /**
     * Stops showFloatBar from adding the views twice and hideFloatBar from removing views that are
     * not attached.
     */
    private boolean shown = false;
    /**
     * Set by rotateIcon so that resetAlpha knows it must restore the upright icon and clear the
     * margins.
     */
    private boolean iconRotated = false;
    /**
     * Fraction of screen height used as the button's starting y; for example 0.6 on a 2000 px tall
     * screen gives y = 1200.
     */
    private double heightRate = 0.6;
    /**
     * Default menu entries passed to the panel, which uses them to decide which items are visible.
     */
    private List<Integer> meanList = new ArrayList<Integer>()
    {{
        add(BeeSdkBaseTransit.BEESDK_MEAN_LOGOUT);
        add(BeeSdkBaseTransit.BEESDK_MEAN_SECURITY);
    }};

    private Activity activity;
    private Activity currentActivity;
    /**
     * Screen coordinates of the last point where the button was actually moved; drag deltas are
     * measured from here.
     */
    private int lastRawX =0 ;
    private int lastRawY = 0;
    private int rawX = 0;
    private int rawY = 0;
    /**
     * Becomes true once a move passes the 2 px threshold, and lets onTouchRelease tell a drag from
     * a tap.
     */
    private boolean dragging = false;
    /**
     * True from showContent until hideContent; while set, docking and dragging are suspended.
     */
    private boolean contentShown = false;
    private FloatBarEdgeHelper edgeHelper;

    private BeeFloatBarWindowManager(Activity context) {
        new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                BeeSdkLog.d(getTag(), "onAnimationEnd");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                BeeSdkLog.d(getTag(), "onAnimationStart");
            }
        };
        // activity is used to build the views and load resources, while currentActivity hosts the
        // windows and is replaced by updateActivity.
        activity = context;
        currentActivity = context;
    }
    @SuppressLint("NewApi")
    public static synchronized BeeFloatBarWindowManager getInstance(Activity activity) {
        // getDefaultDisplay is called on the static windowManager, so either
        // BeeCommonUtils.currentActivity must be set or windowManager must already hold a value
        // from an earlier call.
        if(instance==null){
            if(BeeCommonUtils.currentActivity!=null){
                windowManager = BeeCommonUtils.currentActivity.getWindowManager();
            }

            // 因为不同设备的分辨率各不相同，
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // 屏幕的宽
            displayWidth =size.x;
            BeeSdkLog.d(TAG,"displayWidth = "+displayWidth);
            // 屏幕的高
            displayHeight =size.y;
            BeeSdkLog.d(TAG,"displayHeight = "+displayHeight);

            instance = new BeeFloatBarWindowManager(activity);
            Timer timer = new Timer();
        }

        return instance;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Switches to the new activity's window manager. Only when the screen height has changed and
     * the button exists does it store the new size, move the button back to the left edge at
     * heightRate and collapse the panel. A change of width alone leaves the stored size as it was.
     */
    public void updateActivity(Activity newActivity){
        currentActivity = newActivity;
        windowManager = newActivity.getWindowManager();
        if(windowManager!=null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            if(displayHeight !=size.y){
                if(barParams!=null){
                    displayWidth =size.x;
                    displayHeight =size.y;
                    barParams.x = 0;
                    barParams.y = (int)(displayHeight*heightRate);
                    // Runs after barParams is reset, so the collapse animation is chosen for the
                    // new left-edge position.
                    hideContent();
                }
            }
        }

        if(contentLayout!=null){
            // The panel is given BeeCommonUtils.currentActivity, not the newActivity argument.
            contentLayout.updateActivity(BeeCommonUtils.currentActivity);
        }
    }


    /**
     * Safe to call repeatedly: the view and its params are built only once. The window is not
     * focusable and not touch-modal, so touches outside it reach the app underneath.
     */
    public BeeFloatBar initFloatBar(){
        if(floatBar == null){
            floatBar = new BeeFloatBar(activity);
        }
        if(barParams ==null){
            barParams = new WindowManager.LayoutParams();
            // Android 8.0 and later need TYPE_APPLICATION_OVERLAY for this kind of window; earlier
            // versions use TYPE_APPLICATION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                barParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                barParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            barParams.format = PixelFormat.RGBA_8888;
            barParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            barParams.gravity = Gravity.LEFT | Gravity.TOP;
            ImageView float_icon = (ImageView) floatBar.findViewById(ResourceUtil.getViewId(activity,"float_icon"));
            float_icon.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            int floatBarHeight = float_icon.getMeasuredHeight();
            int floatBarWidth = float_icon.getMeasuredWidth();
            int bttonsWidth = float_icon.getMeasuredWidth();

            // The window is a fixed 50 dp square whatever the icon's measured size; it starts on
            // the left edge at heightRate of the screen height.
            barParams.width = DensityUtil.dip2px(activity,50);
            barParams.height = DensityUtil.dip2px(activity,50);
            barParams.x = 0;
            barParams.y = (int)(displayHeight*heightRate);
        }
        return floatBar;
    }

    /**
     * Must follow initFloatBar, because the panel width is derived from barParams.width. For
     * example, a 150 px button gives 150*4+30 = 630.
     */
    public BeeFloatBarContentLayout initContentLayout(){
        if(contentLayout == null){
           contentLayout = new BeeFloatBarContentLayout(activity,barParams.width*4+30, DensityUtil.dip2px(activity,50),208);
            contentLayout.setMeanVisibility(meanList);
        }
        if(contentParams ==null){
            contentParams = new WindowManager.LayoutParams();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
                contentParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                contentParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
            contentParams.format = PixelFormat.RGBA_8888;
            contentParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL  | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            contentParams.gravity = Gravity.LEFT | Gravity.TOP;
            contentParams.width = contentLayout.contentWidth;
            contentParams.height = DensityUtil.dip2px(activity,50);

            // The panel starts at the button's position; showContent repositions it before each
            // expansion.
            contentParams.x = barParams.x;
            contentParams.y = barParams.y;
        }


        return contentLayout;
    }


    /**
     * Adds the panel first and then the button, and keeps the panel GONE unless it was left
     * expanded. An exception is only printed, and shown stays false if it is thrown before the
     * last step.
     */
    public void showFloatBar() {
        try {
            if(shown){
                return;
            }
            BeeSdkLog.d(TAG,"BeeFloatBarWindowManger show:"+BeeInitData.getInstance().isFloatBarShow());
            if(floatBar == null){
                floatBar = initFloatBar();
            }
            if(contentLayout == null){
                contentLayout = initContentLayout();
            }
            if (contentLayout.getParent() == null) {
                addToWindow(contentLayout, contentParams);
                if(contentShown==false)
                    contentLayout.setVisibility(View.GONE);
                updateViewLayout(contentLayout,contentParams);
            }
            if (floatBar.getParent() == null) {
                addToWindow(floatBar, barParams);
                updateViewLayout(floatBar, barParams);
            }
            // A new edge helper is made on every show and is docked at once to the nearer side.
            edgeHelper = new FloatBarEdgeHelper(activity, floatBar,20);
            updateEdgeState();
            shown = true;
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Restores full opacity. If rotateIcon ran, it redraws the icon upright and clears the
     * margins; iconRotated is cleared only after rotateIcon(0f), because that call sets the flag
     * again.
     */
    public void resetAlpha() {
        floatBar.setAlpha(1.0f);
        if(iconRotated){
            rotateIcon(0f);
            iconRotated = false;
            View view = floatBar.getImageView();
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
            lp.rightMargin = 0;
            lp.leftMargin = 0;
            view.setLayoutParams(lp);
        }
    }

    public void hideFloatBar() {
        try {
            BeeSdkLog.d(TAG,"BeeFloatBarWindowManger hide");
            // Does nothing unless the bar is shown and both views exist; the pending edge task is
            // cancelled before the views are removed.
            if (!shown || floatBar == null || contentLayout == null) {
                return;
            }
            edgeHelper.cancelTask();
            removeFromWindow(floatBar);
            removeFromWindow(contentLayout);
            shown = false;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void updateFloatBarLayout(){
        updateViewLayout(floatBar,barParams);
    }


    // 移动view的坐标
    private void updateViewLayout(View view, WindowManager.LayoutParams params) {
        // Copies the window size into the view's own layout params, creating them if missing, and
        // hands them with the x, y position to FloatWindowHelper.
        ViewGroup.LayoutParams vlp =view.getLayoutParams();
        if(vlp==null){
            vlp =  new ViewGroup.LayoutParams(
                    params.width,
                    params.height);
        }
        vlp.width = params.width;
        vlp.height = params.height;

        FloatWindowHelper.getInstance().updateViewLayout(view, params.x, params.y, vlp);
    }
    /**
     * Exchanges width and height without reading the display again; the button's position is left
     * unchanged.
     */
    public void swapScreenSize(){
        int temp = displayWidth;
        displayWidth = displayHeight;
        displayHeight = temp;
        BeeSdkLog.i(TAG,"updateScreenSize width :"+displayWidth+"  height : "+displayHeight);
    }
    /**
     * Docks by the button's centre. For example, on a 1080 px wide screen with x = 400 and width
     * 150, the centre is 475, which is at most 540, so it docks left. Nothing happens while the
     * panel is expanded.
     */
    public void updateEdgeState() {
        int centerX = barParams.x + barParams.width / 2;
        if(!contentShown) {
            if (centerX <= displayWidth / 2) {
                edgeHelper.dockLeft();
            } else {
                edgeHelper.dockRight();
            }
        }
    }

    public void setIconLeftMargin(int margin) {
        View view = floatBar.getImageView();
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)view.getLayoutParams();
        lp.leftMargin = margin;
        view.setLayoutParams(lp);
    }

    /**
     * Collapses the panel if it is visible, decodes the icon again on each call and sets a copy
     * rotated by degrees as the icon view's background.
     */
    public void rotateIcon(float degrees) {
        if(contentLayout.isShown()){
            hideContent();
        }
        View view = floatBar.getImageView();
        Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), ResourceUtil.getDrawableId(activity,"floatbar_icon"));
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true);
        Drawable drawable = new BitmapDrawable(rotated);
        view.setBackgroundDrawable(drawable);
        iconRotated = true;
    }

    /**
     * Applied to the panel at once if it exists; otherwise initContentLayout uses it when the
     * panel is built.
     */
    public void setMeanList(List<Integer> meanList) {
        this.meanList = meanList;
        if (contentLayout != null) {
            contentLayout.setMeanVisibility(meanList);
        }
    }
    /**
     * Values outside 0..1 are ignored. The new rate affects only later position resets in
     * initFloatBar and updateActivity, not the current position.
     */
    public void setHeightRate(double heightRate) {
        if(heightRate>1||heightRate<0){
            return;
        }
        BeeSdkLog.i(TAG,"setHeightRate");
        this.heightRate = heightRate;
    }

    /**
     * Chooses the side from the button's left x, whereas docking uses its centre. In both branches
     * the first animation argument is the x offset of the button's centre inside the panel.
     */
    public void showContent() {
        BeeSdkLog.d(TAG,"showFloatContent");
        // Cancels the edge task and makes the icon fully opaque so the button is not docked or
        // faded while the menu is open.
        edgeHelper.cancelTask();
        floatBar.getImageView().setAlpha(1.0f);
        if(barParams.x<displayWidth/2){
            Animation animation = FloatBarAnimationFactory.getInstance().createLeftShowAnimation(barParams.width/2);
            contentParams.x = barParams.x;
            contentParams.y = barParams.y;
            updateViewLayout(contentLayout, contentParams);
            contentLayout.setScaleX(1);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.alignLeft();
            contentLayout.startAnimation(animation);
            contentShown = true;
        }else{
            //动画从右边展开
            contentLayout.measureContent();
            contentParams.width = contentLayout.contentWidth;
            Animation animation = FloatBarAnimationFactory.getInstance().createRightShowAnimation(contentParams.width-barParams.width/2,barParams.width*4);
            // Lines the panel's right edge up with the button's right edge. For example, with x =
            // 930, a 150 px button and a 630 px panel, the panel spans 450 to 1080.
            contentParams.x = barParams.x-contentParams.width+barParams.width;
            contentParams.y = barParams.y;
            updateViewLayout(contentLayout, contentParams);
            contentLayout.setVisibility(View.VISIBLE);
            contentLayout.alignRight();
            contentLayout.startAnimation(animation);
            contentShown = true;
        }


    }

    /**
     * Snaps the panel back to the button's position and plays the collapse animation. contentShown
     * is cleared at once so docking runs now, but hideListener hides the view and dims the icon
     * only when the animation ends.
     */
    public void hideContent() {
        BeeSdkLog.d(TAG,"hideFloatContent");
        Animation animation;
        if(barParams.x<displayWidth/2){
            animation = FloatBarAnimationFactory.getInstance().createLeftHideAnimation(this.barParams.width / 2, hideListener);
        }
        else{
            animation = FloatBarAnimationFactory.getInstance().createRightHideAnimation(this.contentParams.width-this.barParams.width/2, hideListener);
        }
        contentParams.x = this.barParams.x;
        contentParams.y = this.barParams.y;
        // Re-laid out only while attached, because hideContent can also be reached from
        // updateActivity after the views are removed.
        if(contentLayout.isAttachedToWindow()) {
            updateViewLayout(this.contentLayout, this.contentParams);
        }
        contentLayout.startAnimation(animation);

        contentShown = false;
        updateEdgeState();
    }

    private Animation.AnimationListener hideListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationEnd(Animation animation) {
            // Runs when the collapse animation finishes: the panel is removed from view and the
            // icon drops to half opacity.
            contentLayout.setVisibility(View.GONE);
            floatBar.getImageView().setAlpha(0.5f);
            contentShown = false;
        }

        @Override
        public void onAnimationRepeat(Animation animation){
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    };


    /**
     * Starts a gesture by recording its origin, clearing dragging and undoing any dim or rotated
     * look.
     */
    public void onTouchDown(MotionEvent event) {
        lastRawX = (int) event.getRawX();
        lastRawY = (int) event.getRawY();
        dragging = false;
        resetAlpha();
    }

    public void onTouchMove(MotionEvent event) {
        rawX = (int) event.getRawX();
        rawY = (int) event.getRawY();
        // No dragging while the panel is visible or marked as shown.
        if(contentLayout.isShown() || contentShown) return;

        // near the bottom or right edge, a touch outside the bar only resets the start point
        if(((rawY>displayHeight*0.9)||(rawX>displayWidth*0.9))
                && (event.getX()>barParams.width||event.getX()<0||event.getY()>barParams.height||event.getY()<0)){
            lastRawX = (int) event.getRawX();
            lastRawY = (int) event.getRawY();
            return;
        }

        // A 2 px dead zone on each axis keeps small jitter during a tap from counting as a drag;
        // the origin moves only when the view really moves.
        if (Math.abs(rawX - lastRawX) > 2 || Math.abs(rawY - lastRawY) > 2) {
            if (moveView(floatBar, (int) (rawX - lastRawX),(int) (rawY - lastRawY))) {
                lastRawX = rawX;
                lastRawY = rawY;
            }
            dragging = true;
        }


    }

    /**
     * A drag that ended flush against the left or right edge docks in place; any other drag slides
     * to the side nearer the button's centre. A tap toggles the panel by its current visibility.
     */
    public void onTouchRelease(MotionEvent event) {
        if(dragging) {
            if(barParams.x==0|| barParams.x>=displayWidth - barParams.width){
                updateEdgeState();
                return;
            }
            if(barParams.x + barParams.width / 2 <= displayWidth/2){
                edgeHelper.slideToLeft();
            }else{
                edgeHelper.slideToRight();
            }
        }else{
            if(contentLayout.isShown()){
                hideContent();
            }else {
                showContent();
            }
        }
    }

    /**
     * Clamps the button to 0..displayWidth-width and 0..displayHeight-height. For example, on a
     * 1080 px screen a 150 px button moved to x = 1000 is held at 930. Any other view is left
     * unmoved and false is returned, though the edge task is still cancelled.
     */
    public boolean moveView(View view, int deltaX, int deltaY) {
        edgeHelper.cancelTask();
        int x = 0, y = 0;
        if (view == floatBar) {
            x = barParams.x + deltaX;
            y = barParams.y + deltaY;
            if(x + barParams.width >= displayWidth){
                barParams.x = displayWidth - barParams.width;
            }else if(x<0){
                barParams.x = 0;
            } else{
                barParams.x = x;
            }

            if(y+barParams.height>=displayHeight){
                barParams.y = displayHeight - barParams.height;
            }else if(y<0){
                barParams.y = 0;
            }else{
                barParams.y = y;
            }

            updateViewLayout(view, barParams);
            return true;
        }

        return false;
    }

    public WindowManager.LayoutParams getBarParams(){
        return barParams;
    }

    private void addToWindow(View view, WindowManager.LayoutParams params) {
        BeeSdkLog.d(TAG,"addToView:"+view);
        // Windows are attached through FloatWindowHelper using currentActivity, not the activity
        // that built the views.
        FloatWindowHelper.getInstance().addView(currentActivity,view);
    }

    private void removeFromWindow(View view) {
        FloatWindowHelper.getInstance().removeView(view);
    }

    public static String getTag() {
        return TAG;
    }
    private static String TAG = "BeeFloatBarWindowManager";

}

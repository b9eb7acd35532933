/*
 * Builds the expanded menu panel of the floating bar: a container with a custom background wraps
 * an inflated content layout holding logout, security and services entries. The constructor
 * measures the content once with no size limit to record contentWidth. alignLeft and alignRight
 * swap margins between the two sides. setMeanVisibility chooses which entries show. onClick routes
 * each entry and then asks the shared window manager to hide the content. setVisibility reports
 * GONE and VISIBLE to an optional listener.
 */
package com.zalnorex.beesdk.floatbar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnorex.beesdk.activities.BeeServiceCenterActivity;
import com.zalnorex.beesdk.platform.BeeSdkBasePlatform;
import com.zalnorex.beesdk.platform.BeeSdkBaseTransit;
import com.zalnorex.beesdk.utils.BeeCommonUtils;
import com.zalnorex.beesdk.utils.DensityUtil;
import com.zalnorex.beesdk.utils.ResourceUtil;
import com.zalnorex.beesdk.widgets.FloatBarBackground;
import com.zalnorex.beesdk.widgets.TipDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class BeeFloatBarContentLayout extends LinearLayout implements
		View.OnClickListener {

	/**
	 * Notified from setVisibility only when non-null.
	 */
	private VisibilityListener visibilityListener;

	private Activity activity;

	private BeeHorizontalListView listView;

	private LayoutInflater inflater;

	private LinearLayout contentLayout;

	/**
	 * Read by createContainer during construction. At 0, the value passed there, elevation * 3 /
	 * 600, is 0; with integer division any elevation below 200 also gives 0.
	 */
	int elevation = 0;

	private LinearLayout containerLayout;

	private LinearLayout logoutLayout, securityLayout, servicesLayout;

	/**
	 * Static, so all instances share one reference, and each constructor replaces it with the
	 * manager for its own activity.
	 */
	private static BeeFloatBarWindowManager windowManager;

	private LinearLayout marginLayout, animationLayout;

	private LinearLayout.LayoutParams marginParams, animationParams;

	/**
	 * Taken from the inflated animation layout's left margin; alignLeft and alignRight move it to
	 * one side or the other.
	 */
	private int defaultMargin = 0;
	
	private List<Integer> meanList;

	public BeeFloatBarContentLayout(Activity context, int width, int height,
			int alpha) {
		super(context);
		this.activity = context;
		inflater = LayoutInflater.from(context);
		windowManager = BeeFloatBarWindowManager.getInstance(context);
		// The container is created before the content is inflated so the content can be added to
		// it a few steps later.
		containerLayout = createContainer(context, width, height);
		contentLayout = (LinearLayout) inflater.inflate(ResourceUtil
				.getLayoutId(activity, "bee_float_content_layout"), null);
		animationLayout = (LinearLayout) contentLayout.findViewById(ResourceUtil.getViewId(context, "float_animation_layout"));
		marginLayout = (LinearLayout) contentLayout.findViewById(ResourceUtil.getViewId(context, "float_margin_layout"));
		animationParams = (LinearLayout.LayoutParams)animationLayout.getLayoutParams();
		marginParams = (LinearLayout.LayoutParams)marginLayout.getLayoutParams();
		defaultMargin = animationParams.leftMargin;
		// contentLayout was inflated with a null root and so had no layout params; adding it here
		// gives it LinearLayout params, which the cast further down depends on.
		containerLayout.addView(contentLayout);

		// UNSPECIFIED specs measure the content at its natural size, so contentWidth is the full
		// width the entries want, not a width clipped to the screen.
		contentLayout.measure(
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int mHeight = contentLayout.getMeasuredHeight();
		contentWidth = contentLayout.getMeasuredWidth();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		// Set in place before the first layout pass, so the content becomes as tall as the
		// container without calling setLayoutParams.
		params.height = height;

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		this.addView(containerLayout, layoutParams);

		// Must run after contentLayout is inflated, because the entries are looked up inside it.
		bindViews();
	}

	/**
	 * All three entries share this view as their click listener; onClick tells them apart by view
	 * id.
	 */
	private void bindViews() {
		logoutLayout = (LinearLayout) contentLayout.findViewById(ResourceUtil
				.getViewId(activity, "bee_float_logout_layout"));
		securityLayout = (LinearLayout) contentLayout.findViewById(ResourceUtil
				.getViewId(activity, "bee_float_security_layout"));
		servicesLayout = (LinearLayout) contentLayout.findViewById(ResourceUtil
				.getViewId(activity, "bee_float_services_layout"));
		logoutLayout.setOnClickListener(this);
		securityLayout.setOnClickListener(this);
		servicesLayout.setOnClickListener(this);
	}
	
	/**
	 * Mirror of alignRight: the default margin goes on the left of the animation layout, and the
	 * margin layout gets 5 dp on the left and 10 dp on the right.
	 */
	public void alignLeft () {
		animationParams.leftMargin = defaultMargin;
		animationParams.rightMargin = 0;
		animationLayout.setLayoutParams(animationParams);
		
		marginParams.leftMargin = DensityUtil.dipToPx(activity, 5.0F);
		marginParams.rightMargin = DensityUtil.dipToPx(activity, 10.0F);
		marginLayout.setLayoutParams(marginParams);
	}
	
	public void alignRight() {
		animationParams.rightMargin = defaultMargin;
		animationParams.leftMargin = 0;
		animationLayout.setLayoutParams(animationParams);
		
		marginParams.leftMargin = DensityUtil.dipToPx(activity, 10.0F);
		marginParams.rightMargin = DensityUtil.dipToPx(activity, 5.0F);
		marginLayout.setLayoutParams(marginParams);
	}

	/**
	 * Builds a new list on each call, with three items in a fixed order and ids 0, 1 and 2, each
	 * titled from a localized string.
	 */
	public List<MeanItem> getData() {
		List<MeanItem> list = new ArrayList<MeanItem>();
		MeanItem logoutItem = new MeanItem();
		logoutItem.setId(0);
		logoutItem.setName("float_logout");
		logoutItem.setTitle(activity.getString(ResourceUtil.getStringId(activity,
				"tip_mean_logout")));
		list.add(logoutItem);

		MeanItem securityItem = new MeanItem();
		securityItem.setId(1);
		securityItem.setName("security");
		securityItem.setTitle(activity.getString(ResourceUtil.getStringId(activity,
				"tip_mean_security")));
		list.add(securityItem);

		MeanItem serviceItem = new MeanItem();
		serviceItem.setId(2);
		serviceItem.setName("service");
		serviceItem.setTitle(activity.getString(ResourceUtil.getStringId(activity,
				"tip_mean_service")));
		list.add(serviceItem);

		return list;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getViewId(activity, "bee_float_logout_layout")) {
			if (!BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.KEY_LOGIN_STATUS)) {
				BeeCommonUtils.showToast(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_mean_content_login")));
				return;
			}
			// Logout is only asked for here. The actual logout runs in confirm, and the panel is
			// hidden as soon as the dialog is shown, not when it is answered.
			TipDialog tipDialog = new TipDialog(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_mean_content_logout")), activity.getString(ResourceUtil.getStringId(activity, "tip_mean_content_logout_confirm")), new TipDialog.Listener() {
				@Override
				public void cancel() {

				}

				@Override
				public void confirm() {
					BeeSdkBaseTransit.getInstance().logout(activity);
				}
			});
			tipDialog.show();

		} else if (v.getId() == ResourceUtil.getViewId(activity, "bee_float_security_layout")) {
			if (!BeeCommonUtils.getSharedBoolean(activity, BeeCommonUtils.KEY_LOGIN_STATUS)) {
				BeeCommonUtils.showToast(activity, activity.getString(ResourceUtil.getStringId(activity, "tip_mean_content_login")));
				return;
			}
			BeeSdkBasePlatform.getInstance().bindings(activity);


		} else if (v.getId() == ResourceUtil.getViewId(activity, "bee_float_services_layout")) {
			Intent intent = new Intent(activity, BeeServiceCenterActivity.class);
			activity.startActivity(intent);

		}
		// Also reached for an id that matches none of the three entries.
		windowManager.hideContent();
	}

	/**
	 * Returns the stored activity, which updateActivity may have replaced since construction.
	 */
	public static Activity getActivity(BeeFloatBarContentLayout layout) {
		return layout.activity;
	}

	@Override
	public void scrollTo(int x, int y) {
		/* 让ListView滚到第一项 */
		if (listView != null) {
			listView.setSelection(0);
		}
	}
	
	public void setMeanVisibility(List<Integer> means) {
		// A list with fewer than two entries is ignored, and the previous visibility stays as it
		// was.
		if (means.size() < 2) {
			return;
		}
		this.meanList = means;
		// All entries are hidden first, then each listed constant shows its own entry. For
		// example, [LOGOUT, CUSTOMER_SERVICE] shows logout and services and keeps security hidden.
		// Duplicates just show the same entry twice over.
		logoutLayout.setVisibility(View.GONE);
		securityLayout.setVisibility(View.GONE);
		servicesLayout.setVisibility(View.GONE);
		for (int i = 0; i < meanList.size(); i++) {
			if (meanList.get(i) == BeeSdkBaseTransit.BEESDK_MEAN_LOGOUT) {
				logoutLayout.setVisibility(View.VISIBLE);
				
			} else if (meanList.get(i) == BeeSdkBaseTransit.BEESDK_MEAN_SECURITY) {
				securityLayout.setVisibility(View.VISIBLE);
			} else if (meanList.get(i) == BeeSdkBaseTransit.BEESDK_MEAN_CUSTOMER_SERVICE) {
				servicesLayout.setVisibility(View.VISIBLE);
			}
		}
		boolean hasCustomerService = false;
		for (int i = 0; i < meanList.size(); i++) {
			if (meanList.get(i) == BeeSdkBaseTransit.BEESDK_MEAN_CUSTOMER_SERVICE) {
				hasCustomerService = true;
			}
		}
		// The separator under security is hidden whenever customer service is absent from the
		// list, and shown again when it is listed.
		ImageView line = (ImageView) securityLayout.findViewById(ResourceUtil.getViewId(activity, "float_security_split"));
		line.setVisibility(hasCustomerService ? View.VISIBLE : View.GONE);
		
		
	}

	@Override
	public void setVisibility(int visibility) {
		// super runs first, so the listener sees the new state. INVISIBLE notifies neither
		// callback.
		super.setVisibility(visibility);
		if (visibilityListener != null) {
			if (visibility == View.GONE) {
				visibilityListener.onHide();
			} else if (visibility == View.VISIBLE) {
				visibilityListener.onShow();
			}
		}
	}

	@Override
	public void startAnimation(Animation animation) {
		// Redirected to the container so the background and content animate together rather than
		// this outer layout.
		containerLayout.startAnimation(animation);
	}

	/**
	 * Passes height / 2 to the background, so a 120 px tall bar gives 60, along with the elevation
	 * value worked out from the field.
	 */
	private LinearLayout createContainer(Context context, int width,
			int height) {
		LinearLayout container = new LinearLayout(context);
		FloatBarBackground appFloatBackground = new FloatBarBackground(context,
			0xeeeeee, height / 2, elevation * 3 / 600);
		container.setBackground(appFloatBackground);
		// A fixed width and height, centred vertically in this layout.
		LayoutParams lp = new LayoutParams(width, height);
		lp.gravity = Gravity.CENTER_VERTICAL;
		container.setPadding(0, 0, 0, 0);
		container.setLayoutParams(lp);
		return container;
	}

	/**
	 * Public and written by both the constructor and measureContent; it holds the unconstrained
	 * measured width of the content.
	 */
	public int contentWidth;

	/**
	 * Run again after entries change visibility. GONE children take no space in a LinearLayout, so
	 * hiding entries shrinks contentWidth.
	 */
	public void measureContent() {
		int width = View.MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED);
		contentLayout.measure(width, height);
		contentLayout.getMeasuredHeight();
		contentWidth = contentLayout.getMeasuredWidth();
	}

	public void updateActivity(Activity activity) {
		// The stored activity is replaced only once it is finishing or destroyed; while it is
		// alive, a different activity passed in is ignored.
		if (this.activity.isFinishing() || this.activity.isDestroyed())
			this.activity = activity;
	}

	/**
	 * Callbacks fired from setVisibility for GONE and VISIBLE.
	 */
	public interface VisibilityListener {

		void onShow();

		void onHide();

	}

}

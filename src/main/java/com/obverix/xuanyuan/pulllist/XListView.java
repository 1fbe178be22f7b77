/*
 * Builds its header and footer views in code and drives them from onTouchEvent. ACTION_DOWN
 * records the raw Y. Each ACTION_MOVE adds the change either to the header's height, scaled down,
 * or to a pull-up tally. Any other action decides whether to refresh or to load more. The header's
 * visible size is the height in headerContent's layout params, which serves both as what is shown
 * and as the threshold test. Every touch event still goes on to ListView, so scrolling and clicks
 * keep working.
 */
package com.obverix.xuanyuan.pulllist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-to-refresh and load-more. Its own header is the list's first header view.
 * Pulling the header down past its height and letting go starts a refresh (onRefresh); pulling up
 * at the end of the list, or tapping the footer, starts loading more (onLoadMore). Both callbacks
 * get the id given with the listener. The indicator stays until stopRefresh / stopLoadMore; no
 * second refresh or load starts while one is running.
 */
public class XListView extends ListView {

	/** Pull distance is divided by this, so the header follows the finger with resistance. */
	private static final float OFFSET_RADIO = 1.8f;
	/**
	 * Upward travel, in raw pixels with no density or OFFSET_RADIO scaling, beyond which a release
	 * loads more.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private IXListViewListener listener;
	private int listenerId;

	private final LinearLayout headerView;
	private final LinearLayout headerContent;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView headerTips;
	private final ProgressBar headerProgress;
	/**
	 * 60 dp in pixels; at density 2 this is 120. Pulling the header past this arms a refresh, and
	 * a refresh holds the header at this height.
	 */
	private final int headerHeight;

	private final LinearLayout footerView;
	private final LinearLayout footerContent;
	private final TextView footerHint;
	private final ProgressBar footerProgress;
	private boolean footerAdded = false;

	private boolean enablePullRefresh = true;
	private boolean pullRefreshing = false;
	private boolean enablePullLoad = false;
	private boolean pullLoading = false;

	/**
	 * -1 means there is no previous point; a MOVE that arrives without a DOWN takes its first
	 * point from itself, so its deltaY is 0.
	 */
	private float lastY = -1;
	/**
	 * Net upward movement at the end of the list since DOWN; downward moves subtract from it.
	 */
	private float pullUpDistance = 0;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);

		headerView = new LinearLayout(context);
		headerContent = new LinearLayout(context);
		headerContent.setOrientation(LinearLayout.VERTICAL);
		headerContent.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerProgress.setVisibility(View.GONE);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		headerTips = new TextView(context);
		headerTips.setVisibility(View.GONE);
		headerContent.addView(headerProgress);
		headerContent.addView(headerHint);
		headerContent.addView(headerTime);
		headerContent.addView(headerTips);
		// Height 0 means the header takes no space until it is pulled.
		headerView.addView(headerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerView);

		footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(View.GONE);
		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		int padding = (int) (10 * density);
		footerContent.setPadding(padding, padding, padding, padding);
		footerContent.addView(footerProgress);
		footerContent.addView(footerHint);
		// Stays hidden until setPullLoadEnable(true).
		footerContent.setVisibility(View.GONE);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the same guard as a pull-up, so a tap does nothing while loading is
				// disabled or already running.
				loadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// the footer goes in once, before the adapter, as older ListViews require
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footerView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			// pullRefreshing is left as it is; only the header is collapsed.
			setHeaderVisibleHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		// Only visibility changes; the footer view stays in the list.
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setHeaderColor(int color) {
		headerView.setBackgroundColor(color);
	}

	public void setListHeaderTips(int resId) {
		headerTips.setText(resId);
		headerTips.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime() {
		headerTime.setText("最后更新：" + new SimpleDateFormat("HH:mm").format(new Date()));
	}

	public void stopRefresh() {
		// Until this is called, touch cannot start another refresh and the header stays at
		// headerHeight. The update time is not changed here; that is setRefreshTime.
		pullRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		headerHint.setText("下拉刷新");
		setHeaderVisibleHeight(0);
	}

	/**
	 * Shows the loading state on the footer; the caller sends the request itself.
	 */
	public void startLoadMore() {
		// Also sets the busy flag when called from outside, so taps and pulls do nothing until
		// stopLoadMore.
		pullLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText("正在加载...");
	}

	public void stopLoadMore() {
		pullLoading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText("查看更多");
	}

	private void loadMore() {
		if (enablePullLoad && !pullLoading) {
			startLoadMore();
			if (listener != null) {
				listener.onLoadMore(listenerId);
			}
		}
	}

	private void refresh() {
		pullRefreshing = true;
		headerProgress.setVisibility(View.VISIBLE);
		headerHint.setText("正在加载...");
		// Snaps the header back to its own height even if the finger pulled it further.
		setHeaderVisibleHeight(headerHeight);
		if (listener != null) {
			listener.onRefresh(listenerId);
		}
	}

	private int getHeaderVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Negative heights clamp to 0, so pushing up while the header is open closes it without
		// going below zero.
		lp.height = Math.max(0, height);
		headerContent.setLayoutParams(lp);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header branch wins when the list is at its top and the header is already open or
			// the finger moves down. With the header closed, an upward move falls through to the
			// load branch.
			if (enablePullRefresh && !pullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// Example: a 90 px downward move grows the header by 50 px (90 / 1.8).
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(getHeaderVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Keeps the first row selected so the growing header is not scrolled out of view.
				setSelection(0);
			} else if (enablePullLoad && !pullLoading && getLastVisiblePosition() == getCount() - 1) {
				// Upward moves have a negative deltaY, so they add to the tally; two moves of -30
				// give 60, which is past 50.
				pullUpDistance -= deltaY;
				footerHint.setText(pullUpDistance > PULL_LOAD_MORE_DELTA ? "松开载入更多" : "查看更多");
			}
			break;
		// Covers UP, CANCEL and any other action, so a cancelled gesture can also start a refresh
		// or a load.
		default:
			lastY = -1;
			if (enablePullRefresh && !pullRefreshing && getHeaderVisibleHeight() > headerHeight) {
				refresh();
			} else if (!pullRefreshing) {
				setHeaderVisibleHeight(0);
			}
			if (pullUpDistance > PULL_LOAD_MORE_DELTA) {
				// loadMore still checks that loading is enabled and not already running.
				loadMore();
			}
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Gets the id given to setXListViewListener back with each callback.
	 */
	public static interface IXListViewListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}
}

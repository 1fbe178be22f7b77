/*
 * Stand-in for com.fortysevendeg.swipelistview.SwipeListView (not served): a ListView whose rows' front view
 * (@id/front) can be swiped left to show the back view below it (@id/back, with @id/btn_swipe_delete and
 * @id/btn_swipe_copy), and swiped back or closed again. One row is open at a time.
 */
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeListView extends ListView {
	private final int frontId;
	private final int backId;
	private final int deleteId;
	private final int copyId;
	private final int touchSlop;
	private SwipeListViewListener listener = new BaseSwipeListViewListener();
	private float offsetLeft;
	private int opened = -1;
	private int downPosition;
	private View downFront;
	private float downX;
	private float downY;
	private boolean swiping;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frontId = id("front");
		backId = id("back");
		deleteId = id("btn_swipe_delete");
		copyId = id("btn_swipe_copy");
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private int id(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	public void setSwipeListViewListener(SwipeListViewListener listener) {
		this.listener = listener;
	}

	/** How much of an open row's front view stays in sight, in pixels. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	/** Closes the row at this list position if it is the open one. */
	public void closeAnimate(int position) {
		if (opened < 0 || position != opened) return;
		opened = -1;
		View front = front(position);
		if (front != null) front.setTranslationX(0);
		listener.onClosed(position, false);
	}

	/** Closes the open row. */
	public void closeOpenedItems() {
		closeAnimate(opened);
	}

	/** Closes the open row unless it is the one at this position. */
	public void closeOpenedItemsExcept(int position) {
		if (position != opened) closeOpenedItems();
	}

	private void open(int position) {
		if (position != opened) {
			closeOpenedItems();
			opened = position;
			listener.onOpened(position, false);
		}
		front(position).setTranslationX(openX());
	}

	private float openX() {
		return offsetLeft - getWidth();
	}

	private View front(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		return row == null ? null : row.findViewById(frontId);
	}

	/** Recycled rows show open or closed as their position is, and report clicks with it. */
	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			View front = getChildAt(i).findViewById(frontId);
			if (front == null) continue;
			front.setTranslationX(position == opened ? openX() : 0);
			bind(getChildAt(i), position);
		}
	}

	/** Clicks on the row's front view, back view and buttons go to the listener with the row's position. */
	private void bind(View row, final int position) {
		for (final int id : new int[] { frontId, backId, deleteId, copyId }) {
			View view = row.findViewById(id);
			if (view != null) view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					click(id, position, v);
				}
			});
		}
	}

	private void click(int id, int position, View view) {
		if (id == frontId) {
			listener.onClickFrontView(position);
			listener.onClickFrontView(position, view);
			return;
		}
		closeAnimate(position);
		if (id == backId) listener.onClickBackView(position);
		else if (id == deleteId) listener.onClickDelete(position);
		else listener.onClickCopy(position);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onTouchEvent(ev);
	}

	/** A pager around the list leaves a sideways drag that starts on a swipeable row to the row. */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return downFront != null;
	}

	/** Moves the front view of the touched row with a sideways drag; past half way it opens. True while dragging. */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			downFront = front(downPosition);
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping) {
				if (downFront == null || Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) return false;
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			float x = (downPosition == opened ? openX() : 0) + dx;
			downFront.setTranslationX(Math.max(openX(), Math.min(0, x)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!swiping) return false;
			swiping = false;
			if (downFront.getTranslationX() < openX() / 2) open(downPosition);
			else if (downPosition == opened) closeAnimate(downPosition);
			else downFront.setTranslationX(0);
			return true;
		default:
			return false;
		}
	}
}

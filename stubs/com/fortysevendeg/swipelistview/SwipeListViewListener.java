/*
 * Stand-in for the listener of com.fortysevendeg.swipelistview (not served): the row events of a SwipeListView;
 * every callback does nothing unless overridden.
 */
package com.fortysevendeg.swipelistview;

import android.view.View;

/**
 * Every callback here has an empty default, unlike the library's interface, whose methods are all
 * abstract and get empty bodies only through BaseSwipeListViewListener.
 */
public interface SwipeListViewListener {
	default void onOpened(int position, boolean toRight) {}
	default void onOpened(int position, boolean toRight, View view) {}
	default void onClosed(int position, boolean fromRight) {}
	default void onClosed(int position, boolean fromRight, View view) {}
	default void onCloseAll() {}
	default void onListChanged() {}
	default void onMove(int position, float x) {}
	default void onMove(int position, float x, View view) {}
	default void onStartOpen(int position, int action, boolean right) {}
	default void onStartClose(int position, boolean right) {}
	default void onClickFrontView(int position) {}
	default void onClickFrontView(int position, View view) {}
	default void onLongClickFrontView(int position, View view) {}
	default void onLongClickFrontViewEx(int position, View view, boolean open) {}
	default void onClickBackView(int position) {}
	default void onLongClickBackView(int position) {}
	default void onClickActionView1(int position) {}
	default void onClickActionView2(int position) {}
	default void onClickDelete(int position) {}
	default void onClickCopy(int position) {}
	default void onDismiss(int[] reverseSortedPositions) {}
	default int onChangeSwipeMode(int position) { return -1; }
	default void onChoiceChanged(int position, boolean selected) {}
	default void onChoiceStarted() {}
	default void onChoiceEnded() {}
	default void onFirstListItem() {}
	default void onLastListItem() {}
}

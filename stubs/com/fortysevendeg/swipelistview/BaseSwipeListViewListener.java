/*
 * Stand-in for the base listener of com.fortysevendeg.swipelistview (not served): a SwipeListViewListener to
 * extend, overriding only the callbacks wanted.
 */
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener implements SwipeListViewListener {
}

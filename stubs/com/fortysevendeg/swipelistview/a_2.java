/*
 * Stand-in for the base listener of com.fortysevendeg.swipelistview (not served, name as the project's code has
 * it): a c_2 to extend, overriding only the callbacks wanted.
 */
package com.fortysevendeg.swipelistview;

public class a_2 implements c_2 {
}

/*
 * Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu map SDK: a tapped point of interest. The
 * stand-in map has none, so none is ever passed.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}

/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCodeResult of the Baidu map SDK (forward
 * geocoding). The project never asks for one, so none is ever made.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}

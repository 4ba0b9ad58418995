package com.amap.api.services.core;

/**
 * Stand-in for AMap's PoiItem: a place found by PoiSearch (the app only names the type).
 */
public class PoiItem {
}

package com.obverix.xuanyuan.rest.entity;

/**
 * Key strings for troop fields. INTERNAL maps to "interval" and ACCURACY maps to "accurate".
 */
public class Troop$FieldNames {
    public static String ID = "id";
    public static String TROOP_NAME = "name";
    public static String COMPANY = "company";
    public static String REMARKS = "remarks";
    public static String TEAMS = "teams";
    public static String INTERNAL = "interval";
    public static String SMALL_DISTANCE = "small_distance";
    public static String BIG_DISTANCE = "big_distance";
    public static String ACCURACY = "accurate";
}

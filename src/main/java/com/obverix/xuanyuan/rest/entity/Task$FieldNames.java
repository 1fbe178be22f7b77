package com.obverix.xuanyuan.rest.entity;

/**
 * Key strings for task fields. START_DATE maps to "start_time" and END_DATE to "end_time".
 * PERFORMERS differs from the performer field.
 */
public class Task$FieldNames {
    public static String ID = "id";
    public static String NAME = "name";
    public static String PERFORMERS = "performers";
    public static String CREATOR_ID = "creator_id";
    public static String TROOP_ID = "troop_id";
    public static String START_DATE = "start_time";
    public static String END_DATE = "end_time";
    public static String STANDARD = "standard";
    public static String REMARKS = "remarks";
    public static String STATUS = "status";
}

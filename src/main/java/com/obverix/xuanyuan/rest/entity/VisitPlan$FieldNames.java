package com.obverix.xuanyuan.rest.entity;

/**
 * Key strings for visit plan fields. PLAN_ID maps to "id".
 */
public class VisitPlan$FieldNames {
    public static String PLAN_ID = "id";
    public static String CREATOR_ID = "creator_id";
    public static String PERFORMER_ID = "performer_id";
    public static String STORES = "stores";
    public static String DAY = "day";
}

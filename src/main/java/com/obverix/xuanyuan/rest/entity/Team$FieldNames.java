package com.obverix.xuanyuan.rest.entity;

/**
 * Key strings for team fields. TEAM_NAME maps to "name".
 */
public class Team$FieldNames {
    public static String ID = "id";
    public static String TEAM_NAME = "name";
    public static String TYPE = "type";
    public static String REMARKS = "remarks";
}

/*
 * Team within a troop, identified by an int code and carrying a name, type, count and troop id.
 * Its ordering puts code 0 first and the rest in descending code order, which is the order Troop
 * gets when it sorts its team array.
 */
package com.obverix.xuanyuan.rest.entity;

public class Team implements Comparable {
    int code;
    int count;
    String created_date;
    String id;
    String name;
    String troop_id;
    int type;

    /**
     * Code 0 sorts before every nonzero code, and otherwise a higher code sorts first: codes 3, 0
     * and 7 sort as 0, 7, 3, since comparing 3 with 7 returns 1. A null argument compares as
     * equal.
     */
    public int compareTo(Team team) {
        int i = 0;
        if (team != null) {
            if (this.code == 0) {
                return team.getCode() == 0 ? 0 : -1;
            }
            if (team.getCode() == 0) {
                return 1;
            }
            if (this.code < team.getCode()) {
                return 1;
            }
            if (this.code != team.getCode()) {
                return -1;
            }
        }
        return i;
    }

    @Override // java.lang.Comparable
    public int compareTo(Object obj) {
        return compareTo((Team) obj);
    }

    public int getCode() {
        return this.code;
    }

    public int getCount() {
        return this.count;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getTroop_id() {
        return this.troop_id;
    }

    public int getType() {
        return this.type;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTroop_id(String troop_id) {
        this.troop_id = troop_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static class FieldNames {
        public static String ID = "id";
        public static String TEAM_NAME = "name";
        public static String TYPE = "type";
        public static String REMARKS = "remarks";
    }
}

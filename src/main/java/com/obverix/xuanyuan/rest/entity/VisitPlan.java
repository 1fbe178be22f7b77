/*
 * Visit plan that gives a performer an array of stores for an int day, with its creator, id and a
 * creation time held as a long. The id is read and written through get_id and set_id rather than
 * getId. FieldNames lists the plan's attribute keys, where creator and performer appear as
 * creator_id and performer_id.
 */
package com.obverix.xuanyuan.rest.entity;

public class VisitPlan {
    long created_date;
    User creator;
    int day;
    String id;
    User performer;
    Store[] stores;

    public long getCreatedDate() {
        return this.created_date;
    }

    public User getCreator() {
        return this.creator;
    }

    public int getDay() {
        return this.day;
    }

    public User getPerformer() {
        return this.performer;
    }

    public Store[] getStores() {
        return this.stores;
    }

    public String get_id() {
        return this.id;
    }

    public void setCreatedDate(long created_date) {
        this.created_date = created_date;
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setPerformer(User performer) {
        this.performer = performer;
    }

    public void setStores(Store[] stores) {
        this.stores = stores;
    }

    public void set_id(String id) {
        this.id = id;
    }

    public static class FieldNames {
        public static String PLAN_ID = "id";
        public static String CREATOR_ID = "creator_id";
        public static String PERFORMER_ID = "performer_id";
        public static String STORES = "stores";
        public static String DAY = "day";
    }
}

/*
 * Serializable task record with a name, remarks, standard strings, count, status, repeatable flag,
 * creator and performer, start and end times, and owning troop id. The creation date is stored as
 * a date-time string but read and written as a long timestamp through DateUtil. The start and end
 * times stay raw longs behind getStartDate and getEndDate. FieldNames lists the key strings for
 * the task's attributes.
 */
package com.obverix.xuanyuan.rest.entity;

import com.obverix.xuanyuan.util.DateUtil;

import java.io.Serializable;

public class Task implements Serializable {
    private static final long serialVersionUID = 1;
    int count;
    String created_date;
    User creator;
    long end_time;
    String id;
    String name;
    User performer;
    String remarks;
    private boolean repeatable;
    String[] standard;
    long start_time;
    int status;
    String troop_id;

    public int getCount() {
        return this.count;
    }

    /**
     * Parses the stored date string back into a timestamp with DateUtil on every call, so the
     * result depends on the string that setCreatedDate or the data source put there.
     */
    public long getCreatedDate() {
        return DateUtil.getTimestamp(this.created_date);
    }

    public User getCreator() {
        return this.creator;
    }

    public long getEndDate() {
        return this.end_time;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public User getPerformer() {
        return this.performer;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public String[] getStandard() {
        return this.standard;
    }

    public long getStartDate() {
        return this.start_time;
    }

    public int getStatus() {
        return this.status;
    }

    public String getTroopId() {
        return this.troop_id;
    }

    public boolean isRepeatable() {
        return this.repeatable;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Converts the timestamp to a date-time string for storage, so getCreatedDate later returns
     * whatever DateUtil parses back from that string.
     */
    public void setCreatedDate(long timestamp) {
        this.created_date = DateUtil.timestampToDateTime(timestamp);
    }

    public void setCreator(User creator) {
        this.creator = creator;
    }

    public void setEndDate(long end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPerformer(User performer) {
        this.performer = performer;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setRepeatable(boolean repeatable) {
        this.repeatable = repeatable;
    }

    public void setStandard(String[] standard) {
        this.standard = standard;
    }

    public void setStartDate(long start_time) {
        this.start_time = start_time;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTroopId(String troop_id) {
        this.troop_id = troop_id;
    }

    /**
     * Attribute key strings. START_DATE and END_DATE map to start_time and end_time, matching the
     * field names rather than the getter names. The constants are public but not final, so any
     * code can reassign them.
     */
    public static class FieldNames {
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
}

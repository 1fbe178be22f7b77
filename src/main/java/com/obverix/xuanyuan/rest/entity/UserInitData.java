/*
 * Bundles the data returned for a user: the user, an array of buckets, the check-in distance
 * settings, an int correction distance and the getuiMastersecret string. Each field has a plain
 * getter and setter. Arrays and objects are stored by reference without copying.
 */
package com.obverix.xuanyuan.rest.entity;

public class UserInitData {
    Bucket[] buckets;
    CheckinDistance checkinDistance;
    int correctionDistance;
    String getuiMastersecret;
    User user;

    public Bucket[] getBuckets() {
        return this.buckets;
    }

    public CheckinDistance getCheckinDistance() {
        return this.checkinDistance;
    }

    public int getCorrectionDistance() {
        return this.correctionDistance;
    }

    public String getGetuiMastersecret() {
        return this.getuiMastersecret;
    }

    public User getUser() {
        return this.user;
    }

    public void setBuckets(Bucket[] buckets) {
        this.buckets = buckets;
    }

    public void setCheckinDistance(CheckinDistance checkinDistance) {
        this.checkinDistance = checkinDistance;
    }

    public void setCorrectionDistance(int correctionDistance) {
        this.correctionDistance = correctionDistance;
    }

    public void setGetuiMastersecret(String getuiMastersecret) {
        this.getuiMastersecret = getuiMastersecret;
    }

    public void setUser(User user) {
        this.user = user;
    }
}

/*
 * Mutable holder that ties a store and a user to a depot and an int pay type, with an update time
 * kept as a long. Each field is read and written only through its plain getter and setter. Nothing
 * here checks or converts the values, so unset fields stay null or zero.
 */
package com.obverix.xuanyuan.rest.entity;

public class StoreOrderConfigEntity {
    private String depotId;
    private int payType;
    private String storeId;
    private long updateTime;
    private String userId;

    public String getDepotId() {
        return this.depotId;
    }

    public int getPayType() {
        return this.payType;
    }

    public String getStoreId() {
        return this.storeId;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDepotId(String depotId) {
        this.depotId = depotId;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

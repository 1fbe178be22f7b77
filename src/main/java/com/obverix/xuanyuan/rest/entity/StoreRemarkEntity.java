/*
 * Mutable holder for a troop's remark on a store: an alias and an int status keyed by store_id and
 * troop_id, each exposed through a plain getter and setter with no checks.
 */
package com.obverix.xuanyuan.rest.entity;

public class StoreRemarkEntity {
    private String alias;
    private int status;
    private String store_id;
    private String troop_id;

    public String getAlias() {
        return this.alias;
    }

    public int getStatus() {
        return this.status;
    }

    public String getStore_id() {
        return this.store_id;
    }

    public String getTroop_id() {
        return this.troop_id;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public void setTroop_id(String troop_id) {
        this.troop_id = troop_id;
    }
}

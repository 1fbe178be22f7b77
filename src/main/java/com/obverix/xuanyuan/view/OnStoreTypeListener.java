/*
 * Callback that receives the store type string of a clicked option.
 */
package com.obverix.xuanyuan.view;

public interface OnStoreTypeListener {

    void onStoreTypeClick(String storeType);
}

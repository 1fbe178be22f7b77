/*
 * Caches a row's four text views so getView skips repeated lookups, and keeps a reference to the
 * owning adapter.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.TextView;

class ApprovalViewHolder {
    final ApprovalAdapter adapter;
    TextView time;
    TextView status;
    TextView userName;
    TextView storeName;
    
    ApprovalViewHolder(ApprovalAdapter adapter) {
        this.adapter = adapter;
    }
}

/*
 * Caches the team-name TextView of one inflated row so SelectTeamAdapter can rebind it without
 * view lookups.
 */
package com.obverix.xuanyuan.adapter;

import android.widget.TextView;

class SelectTeamAdapterViewHolder {
    final SelectTeamAdapter adapter;
    TextView name;

    SelectTeamAdapterViewHolder(SelectTeamAdapter adapter) {
        this.adapter = adapter;
    }
}

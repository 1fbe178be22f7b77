/*
 * Callback that hands the chosen Team to the listener.
 */
package com.obverix.xuanyuan.view;

import com.obverix.xuanyuan.rest.entity.Team;

public interface OnSelectTeamListener {


    void onSelectTeam(Team team);
}

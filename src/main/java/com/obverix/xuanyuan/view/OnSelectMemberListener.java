/*
 * Callback that hands the chosen User member to the listener.
 */
package com.obverix.xuanyuan.view;

import com.obverix.xuanyuan.rest.entity.User;

public interface OnSelectMemberListener {


    void onSelectMember(User member);
}

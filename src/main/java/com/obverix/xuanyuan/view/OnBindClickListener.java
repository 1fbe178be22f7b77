/*
 * Callbacks for two clicks: the send-verify action and the confirm action.
 */
package com.obverix.xuanyuan.view;

public interface OnBindClickListener {
    void onSendVarifyClick();

    /**
     * 确定
     *
     */
    void onConfirmClick();
}

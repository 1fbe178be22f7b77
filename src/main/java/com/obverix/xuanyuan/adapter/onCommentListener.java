package com.obverix.xuanyuan.adapter;

import com.obverix.xuanyuan.rest.entity.Comment;

/**
 * Callbacks of ManageTaskDetailsAdapter to its screen: a reply is ready to be added, or the
 * execution record being worked on changed.
 */
public interface onCommentListener {
	void onContentReady(Comment comment);

	void onExceIdChanged(String exceId);
}

package com.obverix.xuanyuan.rest.entity;

/**
 * Message reminder settings held by the application.
 */
public class MsgRemind {
}

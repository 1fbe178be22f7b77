package com.obverix.xuanyuan;

/**
 * 应用级常量
 */
public class XuanyuanContants {
	/** 透传消息事件：战队付款状态变化，内容为 "troopId:status[:quota]" */
	public static final String CHAT_EVENT_PAYSTATUS = "paystatus";
	/** 自动登录结束，关闭启动页的加载状态并进入主界面(WelcomeActivity 的 what 1) */
	public static final int HIDE_LOADING_VIEW = 1;
}

/*
 * Routes the status broadcasts that MainActivity registers for to the matching handler on that
 * activity, passing along the "fromName" extra. The chat, troop, task and order actions each go to
 * their own handler, the troop one is skipped for trial users, and the guide action reopens the
 * user guide. Any other action is only logged.
 */
package elmenix.obverix.xuanyuan.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obverix.xuanyuan.util.LogUtil;

/**
 * 接收消息处理
 */
public class MainActivity$StatusReceiver extends BroadcastReceiver{
	
	/**
	 * The activity that registered this receiver; every handler call goes through it.
	 */
	final MainActivity activity;
	public MainActivity$StatusReceiver(MainActivity a){
		activity = a;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		
		LogUtil.d(activity.LOG_TAG, "----onReceive----START");
		String action = intent.getAction();
		String fromName  = intent.getStringExtra("fromName");
		if (action.equals("com.igexin.sdk.action.SERVICE_CHAT_MESSAGE")) {				
			//操作新的聊天消息
			activity.processIMStatusChanged(context,fromName);
		} else if (action.equals("com.igexin.sdk.action.SERVICE_TROOP_STATUS")) {
			//如果是try控制，直接退出
			if (activity.app.isTryUser()) {
				return;
			}
			
			//操作新的战队状态消息
			activity.processTroopStatusChanged(context,fromName);
		}else if (action.equals("com.igexin.sdk.action.SERVICE_TASK_STATUS")) {
			//操作新的任务状态消息
			activity.processTaskStatusChanged(context,fromName);
		}else if (action.equals("com.igexin.sdk.action.SERVICE_ORDER_STATUS")) {
			//操作新的订单状态消息
			activity.processOrderStatusChanged(context,fromName);
		} else if (action.equals("MAINACTIVITY_CHECKUSERGUIDE")) {
			//检查用户新手引导状态
			activity.showUserGuide();
		}
		LogUtil.d(activity.LOG_TAG, "----onReceive----END");
	}
	
}

/*
 * Hosts the main screen: a sliding menu with left and right fragment panels around a tabbed
 * content fragment, plus the handlers that react to broadcasts, menu clicks and activity results.
 * onCreate rejects a second running instance through the static instanceRunning flag, registers
 * the chat, acknowledgement and status receivers that onDestroy unregisters, sets up the Weibo and
 * WeChat SDKs, and reads the first tab from the launching Intent. onResume sends users who are not
 * logged in to the welcome screen and otherwise asks UpdateManager for an update check. Avatar
 * changes end in onActivityResult, where the photo is cropped, resampled and uploaded. Tencent and
 * Sina sharing each start authorisation first when no valid token is stored.
 */
package elmenix.obverix.xuanyuan.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.SalesHelper;
import com.obverix.xuanyuan.UpdateManager;
import com.obverix.xuanyuan.activity.CheckInApprovalActivity;
import com.obverix.xuanyuan.activity.CheckInSettingActivity;
import com.obverix.xuanyuan.activity.MTToast;
import com.obverix.xuanyuan.activity.MainContactActivity;
import com.obverix.xuanyuan.activity.OfflineMapActivity;
import com.obverix.xuanyuan.activity.SelectStoreTypeActivity;
import com.obverix.xuanyuan.activity.SettingsCheckVersionActivity;
import com.obverix.xuanyuan.activity.SettingsPasswordModifyActivity;
import com.obverix.xuanyuan.activity.SettingsUsernameModifyActivity;
import com.obverix.xuanyuan.activity.TroopTipsActivity;
import com.obverix.xuanyuan.activity.UploadPicManagerActivity;
import com.obverix.xuanyuan.activity.WebViewActivity;
import com.obverix.xuanyuan.activity.WelcomeActivity;
import com.obverix.xuanyuan.activity.troop.TroopStatusActivity;
import com.obverix.xuanyuan.base.MainSlidingFragmentActivity;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.pulllist.XListView;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.entity.User.FieldNames;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.userguide.UserGuideData;
import com.obverix.xuanyuan.userguide.UserGuideListener;
import com.obverix.xuanyuan.util.CropImageUtil;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.view.ActionSheet;
import com.obverix.xuanyuan.view.ShowChatTypeWindow;
import com.sina.weibo.sdk.WeiboSDK;
import com.sina.weibo.sdk.api.BaseResponse;
import com.sina.weibo.sdk.api.IWeiboAPI;
import com.sina.weibo.sdk.api.IWeiboHandler;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

import elmenix.obverix.xuanyuan.R;
import elmenix.obverix.xuanyuan.menu.LeftFragment;
import elmenix.obverix.xuanyuan.menu.RightFragment;

/**
 * The Sina response and WeChat event callbacks are empty here, and onClick dispatches clicks on
 * the view id.
 */
public class MainActivity extends MainSlidingFragmentActivity
	implements IWeiboHandler.Response,IWXAPIEventHandler,View.OnClickListener {

	protected LeftFragment leftFragment;  
	protected RightFragment rightFragment;  
	/**
	 * The fragment shown in the content area; onCreate sets it to mainTabFragment.
	 */
	private Fragment currentFragment = null;
	
	/**
	 * The tab container in the content area. It stays null in an instance that finished early as a
	 * duplicate, which is why the badge handlers test it before use.
	 */
	MainTabFragment mainTabFragment = null;
	
	/**
	 * Both receivers stay null when onCreate exits early, so onDestroy unregisters only the ones
	 * that were actually registered.
	 */
	private MainActivity$StatusReceiver statusReceiver=null;
	private FinishAllReceiver finishAllReceiver = null;
	/**
	 * The chat-type button last tapped; onClick sets it just before the chat-type popup opens.
	 */
	ImageView checkedChatTypeView;
	//更新回调处理
	private UpdateHandler updateCallback = new UpdateHandler(MainActivity.this);
	/**
	 * A progress popup built in shareToTencentWeibo and kept in a field rather than a local.
	 */
	PopupWindow loadingPopup = null;
	/**
	 * Created on the first Tencent share and reused by every later share, along with the callback
	 * below.
	 */
	private WeiboAPI tencentWeiboApi;
	private HttpCallback tencentCallback;
	
	//微信分享
	IWXAPI wxApi;
	
	//微博分享
	IWeiboAPI weiboApi;
	//新浪微博Web授权信息  
	private com.weibo.sdk.android.Weibo weiboAuthInfo;
	/**
	 * A Sina access token read from storage in onCreate; shareToSinaWeibo checks whether its
	 * session is valid before sending anything.
	 */
	public static com.weibo.sdk.android.Oauth2AccessToken weiboHelper;
	
	/**
	 * WeChat request and response callbacks are accepted but ignored.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
	}
	
	
	
	/**
	 * Created together with the activity object, so it exists before onCreate runs. A duplicate
	 * instance sets it to null, so its onDestroy skips a receiver it never registered.
	 */
	private BroadcastReceiver ackMessageReceiver = new MessageAckReceiver(this);
	
	/**
	 * 保存更新检测的最新时间点
	 * @param nowMillis
	 */
	void saveUpdateLastTime(long nowMillis) {
		// Saves only the formatted day, not the full timestamp. As a result isUpdateCheckNeeded
		// treats any later check on the same day as already done.
		String day = DateUtil.timestampToYMDay(nowMillis);
		app.saveValueToSharedPreferences("UPDATE_LAST_TIME", day);
	}

	/**
	 * 实例是否正在运行，重复启动需要关闭
	 */
	public static boolean instanceRunning = false;
	
	/**
	 * 上次回退时间，两次回退才能关闭
	 */
	private long lastBackPressTime = 0;
	
	/**
	 * 腾讯微博认证
	 * @param accessToken
	 * @param appSecret
	 */
	void registerWeiboAuth(long accessToken,String appSecret){
		
		// Registers the app key and secret with the Tencent auth helper and starts authorisation
		// at once; WeiboAuthListener2 receives the outcome.
		AuthHelper.register(MainActivity.this, accessToken, appSecret, new WeiboAuthListener2(this));
		AuthHelper.auth(MainActivity.this,  ""); 
	}
	
	void processTroopStatusChanged(Context context,String dataStr){
		LogUtil.d(LOG_TAG, "----processTroopStatusChanged----START");
		// Re-broadcasts the change as a troop data refresh, so any receiver for that action
		// reloads; the dataStr argument is not passed on.
		Intent intent = new Intent("com.igexin.sdk.action.TROOP_DATA_REFRESH");
		context.sendBroadcast(intent);
		
		LogUtil.d(LOG_TAG, "----processTroopStatusChanged----END");
	}
	
	private void uploadAvatarBitmap(Bitmap bitmap){
		// A newly generated name is used for each upload, so photoFileName changes on every
		// attempt before uploadAvatar sends it.
		photoFileName = BucketHelper.getInstance(app).genFilename();
		uploadAvatar(photoFileName);
	}
	
	/**
	 * The name under which the avatar is stored and uploaded; uploadAvatarBitmap replaces it
	 * before each upload.
	 */
	private String photoFileName;
	/**
	 * The file URI shared by the crop, load and upload steps. showAvatarPicker sets it before the
	 * action sheet opens.
	 */
	Uri photoUri;
	
	/**
	 * Encodes the bitmap as PNG into memory. When isRecy is true the source bitmap is recycled
	 * after encoding, so the caller must not draw or reuse it afterwards. A failure while closing
	 * the stream is only printed, and the bytes are still returned.
	 */
	byte[] bitmapToPngBytes(Bitmap bitmap,boolean isRecy){
		ByteArrayOutputStream stream = new ByteArrayOutputStream();  
		// PNG is lossless, so the quality value 100 does not change the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);//(0-100)压缩文件  
		if (isRecy) {
			bitmap.recycle();
		}
		byte[] result = stream.toByteArray();
		try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Shows a full-screen, focusable overlay with one centred guide image over the main layout.
	 * The key and touch listeners receive both the popup and the listener, so they can close the
	 * overlay and report completion.
	 */
	private void showStoreGuide(UserGuideListener listener){
		
		Context mContext = MainActivity.this;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup guideView = (ViewGroup) inflater.inflate(R.layout.main_store_operation_guide, null);
		WindowManager wm2 = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm2.getDefaultDisplay().getWidth();
		PopupWindow popupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(guideView);
		// A non-null background is what lets a PopupWindow handle outside touches and key events.
		// Without it the overlay could not be dismissed that way.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//点击外部关闭。
		//获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		guideView.requestFocus();
		
		guideView.setOnKeyListener(new GuidePopupKeyListener(MainActivity.this,popupWindow,listener));
		guideView.setOnTouchListener(new GuidePopupTouchListener(MainActivity.this,popupWindow,listener));
		ImageView guideImage = new ImageView(MainActivity.this);
		guideImage.setImageResource(R.drawable.overlay_guide_main_store_detail);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
		guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		guideView.addView(guideImage, lp2);
		popupWindow.showAtLocation((View) findViewById(R.id.main_activity_layout), Gravity.TOP, 0, 0);
	}

	/**
	 * Builds a guide overlay from three images: one right-aligned to the add button, one anchored
	 * under the store list header, and one laid over the list's child at index 3. It shows the
	 * popup and returns true only when the header and the list both exist and the list has more
	 * than three attached children. Otherwise nothing is shown and false is returned, so the
	 * caller can try again later.
	 */
	private boolean showListGuide(final UserGuideListener listener){
		
		boolean result = false;
		Context mContext = MainActivity.this;
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ViewGroup guideView = (ViewGroup) inflater.inflate(R.layout.main_store_operation_guide, null);
		WindowManager wm2 = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screen_width = wm2.getDefaultDisplay().getWidth();
		PopupWindow popupWindow = new PopupWindow(guideView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(guideView);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//点击外部关闭。
		//获取焦点
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		guideView.requestFocus();
		
		guideView.setOnKeyListener(new GuideOverlayKeyListener(this,popupWindow,listener));
		guideView.setOnTouchListener(new GuideOverlayTouchListener(this,popupWindow,listener));
		View actionView = findViewById(R.id.btn_add_new);
		ImageView guideImage = new ImageView(MainActivity.this);
		int[] locations = new int[2];
		// The locations array is reused: each getLocationInWindow call below overwrites it with
		// the window position of the view being measured.
		actionView.getLocationInWindow(locations);
		guideImage.setImageResource(R.drawable.overlay_guide_main_add_store);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 只解码尺寸，宽度取自 opts.outWidth
		BitmapFactory.decodeResource(getResources(), R.drawable.overlay_guide_main_add_store,opts);
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		float scale = metric.density;
		// Scales the decoded pixel width by screen density divided by 1.5; for example, an
		// outWidth of 300 at density 2.0 gives 400.
		int width = (int) (opts.outWidth * scale / 1.5);
		// Right-aligns the image with the add button. A button at x=600 with width 100 and an
		// image width of 400 gives left=300.
		int left = locations[0] + actionView.getMeasuredWidth() - width;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(left, locations[1], 0, 0);
		guideView.addView(guideImage, lp);

		View storeItem = findViewById(R.id.store_list_header);
		if (null != storeItem) {
			
			storeItem.getLocationInWindow(locations);
			View cover = new View(MainActivity.this);
			lp = new RelativeLayout.LayoutParams(storeItem.getMeasuredWidth(), storeItem.getMeasuredHeight());
			lp.setMargins(locations[0], locations[1], 0, 0);
			// The fixed id lets the next image use ALIGN_BOTTOM against this empty cover view,
			// which occupies the header's position.
			cover.setId(10000);
			guideView.addView(cover, lp);
			guideImage = new ImageView(MainActivity.this);
			
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			BitmapFactory.decodeResource(getResources(), R.drawable.overlay_guide_main_store_list_item,opts);
			guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			lp.addRule(RelativeLayout.ALIGN_BOTTOM,cover.getId());
			guideImage.setImageResource(R.drawable.overlay_guide_main_store_list_item);
			guideView.addView(guideImage, lp);
			
			
			View viewItem = findViewById(R.id.list_store);
			
			if (null != viewItem) {
				
				XListView listStore = (XListView) viewItem;
				// getChildCount counts only the rows currently attached. A list that is short or
				// not yet laid out therefore skips the overlay and the method returns false.
				if (listStore.getChildCount() > 3) {
			
					View target = listStore.getChildAt(3);
					lp = new RelativeLayout.LayoutParams(target.getMeasuredWidth(), target.getMeasuredHeight());
					target.getLocationInWindow(locations);
					lp.setMargins(locations[0], locations[1], 0, 0);
					ImageView targetImage = new ImageView(MainActivity.this);
					targetImage.setScaleType(ImageView.ScaleType.FIT_XY);
					targetImage.setImageResource(R.drawable.overlay_guide_main_store_fifth_list_item);
					guideView.addView(targetImage, lp);
					
					popupWindow.showAtLocation((View) findViewById(R.id.main_activity_layout), Gravity.TOP, 0, 0);
					result = true;
				}//>3
			}//viewItem!=null
		}//storeItem!=null
		
		
		return result;
	}
	
	/**
	 * 是否需要进行更新检测
	 * @return boolean
	 */
	final boolean isUpdateCheckNeeded(){
		
		// Returns true when no day has been saved or the saved day string differs from today's. A
		// check saved earlier today therefore yields false.
		boolean result = false;
		String lastDay = app.getValueFromSharedPreferences("UPDATE_LAST_TIME");
		if (null == lastDay || !(lastDay.equals(DateUtil.timestampToYMDay(System.currentTimeMillis())))) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Appends the current epoch milliseconds to the name. A null name yields just the digits, so
	 * the result is never null; for example, "img" becomes "img" followed by the millisecond
	 * count.
	 */
	String appendTimestamp(String srcName){
		if (srcName == null) {
			srcName = String.valueOf(System.currentTimeMillis());
		} else {
			srcName = srcName + System.currentTimeMillis();
		}
		return srcName;
	}
	
	
	/**
	 * 检测更新
	 */
	private void checkNewVersion(){
		
		LogUtil.d(LOG_TAG, "----checkNewVersion----START");
		 // Asks for an update only while UpdateManager reports that no check has been done yet;
		 // the result is delivered to updateCallback.
		 if (!UpdateManager.getInstance(app).isCheckedUpdate()) {
			 UpdateManager.getInstance(app).checkUpdate(updateCallback);
		}
		

		LogUtil.d(LOG_TAG, "----checkNewVersion----END");
	}
	
	
	
	final void processOrderStatusChanged(Context context,String dataStr){
		
		LogUtil.d(LOG_TAG, "----processOrderStatusChanged----START");
		// Order changes refresh badge 2, the same badge that task changes use.
		if (mainTabFragment!=null) {
			mainTabFragment.refreshBadge(2);
		}
		
		LogUtil.d(LOG_TAG, "----processOrderStatusChanged----END");
	}
	/**
	 * 加载位图  
	 */  
	private void loadCapturedPhoto() {
		// Any exception while resampling or starting the upload is printed and swallowed.
		try {  
			Bitmap bitmap = ImageUtils.resampleImage(photoUri.getPath(), 72);
			uploadAvatarBitmap(bitmap);
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}
	
	private void showAvatarPicker(){
		// External storage is required because the photo file is created there; without it the
		// user only gets a toast.
		if (FileUtil.isSDCARDMounted()) {
			
			File appTempDir = FileUtil.createFile(BucketHelper.getPicPath("mthead"), photoFileName);
			// photoUri is set before the sheet opens, so onActivityResult can later crop and read
			// this same file.
			photoUri = Uri.fromFile(appTempDir);
			
			ActionSheet.createBuilder(this, getSupportFragmentManager())
					.setCancelButtonTitle("取消")
					.setOtherButtonTitles("相册", "拍照")
					.setListener(new AvatarSheetListener(this))
					.show();
		} else {
			MTToast.toast(MainActivity.this, "您的手机未装SDCard，不能设置头像!");
		}
	}
	
	final void uploadAvatarToServer(){
		// Uploads the file at photoUri to the "mthead" bucket, using photoFileName as the stored
		// name.
		ImageStore.getInstance(app).uploadPic(photoFileName, new File(photoUri.getPath()),"mthead");
	}
	
	/**
	 * 腾讯微博帐号token是否有效
	 */
	private boolean isTencentTokenValid(){
		
		// The token counts as valid when it is non-empty and its authorize time plus lifetime,
		// both in seconds, is still later than now. For example, AUTHORIZETIME 1000 with
		// EXPIRES_IN 3600 stays valid until the clock passes 4600 seconds. A missing or
		// non-numeric value makes parseInt throw; the exception is printed and the result stays
		// false.
		boolean result = false;
		String accessToken = Util.getSharePersistent(getApplicationContext(),
				"ACCESS_TOKEN");
		if (accessToken != null && !"".equals(accessToken)) {
			String expiresIn = Util.getSharePersistent(getApplicationContext(),
					"EXPIRES_IN");
			String authorizeTime = Util.getSharePersistent(getApplicationContext(),
					"AUTHORIZETIME");
			try {
				if (Integer.parseInt(expiresIn)+Integer.parseInt(authorizeTime)>(System.currentTimeMillis()/1000)) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	/**
	 * 认证分享腾讯微博
	 */
	final void authTencentWeibo(){
		
		// Without a valid token this only starts authorisation with the configured key and secret;
		// sharing runs here only when the stored token is still valid.
		if (!isTencentTokenValid()) {
			registerWeiboAuth(Long.valueOf(Util.getConfig().getProperty("APP_KEY")),Util.getConfig().getProperty("APP_KEY_SEC"));
			
		} else {
			shareToTencentWeibo();
		}
	}
	
	/**
	 * 分享腾讯微博
	 */
	final void shareToTencentWeibo(){
		String accessToken = Util.getSharePersistent(getApplicationContext(),
				"ACCESS_TOKEN");
		final AccountModel account = new AccountModel(accessToken);
		// The API object keeps the account built from the token that was stored when it was first
		// created.
		if (tencentWeiboApi==null) {
			tencentWeiboApi = new WeiboAPI(account);
		}
		if (tencentCallback==null) {
			tencentCallback = new WeiboShareCallback(MainActivity.this);
		}
		
		//加入进度条
		ProgressBar loadingImage = new ProgressBar(MainActivity.this);
		// The popup is created here, but this method does not show it.
		loadingPopup = new PopupWindow(loadingImage, 100, 100);
		// Posts the share text together with a picture URL; the outcome is delivered to
		// tencentCallback.
		tencentWeiboApi.addPicUrl(MainActivity.this,"快消总管－最懂快消品的销售管理系统！点击链接查看详情：http://www.sales-app.example/", "json", 0.0, 0.0,"http://files.sales-app.example/ios/app_icon_57.png", 0,0,tencentCallback, null, 4);
	}
	
	
	public  void sendMsg(View v){
		// Starts a new WeChat share thread on each call; the View argument is not used.
		new WeChatShareThread(MainActivity.this).start();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent return this new Intent, so the Weibo SDK parses the response
		// that arrived with it instead of the launching Intent.
		setIntent(intent);
	    // 从Intent中获取微博消息  
	    // 设置用于接收微博事件回调的Response  
	    // 注册微博事件处理callback  
		if (weiboApi != null) {
			weiboApi.responseListener(getIntent(), this); 
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
	}

	/**
	 * 新浪微博分享
	 */
	final void shareToSinaWeibo(){
		
		// initWeiboSdk must run first so that weiboApi exists for sendWeiboMessage. Without a
		// valid session, authorisation runs and WeiboAuthListener handles the result; otherwise
		// the message is sent directly.
		initWeiboSdk();
		boolean isTokenValid = weiboHelper.isSessionValid();
		if (!isTokenValid) {
			weiboAuthInfo.anthorize(this, new WeiboAuthListener(this));
		} else {
			sendWeiboMessage();
		}
	}
	
	/**
	 * Requires an installed Weibo app that supports the SDK API; otherwise only a toast is shown.
	 */
	final void sendWeiboMessage(){
		
		//检查能不能调sdk支持的原创分享
		if (weiboApi.isWeiboAppSupportAPI()) {
			
			int api = weiboApi.getWeiboAppSupportAPI();
			// At 10351 or above the app accepts a multi-part message, so the text and the image go
			// together. Below that, only the text is sent as a single message.
			if (api >= 10351) {
				WeiboMultiMessage mBaseRequest = new WeiboMultiMessage();  
				mBaseRequest.textObject = buildShareText();
				mBaseRequest.imageObject = buildShareImage();
				SendMultiMessageToWeiboRequest mRequest = new SendMultiMessageToWeiboRequest();  
				//用transaction唯一标识一个请求  
				mRequest.transaction = String.valueOf(System.currentTimeMillis());  
				mRequest.multiMessage = mBaseRequest;  
				// 发送请求消息到微博，唤起微博分享界面  
				weiboApi.sendRequest(this, mRequest);  
			} else {
				WeiboMessage mRequest = new WeiboMessage();
				mRequest.mediaObject = buildShareText();
				
				SendMessageToWeiboRequest mBaseRequest = new SendMessageToWeiboRequest();  
				// The current time in milliseconds serves as the request's transaction id.
				mBaseRequest.transaction = String.valueOf(System.currentTimeMillis());  
				mBaseRequest.message = mRequest;  
				// 发送请求消息到微博，唤起微博分享界面  
				weiboApi.sendRequest(this, mBaseRequest);  
			}
		
		} else {
			Toast.makeText(this, "当前微博版本不支持SDK分享"
					, Toast.LENGTH_LONG).show();
		}
	}
	
	private TextObject  buildShareText(){
		TextObject textObject = new TextObject(); 
		textObject.text = "快消总管－最懂快消品的销售管理系统！点击链接查看详情：http://www.sales-app.example/";
		return textObject;
	}
	
	private ImageObject buildShareImage(){
		ImageObject imageObject = new ImageObject(); 
		// The drawable is decoded again on every call and attached to the image object.
		Bitmap image = BitmapFactory.decodeResource(getResources(), R.drawable.elmenix);
		imageObject.setImageObject(image);
		return imageObject;
	}
	
	private void initWeiboSdk(){
		// The Weibo API is created and registered only once, and later calls reuse it.
		// responseListener is given the current Intent so that a response which launched this
		// activity is handled.
		if (weiboApi == null) {
			
			
			weiboApi = WeiboSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
			weiboApi.registerWeiboDownloadListener(new WeiboDownloadListener(this));
			weiboApi.registerApp();
			
			weiboApi.responseListener(getIntent(), this);  
		}
	}
	
	/**
	 * Guide progress is kept in UserGuideData as a step number. At step 0 a trial user sees the
	 * store guide and moves to step 1, while other users skip to step 2. At step 2 the list guide
	 * is tried, and the step becomes 3 only if the guide was actually shown, so a failed attempt
	 * is retried on the next call.
	 */
	final void showUserGuide(){
		
		UserGuideData data = UserGuideData.getInstance(this);
		if (data.getMainStoreStep() == 0) {
			if (app.isTryUser()) {
				
				showStoreGuide(new StoreGuideCompleteListener(MainActivity.this));
				data.setMainStoreStep(1);
				data.saveUserGuideData(this);
				// Returning here keeps a trial user from seeing the list guide in the same call as
				// the store guide.
				return;
			} else {
				data.setMainStoreStep(2);
				data.saveUserGuideData(this);
			}
		}
		if (2 == data.getMainStoreStep() && showListGuide(new StoreGuideFinishListener(MainActivity.this))) {
			
			data.setMainStoreStep(3);
			data.saveUserGuideData(this);
		}
	}
	/**
	 * Each receiver is unregistered only if it was registered. In a duplicate instance they are
	 * all null, and instanceRunning is left as it is because newMessageReceiver is null.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (statusReceiver!=null) {
			unregisterReceiver(statusReceiver);
		}
		if (finishAllReceiver!=null) {
			unregisterReceiver(finishAllReceiver);
		}
		
		if (newMessageReceiver != null) {
			unregisterReceiver(newMessageReceiver);
			instanceRunning = false;
		}
		if (ackMessageReceiver!=null) {
			unregisterReceiver(ackMessageReceiver);
		}
	}

	/**
	 * One filter covers the four service actions and the guide-check action, and all of them go to
	 * the status receiver. FINISH_ALL_ACTIVITY gets its own receiver, and onDestroy unregisters
	 * both.
	 */
	private void registerStatusReceivers(){
		IntentFilter filter = new IntentFilter("com.igexin.sdk.action.SERVICE_CHAT_MESSAGE");
		//添加状态更新广播
		filter.addAction("com.igexin.sdk.action.SERVICE_TROOP_STATUS");
		filter.addAction("com.igexin.sdk.action.SERVICE_TASK_STATUS");
		filter.addAction("com.igexin.sdk.action.SERVICE_ORDER_STATUS");
		filter.addAction("MAINACTIVITY_CHECKUSERGUIDE");//检查用户引导
		//注册一个StatusReceiver，用于接收状态广播
		statusReceiver = new MainActivity$StatusReceiver(MainActivity.this);
		registerReceiver(statusReceiver, filter);
		
		IntentFilter finishAllFilter = new IntentFilter("FINISH_ALL_ACTIVITY");
		finishAllReceiver = new FinishAllReceiver(MainActivity.this);
		registerReceiver(finishAllReceiver, finishAllFilter);
	}
	
	private com.pwittchen.network.events.library.receiver.ConnectivityStatus networkState = com.pwittchen.network.events.library.receiver.ConnectivityStatus.MOBILE_CONNECTED;
	private MessageReceiver newMessageReceiver = null;
	/**
	 * Runs the duplicate check before anything else. It then registers the receivers, sets up the
	 * sharing SDKs and builds the sliding-menu layout from the left menu, the tab fragment and the
	 * right menu.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//是否是重复启动，如果是，退出
		if (instanceRunning) {
			
			// This instance never registers the ack receiver, so clearing the field keeps
			// onDestroy from unregistering it.
			ackMessageReceiver = null;
			finish();
			return;
		}
		// Static flag, cleared on double-back exit, when onResume finds no logged-in user and when
		// this instance is destroyed; while it is true, any new instance closes itself.
		instanceRunning = true;
		
		app.setTabHostAlive(true);

		newMessageReceiver = new MessageReceiver(MainActivity.this);
		IntentFilter messageReceiveFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Priority 3 places this receiver ahead of lower-priority receivers when the chat
		// broadcast is delivered as an ordered broadcast; the ack filter below uses the same
		// value.
		messageReceiveFilter.setPriority(3);
		registerReceiver(newMessageReceiver, messageReceiveFilter);

		
		/**
		 * 注册接收消息 ack 回执的消息接收器
		 */
		IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);
		

		// Tells the chat SDK that app setup is done, after both chat receivers have been
		// registered.
		EMChat.getInstance().setAppInited();
		app.saveNotFirstVisit(true);
		//初始化新浪微博
	    // 创建微博实例  
	    weiboAuthInfo = com.weibo.sdk.android.Weibo.getInstance("YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");  
	    // Loads the saved Sina token into the static field that shareToSinaWeibo checks later.
	    weiboHelper = com.weibo.sdk.android.keep.AccessTokenKeeper.readAccessToken(this); 
		
		//微信
		wxApi = WXAPIFactory.createWXAPI(MainActivity.this, "YOUR_WECHAT_APP_ID");
		// Passes the launching Intent to the WeChat API in case it carries a WeChat callback.
		wxApi.handleIntent(getIntent(), MainActivity.this);  
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

		//注册消息状态广播接收器
		registerStatusReceivers();

		// menu_frame lives in this behind view, so the behind view is set before the left menu
		// fragment is placed there.
		setBehindContentView(R.layout.menu_frame);  

		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();  
		leftFragment = new LeftFragment();  
		t.replace(R.id.menu_frame, leftFragment);  
		t.commit(); 

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();  
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);  
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN );
		
		
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		
		mainTabFragment = new MainTabFragment();
		currentFragment = mainTabFragment;
		
	    // setContentView must come before the transaction that puts the tab fragment into
	    // R.id.main.
	    setContentView(R.layout.main);
	    FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();  
	    transaction.replace(R.id.main, mainTabFragment);  
	    transaction.commit(); 
	    
	    rightFragment = new RightFragment();
	    // The secondary menu layout provides menu_frame_two, so it is set before the right menu
	    // fragment is committed into it.
	    getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);    
	    getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);   
	    FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();    
	    mFragmentTransaction.replace(R.id.menu_frame_two, rightFragment);    
	    mFragmentTransaction.commit();  
	    sm.setOnOpenedListener(new SlidingMenuStateListener(this,sm));
	
	    setTitle("左右滑动demo");
	    
	    Intent intent = getIntent();
	    if (intent!=null) {
	    	// JUMP_FROM_NOTIFY selects the first tab shown and defaults to 0; the value 3 also
	    	// records that an order notice is pending.
	    	int currentItem = intent.getIntExtra("JUMP_FROM_NOTIFY", 0);
	    	
	    	mainTabFragment.setInitialTab(currentItem);
	    	if (3 == currentItem) {
				SalesHelper.getInstance(app).setHasOrderNotice(true);
			}
	    	// Reset to 0 so that later reads of this Intent do not repeat the jump.
	    	intent.putExtra("JUMP_FROM_NOTIFY", 0);
	    }
	}
	
	@Override
	protected void handleLeftBack(){
		// Touch-to-open is turned off before the left menu is shown; handleRight does the same for
		// the secondary menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().showMenu();
	}
	
	@Override
	protected void handleRight(){
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		getSlidingMenu().setMode(SlidingMenu.LEFT_RIGHT);
		getSlidingMenu().showSecondaryMenu();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Only successful results are handled. Request 2 sends the photo at photoUri to a 180x180
		// crop that returns as request 3, and request 3 loads and uploads the cropped file when
		// photoUri is set.
		if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {
					
					case 2 : {
							Uri uri = photoUri;
							CropImageUtil.cropImageUri(MainActivity.this, uri, 180, 180,3);
					}
					break;
					
					//裁剪返回
					case 3 : {  
						
						if (photoUri!=null) {
							loadCapturedPhoto();
							
						}
						break;  
					}
				}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume posts a new message 0 to MainActivityHandler with a 3000 ms delay.
		MainActivityHandler handler = new MainActivityHandler(MainActivity.this,getMainLooper());
		handler.sendEmptyMessageDelayed(0, 3000);

		app.loadOtherInitData();
		boolean isLoggedIn =  app.getCurrentUser()!= null;
		// Without a logged-in user, this instance clears instanceRunning before finishing, so a
		// later launch of the main screen is not rejected as a duplicate.
		if (!isLoggedIn) {//是否已登陆

			Intent intent = new Intent(MainActivity.this, WelcomeActivity.class);  
			startActivity(intent);
			instanceRunning = false;
			MainActivity.this.finish();

		} else {
			app.checkClieckId();
			checkNewVersion();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled here only while getSlidingMenu().isMenuShowing() returns false; otherwise it goes to
		// the superclass.
		if (!getSlidingMenu().isMenuShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
			LogUtil.d(LOG_TAG, "back key");
			
			// lastBackPressTime starts at 0, so the first press always shows the toast.
			Calendar now = Calendar.getInstance();
			long nowMillis = now.getTimeInMillis();
			// A second press within 2000 ms exits. Presses at 10000 and 11500 ms are 1500 ms apart
			// and exit, while a press at 12500 ms comes 2500 ms after the first, so it only shows
			// the toast again and restarts the window.
			if (nowMillis - lastBackPressTime > 2000 ) {
				lastBackPressTime = nowMillis;
				MTToast.toast(MainActivity.this, "再按一次退出快消总管");
			} else {
				// Exiting clears the single-instance flag and the tab-host state, then broadcasts
				// FINISH_ALL_ACTIVITY so that registered receivers, this activity's
				// FinishAllReceiver among them, can react.
				instanceRunning = false;
				app.setTabHostAlive(false);
				Intent intent = new Intent();
				intent.setAction("FINISH_ALL_ACTIVITY");
				app.getApplicationContext().sendBroadcast(intent);
				sendBroadcast(intent);
				MainActivity.this.finish();
			}
			// Back is consumed in both branches, so a single press never reaches the superclass
			// while the menu is hidden.
			return true;
		} else { 
			return super.onKeyDown(keyCode, event);
		}
	}
	
	final void processTaskStatusChanged(Context context, String fromName) {
		LogUtil.d(LOG_TAG, "----processTaskStatusChanged----START");
		// Task changes refresh badge 2, the same badge as order changes.
		if (mainTabFragment!=null) {
			mainTabFragment.refreshBadge(2);
		}
		
		LogUtil.d(LOG_TAG, "----processTaskStatusChanged----END");
	}
	/**
	 * 收到新的消息
	 */
	final void processIMStatusChanged(Context context, String fromName) {
		
		LogUtil.d(LOG_TAG, "----processIMStatusChanged----START");
		// New chat messages refresh badge 1.
		if (mainTabFragment!=null) {
			mainTabFragment.refreshBadge(1);
		}
		
		LogUtil.d(LOG_TAG, "----processIMStatusChanged----END");
	}
	
	/**
	 * 上传头像
	 * @param file
	 */
	public  void uploadAvatar(String file){
		
		// The refresh runnable is posted to the main thread first, then the avatar record is sent.
		// AvatarUploadHandler receives the response together with the file name.
		new Handler(Looper.getMainLooper()).post(new MainActivityRefreshRunnable(this));
		
		RequestParams params = new RequestParams();
		params.put("userId", app.getCurrentUserId());
		params.put(FieldNames.AVATAR,file);
		// troopId is added only when the user has one.
		if (TroopHelper.getInstance(app).getTroopId()!=null) {
			params.put("troopId",TroopHelper.getInstance(app).getTroopId());
		}
		RestClient.getInstance(app).post(getApplicationContext(), "/user/avatar", params,new AvatarUploadHandler(this,MainActivity.this,file));
		
	}
	
	/**
	 * Dispatches on the clicked view id. Afterwards the sliding menu is switched back to the
	 * content view for every id except the add-new and chat-type buttons.
	 */
	@Override
	public void onClick(View v) {
		
		int nID = v.getId();
		switch(nID){
		//设置用户昵称
		case R.id.mine_my_name:
			// Trial users get a toast instead of the nickname screen; the password case below
			// works the same way.
			if (app.isTryUser()) {
				MTToast.toast(MainActivity.this, "您当前是体验账号，无法修改昵称");
			} else {
				Intent intent = new Intent(MainActivity.this, SettingsUsernameModifyActivity.class);  
				startActivity(intent);
			}
			break;
		case R.id.btn_click_to_modify_password:
			if (app.isTryUser()) {
				MTToast.toast(MainActivity.this, "您当前是体验账号，无法修改密码");
			} else {
				Intent intent = new Intent(MainActivity.this, SettingsPasswordModifyActivity.class);  
				startActivity(intent);
			}
			break;
		//退出应用
		case R.id.left_menu_layout_logoff:
			ActionSheet.createBuilder(this, getSupportFragmentManager())
			.setOtherButtonTitles("退出登录")
			.setListener(new LogoutActionSheetListener(this))
			.setCancelButtonTitle("取消")
			.show();
			break;
		//设置用户头像
		case R.id.mine_my_portrait:
			showAvatarPicker();
			break;
		case R.id.left_menu_layout_mycontacts:	//我的战友
			Intent intent = new Intent(MainActivity.this,MainContactActivity.class);  
			startActivity(intent);
			break;
			//战队认证
		case R.id.left_menu_troop_status:
			
			// Troop certification works in steps. With no troop, the tips screen opens; a
			// non-creator gets a toast; a verified troop opens the status screen; an unverified
			// one first queries the troop license, and TroopLicenseHandler handles the response.
			TroopHelper helper = TroopHelper.getInstance(app);
			boolean avaialble = helper.isTroopAvailable();
			if (avaialble) {
				boolean isCreater = helper.isTroopCreater();
				if (isCreater) {
					
					boolean isVarify = helper.isTroopVarify();
					
					if (!isVarify) {
						//检测战队是否已认证，没有认证需更新认证状态
						RequestParams params = new RequestParams();
						params.put("troopId", helper.getTroopId());
						RestClient.getInstance(app).get(app.getApplicationContext(), "/troop/license/find", params, new TroopLicenseHandler(MainActivity.this,this));
					} else {
						startActivity(new Intent(MainActivity.this,TroopStatusActivity.class));
					}
				} else {
					showToast("您当前不是战队创建者，无法进行战队认证!");
				}
			} else {
				startActivity(new Intent(MainActivity.this,TroopTipsActivity.class));
			}
			break;
			case R.id.left_menu_layout_shareapp:
				ActionSheet.createBuilder(this, getSupportFragmentManager())
				.setOtherButtonTitles("分享到朋友圈", "分享到腾讯微博", "分享到新浪微博","分享到短信")
				.setListener(new ShareActionSheetListener(this))
				.setCancelButtonTitle("取消")
				.show();
			break;
			case R.id.left_menu_layout_checkapp:
				startActivity(new Intent(MainActivity.this,SettingsCheckVersionActivity.class));
				break;
			case R.id.left_menu_layout_mydata:
				startActivity(new Intent(MainActivity.this,UploadPicManagerActivity.class));
				break;
			case R.id.left_menu_layout_myproduct:
				Intent pintent = new Intent(MainActivity.this,WebViewActivity.class);
				pintent.putExtra("TITLE", "产品详情");
				pintent.putExtra("JUMP_URL", "http://www.sales-app.example/help");
				startActivity(pintent);
				break;
			case R.id.left_menu_layout_mydown:
				startActivity(new Intent(MainActivity.this,OfflineMapActivity.class));
				break;
			case R.id.left_menu_layout_clearcache:
				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);  
				builder.setTitle("快消总管提示"); //设置标题  
				builder.setMessage("重新加载删除的缓存内容需要消耗一定的流量，您确定清除缓存吗？"); //设置内容  
				builder.setNeutralButton("确定", new CacheClearDialogListener(this));
				builder.setPositiveButton("取消",new DismissDialogListener(this)); 
				builder.show();
				break;
			case R.id.mine_setting_manager:
				Intent ii;
				// The approval flag is cleared before the troop check, so it is reset even when
				// the user has no troop.
				app.setCheckInApproval(false);
				TroopHelper helper2 = TroopHelper.getInstance(app);
				boolean troopAvliable = helper2.isTroopAvailable();
				if (!troopAvliable) {
					MTToast.toast(MainActivity.this,"请加入战队后体验该功能");
				} else {
					ii = new Intent(MainActivity.this, CheckInApprovalActivity.class);
					startActivity(ii);
				}
				
				break;
			case R.id.btn_switch_chat_type:
				
				// The button is marked selected and stored in checkedChatTypeView before the popup
				// anchored to it opens; ChatTypeListener receives the choice.
				v.setSelected(true);
				checkedChatTypeView = (ImageView)v;
				
				//添加聊天类型切换popup
				ShowChatTypeWindow mPopWindow = new ShowChatTypeWindow(MainActivity.this,v,new ChatTypeListener(MainActivity.this));
				mPopWindow.show();
				break;
			case R.id.btn_add_new:
				//转到门店选择
				startActivity(new Intent(MainActivity.this,SelectStoreTypeActivity.class));
				break;
			case R.id.left_menu_layout_checkin_setup:
				
				if (TroopHelper.getInstance(app).isTroopAvailable()) {
					startActivity(new Intent(MainActivity.this, CheckInSettingActivity.class));
				} else {
					showToast("您当前还未加入战队，请加入战队后操作!");
				}
				break;
		}//end switch
		// The menu is left as it is for the add and chat-type buttons, which start a screen or
		// open a popup anchored to the tapped button.
		if (nID != R.id.btn_add_new && nID != R.id.btn_switch_chat_type) {
			getSlidingMenu().showContent();
		}
		
	}
	
}

/*
 * Lets the user send text, emoji and image messages to a group. The group is either every member
 * of one team (chat type 0, team from the "TEAMID" extra) or the troop-wide user list (chat type
 * 2). onResume reads the chat type and recipients from the launching intent, binds views once and
 * creates a fresh history DAO. Each send builds a ChatEntity and posts it to messageHandler, which
 * appends it to the on-screen list and, if there are recipients, starts a worker thread running
 * sendMsg. sendMsg checks connectivity, then either records per-member history and posts to the
 * many-send endpoint (teams) or posts to the troop endpoint. Picked images go through
 * upMsgRunnable, and upload failure is reported through upMsgRunnableHandler.
 */
package com.obverix.xuanyuan.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ChatAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.message.GridAppAdapter;
import com.obverix.xuanyuan.message.IFace;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.Team;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.LogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GroupChat extends CommonBaseActivity implements OnClickListener,
		android.widget.AdapterView.OnItemClickListener {
	public static final int IS_SEND_MESSAGE = 0;
	public static final int IS_RECEIVE_MESSAGE = 1;
	public static final int HISTOTRY_DATA_FINISH = 2;
	private ListView talkListView = null;
	private ArrayList<ChatEntity> messageList = new ArrayList<ChatEntity>();
	private MessageHistoryDao msgHistoryDao;
	private String mToUserId;
	private String mToUserName;
	private String mToUserClientId;
	private EditText mSendText = null;
	private Button send = null;
	private ChatAdapter chatMessageListAdapter = null;
	private ImageView imgButton, facebutton;
	private boolean isToastView = false;
	private Date curDate = null;
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	private SimpleDateFormat formatter = null;
	private String GROUP_TITLE = "群发消息";
	private GridView mFaceGridView;
	private GridAppAdapter gridAppAdapter;
	/**
	 * Static, so every instance of the activity shares the value and it outlives recreation; the
	 * face toggle in onClick sets it to 1 when the grid is shown and 0 when hidden.
	 */
	private static int isluteLayouVisibie = 0;
	/**
	 * These request codes are passed to startActivityForResult and matched again in
	 * onActivityResult.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 101;
	private static final int CAPTURE_PHOTO_REQUEST_CODE = 102;
	private static final int PAINT_RESULT_CODE = 200;
	LinearLayout chosePhotoView;
	boolean pendingFlag = false;
	/**
	 * Values passed to ChatEntity.setFormat: 0 marks a text message, 1 an image whose content is
	 * the photo name.
	 */
	private int MSG_TEXT = 0;
	private int MSG_IMG = 1;
	/**
	 * Holds the last entity handled by messageHandler; dealWithTeamMsg records history only while
	 * it is non-null.
	 */
	ChatEntity mCurrentMsg;
	String PhotoName;
	/**
	 * Raw list of User objects filled by getGroupUsers; null entries are skipped wherever it is
	 * walked. It stays null for any chat type other than 0 or 2, so messages are then shown but
	 * never sent.
	 */
	List groupUserList;
	/**
	 * 0 means a team broadcast and 2 a troop broadcast, read from the "CHATTYPE" extra with 0 as
	 * the default.
	 */
	private int chatType = 0;
	private int teamId;

	/**
	 * 显示待发送的消息并在后台线程发送
	 */
	public Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The worker thread is handed this message directly rather than reading the field
			// later.
			mCurrentMsg = (ChatEntity) msg.obj;
			// The list refresh happens on the handler's thread before any send starts, so the
			// message appears even when sending is skipped or fails.
			refreshChatMessageListView(mCurrentMsg);
			if (null != groupUserList && groupUserList.size() != 0) {
				final ChatEntity entity = mCurrentMsg;
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendMsg(entity);
					}
				}).start();

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:

			if (data != null) {
				Uri mImageCaptureUri = data.getData();
			}

			break;
		case CAPTURE_PHOTO_REQUEST_CODE:
			File temp = new File(Environment.getExternalStorageDirectory(),
					"me.jpg");
			Uri mImageCaptureUri = Uri.fromFile(temp);
			break;
		// A result for request code 200 carries the saved picture's name in the "PhotoName" extra,
		// which sendPicMsg then uploads and sends.
		case PAINT_RESULT_CODE:
			PhotoName = data.getExtras().getString("PhotoName");
			sendPicMsg();
			break;
		default:
			break;
		}
		// The superclass is called for every request code after the switch, including unmatched
		// ones.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a square crop request whose output side equals the screen width in pixels, e.g. a
	 * 1080-pixel-wide screen gives 1080x1080. "return-data" asks for the bitmap in the result
	 * Intent rather than in a file.
	 */
	public Intent getCropImageIntent(Uri mImageCaptureUri) {
		int width = getResources().getDisplayMetrics().widthPixels;
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(mImageCaptureUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", width);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * Compresses the bitmap as JPEG at quality 60 into outPhoto.jpg at the external storage root,
	 * overwriting any earlier file, and returns that file or null if opening or writing it throws.
	 */
	private File getCutFile(Bitmap bmp) {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File mImageCaptureUri = new File(sdcard, "outPhoto.jpg");
			BufferedOutputStream bos1 = new BufferedOutputStream(
					new FileOutputStream(mImageCaptureUri));
			bmp.compress(CompressFormat.JPEG, 60, bos1);
			bos1.flush();
			bos1.close();
			return mImageCaptureUri;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 显示Gridview布局
	 * 
	 */
	private void setFaceGridView() {
		// onItemClick indexes IFace.mFaceImage and IFace.mFaceImageStr by the same grid position,
		// so both arrays must stay parallel and in the same order. The grid starts hidden until
		// the face button toggles it.
		gridAppAdapter = new GridAppAdapter(GroupChat.this,
				IFace.mFaceImage);
		mFaceGridView = (GridView) this.findViewById(R.id.faceGridGroup);
		mFaceGridView.setAdapter(gridAppAdapter);
		mFaceGridView.setVisibility(View.GONE);
		mFaceGridView.setOnItemClickListener(this);
	}

	/**
	 * 发送嵌套图片消息
	 */
	private void sendPicMsg() {
		if (PhotoName != null) {
			// Both the upload and the message below go onto the main looper, with the upload
			// posted first, so it runs first. The message is still shown and sent whatever the
			// upload result.
			new Handler(Looper.getMainLooper()).post(upMsgRunnable);
			ChatEntity msg;
			msg = new ChatEntity();
			TroopHelper hlelp = TroopHelper.getInstance(app);
			// A troop image is sent from the troop id. A team image is sent from the team code
			// joined to the troop id, e.g. code "T1" and troop "9" give "T19", with type 1.
			if (chatType == 2) {
				msg.setFrom(hlelp.getTroopId());
				msg.setFromName("业务消息");
				msg.setType(chatType);
			} else {
				Team team = hlelp.getTeam(teamId);
				msg.setFrom(team.getCode() + hlelp.getTroopId());
				msg.setFromName("系统消息");
				msg.setType(1);
			}
			// The current user is only a placeholder recipient; for teams, dealWithTeamMsg
			// overwrites it for each member.
			msg.setTo(app.getCurrentUserId());
			msg.setToName(app.getCurrentUser().getUsername());
			msg.setFormat(MSG_IMG);
			// Layout 3 is used for image entries, while onClick uses layout 2 for text.
			msg.setLayoutID(3);

			msg.setCreateDate(DateUtil.getCurrentTime());
			msg.setContent(PhotoName);
			Message msgE = new Message();
			msgE.obj = msg;
			msgE.what = 0;
			messageHandler.sendMessage(msgE);
		}
	}

	/**
	 * 调用照相机
	 */
	private void startPaiZhaoActivity() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, CAPTURE_PHOTO_REQUEST_CODE);

	}

	/**
	 * 调用相册
	 */
	private void startLoadXiangCeActivity() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
	}

	/**
	 * 创建图片选择弹出框
	 */
	private void creatGetPhotoDialog() {
		// Setting the flag makes onKeyDown and onItemClick close this panel first; all three
		// buttons route back to onClick.
		isToastView = true;
		chosePhotoView.setVisibility(View.VISIBLE);
		chosePhotoView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.group_chat_photo_m_ani));
		Button paizhao = (Button) this.findViewById(R.id.btn_dialog_paizhao);
		Button xiangce = (Button) this.findViewById(R.id.btn_dialog_xiangce);
		Button cancel = (Button) this.findViewById(R.id.btn_dialog_cancel);
		paizhao.setText("拍照");
		xiangce.setText("从相册选择");
		cancel.setText("取消");
		paizhao.setTextSize(15);
		xiangce.setTextSize(15);
		cancel.setTextSize(15);
		paizhao.setTextColor(Color.BLACK);
		xiangce.setTextColor(Color.BLACK);
		cancel.setTextColor(Color.WHITE);

		paizhao.setOnClickListener(this);
		xiangce.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	/**
	 * 取消
	 */
	private void onClickButtonCancel() {
		isToastView = false;
		chosePhotoView.setVisibility(View.GONE);
		chosePhotoView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.group_chat_photo_out_ani));
	}

	/**
	 * 点击相册后
	 */
	private void onClickXiangCe() {
		isToastView = false;
		chosePhotoView.setVisibility(View.GONE);
		chosePhotoView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.group_chat_photo_out_ani));
		startLoadXiangCeActivity();

	}

	/**
	 * 点击拍照后
	 */
	private void onClickPaizhao() {
		isToastView = false;
		chosePhotoView.setVisibility(View.GONE);
		chosePhotoView.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.group_chat_photo_out_ani));
		startPaiZhaoActivity();
	}

	Runnable upMsgRunnable = new Runnable() {
		@Override
		public void run() {
			// The photo is looked up by name under this bucket's local path and uploaded to the
			// same bucket; only the boolean result goes back to the handler.
			String bucketName = "mtimpic";
			if (ImageStore
					.getInstance(app)
					.uploadPic(
							PhotoName,
							new File(app
									.getBucketHelper().genFilenameFullPath(
											PhotoName, bucketName)), bucketName)) {
				upMsgRunnableHandler.sendEmptyMessage(UPIMAGE_SUCCESS);
			} else {
				upMsgRunnableHandler.sendEmptyMessage(UPIMAGE_FAIL);
			}
		}
	};

	/**
	 * Compared against msg.what in upMsgRunnableHandler, which toasts only on failure and stays
	 * silent on success.
	 */
	int UPIMAGE_SUCCESS = 0;
	int UPIMAGE_FAIL = 1;
	Handler upMsgRunnableHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != UPIMAGE_SUCCESS) {
				MTToast.toast(GroupChat.this, "发送图片失败");
			}
		}
	};

	/**
	 * 显示表情处理
	 * 
	 * @param resID
	 * @param faceName
	 */
	private void Spannableface(int resID, String faceName) {
		try {

			// Builds a leading space, then the trimmed current text, then the face code. Typing
			// "hi" and picking "[aa]" gives " hi[aa]". Trimming first keeps repeated picks from
			// piling up leading spaces.
			SpannableString spannable = new SpannableString(" "
					+ mSendText.getText().toString().trim() + faceName);
			LogUtil.i("TAG",
					new StringBuilder()
							.append(mSendText.getText().toString().trim())
							.append("1").toString());
			Drawable mDrawable = this.getResources().getDrawable(resID);
			// The face is drawn at half its intrinsic size, e.g. a 64x64 drawable is shown as
			// 32x32.
			mDrawable.setBounds(0, 0, mDrawable.getIntrinsicWidth() / 2,
					mDrawable.getIntrinsicHeight() / 2);

			ImageSpan span = new ImageSpan(mDrawable, ImageSpan.ALIGN_BOTTOM);
			// The first span covers only the last faceName.length() characters, i.e. the newly
			// added code.
			spannable.setSpan(span, spannable.length() - faceName.length(),
					spannable.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mSendText.setText(spannable);
			// The text is rebuilt from its plain string so every bracketed code in it, not just
			// the new one, gets a span again.
			SpannableString spannableInfo = new SpannableString(mSendText
					.getText().toString());
			String content = mSendText.getText().toString();
			int m = 0;
			int i = 0;
			// m and i are the next search starts for "[" and "]". While either bracket is missing
			// from its start onward, both advance one step until p reaches the length and the loop
			// ends. Tracing " [aa]x": "[" is at 1 and "]" at 4, the span covers 1 to 5, then m
			// becomes 4 and i becomes 5. No "[" is left after that, so the loop runs out.
			for (int p = i; p < content.length();) {
				if (content.indexOf("[", m) == -1
						|| content.indexOf("]", i) == -1) {
					m++;
					i++;
					p = i;
					continue;
				}
				// 如果满足匹配的表情内容，则返回应该匹配的第一个下标位置
				int start = content.indexOf("[", m);
				// 在前一个characters后返回"]"的下标位置
				int end = content.indexOf("]", start);
				if (end == -1)
					break;
				// 在以"["开始的位置到"]"结束的位置之间截取字符串，即[aa]
				String sinaStr = content.substring(start, end + 1);
				// 在表情集合mFaceImageStr中查找对应的表情图片
				int rId = 0;
				for (int j = 0; j < IFace.mFaceImage.length; j++) {
					if ((sinaStr).equals(IFace.mFaceImageStr[j].toString())) {
						rId = IFace.mFaceImage[j];
						LogUtil.i("TAG", new StringBuilder().append(rId).toString());
						break;
					}
				}
				// A bracketed piece that is not in the face table stays plain text, and the scan
				// moves on past it.
				if (rId != 0) {
					Drawable drawable = GroupChat.this.getResources().getDrawable(
							rId);
					if (drawable != null) {
						drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
								drawable.getIntrinsicHeight() / 2);
						ImageSpan imageSpan = new ImageSpan(drawable);
						spannableInfo.setSpan(imageSpan, start, end + 1,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}

				m = end;
				i = end + 1;
				p = end;
			}
			mSendText.setText(spannableInfo);
			// The cursor is moved to the end, after the new face.
			mSendText.setSelection(mSendText.getText().toString().length());
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * 为组内每个成员保存消息记录
	 * 
	 * @param msg
	 */
	private void dealWithTeamMsg(ChatEntity msg) {
		// Works on the same object that messageHandler already added to messageList, so changing
		// its recipient also changes the displayed entry.
		List<String> list = new ArrayList<String>();

		String clientIds = "";
		for (int i = 0; i < groupUserList.size(); i++) {
			User user = (User) groupUserList.get(i);
			if (null == user)
				continue;
			msg.setTo(user.getId());
			msg.setToName(user.getUsername());
			// Ids are joined with a trailing comma, e.g. members 5 and 7 give "5,7,", which
			// replaces the recipient after the loop.
			clientIds = clientIds + user.getId() + ",";
			// The sender's own membership entry gets no history row.
			if (app.getCurrentUserId().equals(user.getId())) {
			} else {
				// A history row is written for each other member. The conversation-list entry for
				// that peer is then created if none is recorded yet, otherwise updated.
				if (msgHistoryDao.insertMessageHistory(msg)
						&& mCurrentMsg != null) {
					mCurrentMsg.setNewMsg(0);
					if (!msgHistoryDao.hasRecorded(toId(msg),
							app.getCurrentUserId())) {
						msgHistoryDao.saveListMessage(msg);
					} else {
						msgHistoryDao.updateListMessage(msg);
					}
				}
			}
		}
		msg.setTo(clientIds);
	}

	private String toId(ChatEntity msg) {
		// Returns the other party of a message: the recipient when the current user sent it, the
		// sender otherwise. For team text messages that is the member.
		return msg.getFrom().equals(app.getCurrentUserId()) ? msg.getTo() : msg
				.getFrom();
	}

	/**
	 * 读取应用meta-data中的appid、appsecret和appkey
	 */
	private void getAppMsg() {
		String PackageName = getApplicationContext().getPackageName();
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(
					PackageName, PackageManager.GET_META_DATA);

			if (info.metaData != null) {
				appid = info.metaData.getString("appid");
				appsecret = info.metaData.getString("appsecret");
				// get(...).toString() also accepts a non-string value, such as a number-only
				// manifest entry, which getString would not return. If metaData is null, all three
				// fields keep their earlier values.
				appkey = info.metaData.get("appkey") != null ? info.metaData
						.get("appkey").toString() : null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private ChatEntity sendMsg;

	/**
	 * 发送消息
	 * 
	 * @param msg
	 */
	final void sendMsg(ChatEntity msg) {

		// Runs on the worker thread started by messageHandler. Chat types other than 0 and 2 send
		// nothing.
		if (isNetworkConnected()) {
			getAppMsg();
			if (chatType == 0) {
				// Team history is written for every member before the single many-send request is
				// posted.
				dealWithTeamMsg(msg);
				sendMessageToTeam(msg);
			} else if (chatType == 2) {
				sendMessageToTroop(msg);
			}

		} else {
			MTToast.toast(this, "对不起，当前网络不可用!");
		}

	}

	/**
	 * 发送消息内容到组
	 * 
	 * @param msg
	 */
	private void sendMessageToTeam(final ChatEntity msg) {
		TroopHelper trHelper = TroopHelper.getInstance(app);
		RequestParams params = new RequestParams();
		// The request carries the troop id, a JSON array of member client ids and the message
		// serialized by the entity itself.
		params.put("troopId", trHelper.getTroopId());
		params.put("clientids", Util.toJson(getTeamClientIds()));
		params.put("message", msg.entityToSendJsonStr());
		String methodName = "/message/many/send";
		RestClient.getInstance(app).post(
				app.getApplicationContext(), methodName, params,
				new GenAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						ResResult resResult = Util.genResResult(response);
						if (resResult != null) {
							// A non-zero result code shows the server's reason, a reply that
							// cannot be parsed shows a retry notice, and code 0 is silent.
							if (resResult.getCode() != 0) {
								MTToast.toast(GroupChat.this,
										resResult.getReason());
							}
						} else {
							MTToast.toast(GroupChat.this, "网络异常，请重试");
						}
					}
				});
	}

	private void sendMessageToTroop(ChatEntity msg) {
		TroopHelper helper = TroopHelper.getInstance(app);
		RequestParams params = new RequestParams();
		// Troop sends carry no recipient list; only the troop id and the message are posted.
		params.put("troopId", helper.getTroopId());
		params.put("message", msg.entityToSendJsonStr());
		String methodName = "/message/troop/send";
		RestClient.getInstance(app).post(
				app.getApplicationContext(), methodName, params,
				new GenAsyncHttpResponseHandler(this) {
					@Override
					public void onSuccess(String response) {
						ResResult resResult = Util.genResResult(response);
						if (resResult != null) {
							if (resResult.getCode() != 0) {
								MTToast.toast(GroupChat.this,
										resResult.getReason());
							}
						} else {
							MTToast.toast(GroupChat.this, "网络异常，请重试");
						}
					}
				});
	}

	/**
	 * Collects client ids rather than user ids, in list order, skipping null members.
	 */
	private ArrayList getTeamClientIds() {
		ArrayList shts = new ArrayList();
		for (int j = 0; j < groupUserList.size(); j++) {
			User user = (User) groupUserList.get(j);
			if (null == user)
				continue;
			shts.add(user.getClientid());
		}
		return shts;
	}

	/**
	 * 检查网络
	 * 
	 * @return
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) this
				.getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network counts as disconnected.
		boolean k = (info != null) ? info.isAvailable() : false;
		return k;
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		// The adapter keeps a reference to messageList itself, so the list must be changed in
		// place and never replaced.
		messageList.clear();
		talkListView = (ListView) findViewById(R.id.GroupChatList);
		chatMessageListAdapter = new ChatAdapter(GroupChat.this, messageList,
				talkListView, app);
		send = (Button) findViewById(R.id.GroupchatSend);
		mSendText = (EditText) findViewById(R.id.etContent);
		facebutton = (ImageView) findViewById(R.id.facebutton);
		imgButton = (ImageView) findViewById(R.id.Group_showToastView);
		imgButton.setOnClickListener(this);
		send.setOnClickListener(this);
		facebutton.setOnClickListener(this);
		chosePhotoView = (LinearLayout) findViewById(R.id.ll_chose_photo);
		setFaceGridView();
	}

	/**
	 * 获取群发的用户列表
	 */
	private void getGroupUsers() {
		Intent intent = this.getIntent();
		// Re-read on every resume, so recipients reflect the team or troop membership at that
		// moment. A missing "TEAMID" gives team 0.
		chatType = intent.getIntExtra("CHATTYPE", 0);
		if (chatType == 0) {
			teamId = intent.getIntExtra("TEAMID", 0);
			groupUserList = TroopHelper
					.getInstance(app)
					.getAllUserAtTeam(teamId);
		} else if (chatType == 2) {
			groupUserList = TroopHelper
					.getInstance(app)
					.getAllUserList();
		}
	}

	final void refreshChatMessageListView(ChatEntity msg) {
		// The list is copied, the new message appended, and the same list refilled; a null msg
		// just rebinds and redraws the existing items.
		List<ChatEntity> lists = new ArrayList<ChatEntity>();
		lists.addAll(messageList);
		if (msg != null)
			lists.add(msg);
		messageList.clear();
		messageList.addAll(lists);
		// Setting the adapter again on every refresh rebinds the whole list.
		talkListView.setAdapter(chatMessageListAdapter);
		chatMessageListAdapter.notifyDataSetChanged();
	}

	/**
	 * 清除消息
	 */
	private void clearNoti() {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE))
				.cancelAll();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.GroupchatSend:
			String content = mSendText.getText().toString();
			// Blank or whitespace-only input is rejected, but non-blank content is sent untrimmed.
			if (content != null && (!content.trim().equals(""))) {
				ChatEntity msg;
				msg = new ChatEntity();
				TroopHelper hlelp = TroopHelper.getInstance(app);

				if (chatType == 2) {
					msg.setFrom(hlelp.getTroopId());
					msg.setFromName("业务消息");
					msg.setLayoutID(2);
					msg.setType(chatType);
				} else {
					Team team = hlelp.getTeam(teamId);
					// Team text is sent under the current user's id and name, while team images
					// use the team-code sender built in sendPicMsg.
					msg.setFrom(app.getCurrentUserId());
					msg.setFromName(app.getCurrentUser().getUsername());
					msg.setLayoutID(2);
					msg.setType(0);
				}
				msg.setTo(app.getCurrentUserId());
				msg.setToName(app.getCurrentUser().getUsername());
				msg.setFormat(MSG_TEXT);
				msg.setCreateDate(DateUtil.getCurrentTime());
				msg.setContent(content);
				Message msgE = new Message();
				msgE.obj = msg;
				msgE.what = 0;
				messageHandler.sendMessage(msgE);
				// The input is cleared only after the entity has taken its own content string.
				mSendText.setText("");
			} else {
				MTToast.toast(this, "不能发空消息！");
			}
			break;
		case R.id.Group_showToastView:
			creatGetPhotoDialog();
			break;
		case R.id.btn_dialog_paizhao:
			onClickPaizhao();
			break;
		case R.id.btn_dialog_xiangce:
			onClickXiangCe();
			break;
		case R.id.btn_dialog_cancel:
			onClickButtonCancel();
			break;
		case R.id.facebutton:
			// The grid's own visibility decides the toggle; the static flag only records the last
			// state.
			if (mFaceGridView.getVisibility() != View.VISIBLE) {
				isToastView = true;
				mFaceGridView.setVisibility(View.VISIBLE);
				isluteLayouVisibie = 1;
			} else {
				isToastView = false;
				mFaceGridView.setVisibility(View.GONE);
				isluteLayouVisibie = 0;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_group_chat);
		setRightInfo(0);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		// The clicked grid position selects both the drawable and its bracketed code.
		Spannableface(IFace.mFaceImage[position],
				IFace.mFaceImageStr[position]);
		// Picking a face closes any open panel, including the face grid itself.
		if (isToastView) {
			chosePhotoView.setVisibility(View.GONE);
			mFaceGridView.setVisibility(View.GONE);
			isToastView = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;
		// While a panel is open, any key just closes the panels and returns false without
		// finishing the activity.
		if (isToastView) {
			chosePhotoView.setVisibility(View.GONE);
			mFaceGridView.setVisibility(View.GONE);
			isToastView = false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}
		return res;
	}

	@Override
	protected void onResume() {
		// The views are bound and the message list emptied only on the first resume; the rest
		// runs every time the screen returns.
		clearNoti();
		getGroupUsers();
		setTitle(GROUP_TITLE);
		if (talkListView == null) {
			initView();
		}
		// A new history DAO is created on every resume, replacing the previous one.
		msgHistoryDao = new MessageHistoryDao(this);
		super.onResume();
	}

	/**
	 * Empty override, so the title bar's right action does nothing on this screen.
	 */
	@Override
	protected void handleRight() {
	}
}

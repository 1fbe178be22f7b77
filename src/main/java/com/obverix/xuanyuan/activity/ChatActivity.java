/*
 * Runs a one-to-one chat screen: onCreate reads the peer from the launching intent, builds the
 * message list, input box, face grid and photo chooser, loads the newest page of stored history,
 * and half a second later installs a scroll listener that prepends older pages when the list
 * reaches the top. Outgoing text and pictures are built as ChatEntity objects and passed to
 * messageHandler. That handler starts a network send thread, stores the message and its
 * conversation row through MessageHistoryDao, and appends it to messageList. Incoming messages
 * arrive through a broadcast receiver registered in onCreate and are appended when they come from
 * the current peer. messageList is the shared backing list read by ChatAdapter and changed by
 * paging, sending and receiving.
 */
package com.obverix.xuanyuan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.adapter.ChatAdapter;
import com.obverix.xuanyuan.base.CommonBaseActivity;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.message.GridAppAdapter;
import com.obverix.xuanyuan.message.IFace;
import com.obverix.xuanyuan.rest.GenAsyncHttpResponseHandler;
import com.obverix.xuanyuan.rest.ResResult;
import com.obverix.xuanyuan.rest.RestClient;
import com.obverix.xuanyuan.rest.Util;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.store.ImageStore;
import com.obverix.xuanyuan.util.DateUtil;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.MD5Util;
import com.obverix.xuanyuan.util.ReplaceAllFace;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

//聊天界面处理

public class ChatActivity extends CommonBaseActivity implements
		OnClickListener, OnItemClickListener {

	ListView talkListView = null;
	/**
	 * Backing list for ChatAdapter, oldest first: loadHistory inserts older pages at index 0,
	 * while sent and received messages are appended at the end.
	 */
	ArrayList messageList = new ArrayList();
	EditText mSendText = null;
	private Button send = null;
	ChatAdapter chatMessageListAdapter = null;
	private ImageView facebutton;
	private ImageView imgButton;
	private GridView mFaceGridView;

	LinearLayout chosePhotoView;
	/**
	 * Request codes matched in onActivityResult: 101 comes back from the gallery picker, 102 from
	 * the camera.
	 */
	private static final int TAKE_PHOTO_REQUEST_CODE = 101;
	private static final int CAPTURE_PHOTO_REQUEST_CODE = 102;
	/**
	 * True while the face grid or the photo chooser panel is open; onKeyDown and onItemClick check
	 * it to close both panels.
	 */
	private boolean isToastView = false;

	/**
	 * Peer id from the intent. Name and client id come from the troop lookup in getChatUser, or
	 * from the intent name and a null client id when the lookup fails.
	 */
	String mToUserId;
	private String mToUserClientId;
	private String mToUserName;

	/**
	 * Request code whose result carries a PhotoName extra, which is sent directly as a picture
	 * message.
	 */
	private static final int PAINT_RESULT_CODE = 200;

	private static final String tag = "ChatActivity";

	/**
	 * Number of stored rows fetched per page by loadHistory.
	 */
	private static final int PAGE_COUNT = 10;

	/**
	 * Static, so the value is shared by every instance of this activity; written only by the face
	 * button branch of onClick.
	 */
	private static int isluteLayouVisibie = 0; // 0 表情面板隐藏，1 表情面板显示

	private GridAppAdapter gridAppAdapter;
 

	/**
	 * what codes for messageHandler. A sent message goes to the network and is stored with its
	 * conversation row; a received one is only inserted into history.
	 */
	public final static int IS_SEND_MESSAGE = 0;
	
	public final static int IS_RECEIVE_MESSAGE = 1;
	
	/**
	 * what code that tells historyMessageHandler to rebind the adapter and redraw.
	 */
	public static final int HISTOTRY_DATA_FINISH = 2;
	/**
	 * 往listview刷新数据源
	 */
	public static final int UPDATE_LISTVIEW = 3;

	/**
	 * Created in onCreate before history is loaded; every database access in this class goes
	 * through it.
	 */
	MessageHistoryDao msgHistoryDao;

	/**
	 * Set once loadHistory has pulled every stored row; reset to false in onCreate before the
	 * first load.
	 */
	private boolean isNoMoreData;

	/**
	 * Copy/paste dialog built in initView and shown on a long press of the input box.
	 */
	Dialog copyFuncDialog;
	private View diaLogView;
	private View copyFuncView;
	private View pasteFuncView;
	private RelativeLayout sendBlock;
 
	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	private IMserviceReceiver iMserviceReceiver = new IMserviceReceiver(ChatActivity.this);

	private Date curDate = null;
	String PhotoName;
	/**
	 * Filled from the application's manifest metadata by getAppMsg.
	 */
	private String appkey = "";
	private String appsecret = "";
	private String appid = "";
	private SimpleDateFormat formatter = null;
	/**
	 * Scrolls to the position in arg1. After a page of older rows is prepended, selecting index
	 * count keeps the former top row in view; for example, 10 rows loaded puts that row at index
	 * 10.
	 */
	Handler refreshList = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			talkListView.setSelection(msg.arg1);
		};
	};

	/**
	 * 异步加载 ，加载更多数据
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Installed only when the delayed message from initData arrives, so the first page
			// load and the jump to the bottom happen before top-of-list scrolling can trigger
			// paging.
			talkListView.setOnScrollListener(new OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// Fires at the top of a non-empty list. onScroll repeats, but loadHistory
					// returns 0 once isNoMoreData is set, so nothing more is refreshed.
					if (firstVisibleItem == 0 && visibleItemCount > 0
							&& totalItemCount > 0) {
						LogUtil.e("log", "滑到顶部");

						LogUtil.d(tag, "onScroll -->firstPosition:--->"
								+ talkListView.getSelectedItemPosition());
						int count = loadHistory();
						if (count > 0) {
							if (chatMessageListAdapter != null) {

								chatMessageListAdapter.notifyDataSetChanged();
								Message msg = Message.obtain();
								msg.arg1 = count;
								refreshList.sendMessageDelayed(msg, 100);
							}
						}
					}
				}
			});
		};
	};

	Runnable messageRunnable = new Runnable() {
		// Replaces messageList with the full stored history for this peer and, if any rows came
		// back, posts historyAndOfflineRun to redraw.
		public void run() {

			ArrayList list = msgHistoryDao.getMessageHistory(app.getCurrentUserId(),
					mToUserId);
			if (list != null) {
				messageList.clear();
				messageList.addAll(list);

				if (messageList != null && messageList.size() > 0) {
					messageHandler.post(historyAndOfflineRun);
				}
			}

		}
	};
	int MSG_TEXT = 0;
	private int MSG_IMG = 1;

	Runnable historyAndOfflineRun = new Runnable() {
		// Posted after a history reload and after an incoming message is appended. It only signals
		// historyMessageHandler, whose refresh passes null, so nothing is added twice.
		public void run() {
			historyMessageHandler.sendEmptyMessage(HISTOTRY_DATA_FINISH);
		};
	};
	/**
	 * Jumps to the last row. refreshChatMessageListView queues this as a message, so it runs after
	 * the adapter change has been issued.
	 */
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_LISTVIEW) {
				talkListView.setSelection(messageList.size() - 1);
			}
		}
	};
	/**
	 *显示消息到界面
	 */
	Handler historyMessageHandler = new Handler() {
		// Rebinds the adapter and refreshes with a null entity, so the messageList already updated
		// by the caller is shown and scrolled to its end.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HISTOTRY_DATA_FINISH) {
				talkListView.setAdapter(chatMessageListAdapter);
				refreshChatMessageListView(null);
			}
		}
	};

	/**
	 * 保存消息到数据库 一条一条小心保存
	 */
	
	ChatEntity mCurrentMsg;
	/**
	 * Main-thread entry for outgoing and incoming messages: msg.obj carries the ChatEntity, and
	 * what chooses send or receive. Any other what value stores nothing but still appends to the
	 * list.
	 */
	public Handler messageHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCurrentMsg = (ChatEntity) msg.obj;
			if (msg.what == IS_SEND_MESSAGE) {
				// Captured in a local so the sending thread keeps this message even if the next
				// one replaces mCurrentMsg.
				final ChatEntity entity = mCurrentMsg;
				// The network post runs on its own thread; the database writes below stay on the
				// main thread.
				new Thread(new Runnable() {
					public void run() {
						sendMsg(entity);
					}
				}).start();

				// The conversation row is written only when the history insert succeeds. It is
				// marked as not new and keyed by the other party from toId: updated when that row
				// exists, created otherwise.
				if (msgHistoryDao.insertMessageHistory(mCurrentMsg)
						&& mCurrentMsg != null) {
					mCurrentMsg.setNewMsg(0);
					if (msgHistoryDao.hasRecorded(toId(mCurrentMsg), app.getCurrentUserId())) {
						msgHistoryDao.updateListMessage(mCurrentMsg);
					} else {
						msgHistoryDao.saveListMessage(mCurrentMsg);
					}
				}
			} else if (msg.what == IS_RECEIVE_MESSAGE) {
					msgHistoryDao.insertMessageHistory(mCurrentMsg);
			}

			 // Appends the entity to messageList and redraws, for sent and received messages
			 // alike.
			 refreshChatMessageListView(mCurrentMsg);

		}
	};

	/**
	 * Appends a face code to the input and turns bracketed face codes into half-size image spans.
	 * It builds a space, the trimmed current text and faceText, spans the tail, then rescans the
	 * whole plain text for [ ... ] tokens and spans each token found in IFace.mFaceImageStr with
	 * the image at the same index. Example: input "hi" plus a face code gives " hi" followed by
	 * that code.
	 */
	private void Spannableface(int imageid, String faceText) {
		try {
			// For insert or append

			SpannableString ss = new SpannableString(" "
					+ mSendText.getText().toString().trim() + faceText);
			LogUtil.i(
					"TAG",
					mSendText.getText().toString().trim() + "1");

			// 表情图片缩小一半，放在原文本末尾
			Drawable d = getResources().getDrawable(imageid);
			d.setBounds(0, 0, d.getIntrinsicWidth() / 2,
					d.getIntrinsicHeight() / 2);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM),
					ss.length() - faceText.length(), ss.length(),
					Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			mSendText.setText(ss);
			// 解析虚拟表情
			SpannableString spannableString = new SpannableString(mSendText
					.getText().toString());
			String regex = mSendText.getText().toString();

			// j: "[" 的查找起点，s: "]" 的查找起点
			int i = 0, j = 0, s = 0;

			while (i < regex.length()) {
				if (regex.indexOf("[", j) == -1 || regex.indexOf("]", s) == -1) {
					j++;
					s++;
					i = s;
					continue;
				}

				int start = regex.indexOf("[", j);
				j = regex.indexOf("]", start);
				if (j == -1)
					break;
				String str = regex.substring(start, j + 1);
				// temp stays 0 for a token that is not a known face, and such tokens stay plain
				// text.
				int temp = 0;
				for (int num = 0; num < IFace.mFaceImage.length; num++) {
					if (str.equals(IFace.mFaceImageStr[num].toString())) {
						temp = IFace.mFaceImage[num];
						LogUtil.i("TAG",
								String.valueOf(temp));
						break;
					}
				}

				if (temp != 0) {
					Drawable dd = getResources().getDrawable(temp);

					if (dd != null) {
						dd.setBounds(0, 0, dd.getIntrinsicWidth() / 2,
								dd.getIntrinsicHeight() / 2);
						spannableString.setSpan(new ImageSpan(dd,
								ImageSpan.ALIGN_BOTTOM), start, j + 1,
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
				s = j + 1;
				i = j;
			}
			mSendText.setText(spannableString);

			mSendText.setSelection(mSendText.getText().toString().length());

		} catch (Exception e) {
			// Any failure, such as a missing drawable, is only logged; the input keeps whatever
			// text was last set.
			e.printStackTrace();
			System.gc();
		}
	}

	/**
	 * Cancels every notification this app has shown, not just this chat's; runs on resume and on
	 * each received broadcast.
	 */
	final void clearNoti() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	/**
	 * Opens the inline photo chooser panel with its animation and sets isToastView so Back or a
	 * face pick can close it. The three buttons are rebound to onClick each time.
	 */
	private void creatGetPhotoDialog() {
		isToastView = true;
		chosePhotoView.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.gettask_list_out);
		chosePhotoView.startAnimation(animation);

		Button buttonPaizhao = (Button) findViewById(R.id.button_paizhao);
		Button buttonXiangce = (Button) findViewById(R.id.button_xiangce);
		Button buttonCancel = (Button) findViewById(R.id.button_cancel);
		buttonPaizhao.setText("拍照");
		buttonXiangce.setText("从相册选择");
		buttonCancel.setText("取消");
		buttonPaizhao.setTextSize(15);
		buttonXiangce.setTextSize(15);
		buttonCancel.setTextSize(15);

		buttonPaizhao.setTextColor(Color.BLACK);
		buttonXiangce.setTextColor(Color.BLACK);
		buttonCancel.setTextColor(Color.WHITE);

		buttonPaizhao.setOnClickListener(this);
		buttonXiangce.setOnClickListener(this);
		buttonCancel.setOnClickListener(this);

	}

	/**
	 * Takes the bitmap from the data extra, or failing that from the image at the result Uri,
	 * scaled against the screen height. It saves the full image and a square thumbnail in the
	 * mtimpic bucket, naming the thumbnail by the MD5 of the thumbnail URL for the same filename,
	 * and sends the picture only if the full image saved.
	 */
	private void dealWithPhoto(Intent data) {
		Bitmap bitmap = null;
		if (data.getExtras() != null) {
			try {
				bitmap = (Bitmap) data.getExtras().get("data");

				int windowHeight = getWindowManager().getDefaultDisplay()
						.getHeight();

				bitmap = ImageUtils.resampleBitmap(bitmap, windowHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached when the extras held no usable bitmap, for example a gallery pick that returns
		// only a Uri.
		if (bitmap == null) {
			try {
				int windowHeight = getWindowManager().getDefaultDisplay()
						.getHeight();
				String bitmapPath = ImageUtils.getPath(this, data.getData());
				bitmap = ImageUtils.resampleImage(bitmapPath, windowHeight);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (bitmap != null) {
			// 保存原始图片
			String filename = app.getBucketHelper().genFilename();
			boolean ok = FileUtil.saveBitmapToJpg(bitmap,
					BucketHelper.getPicPath("mtimpic"), filename);

			// 保存缩略图

			String url = BucketHelper.getInstance(app).getIMPicThumbnailUrl(
					filename);
			// 这里是生成对应路径的摘要
			String md5 = MD5Util.getMD5Format(url);

			String thumbnailName = md5 + ".jpg";
			// From here bitmap is the thumbnail; the full image was already written.
			bitmap = getThumbnailBitmap(bitmap, "mtimpic");
			FileUtil.saveBitmapToJpg(bitmap,
					BucketHelper.getPicPath("mtimpic"), thumbnailName);
			// PhotoName is set only when the full image saved, and sendPicMsg uploads and sends
			// that name.
			if (ok) {
				PhotoName = filename;
				sendPicMsg();
			}
		}
	}

	/**
	 * Reads appid, appsecret and appkey from the manifest metadata. appkey goes through get and
	 * toString because the metadata value may not be a string, and it becomes null when absent.
	 */
	private void getAppMsg() {
		String packageName = getApplicationContext().getPackageName(); // 获取当前包名
		ApplicationInfo appInfo;
		try {
			appInfo = getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				appid = appInfo.metaData.getString("appid");
				appsecret = appInfo.metaData.getString("appsecret");
				appkey = appInfo.metaData.get("appkey") != null ? appInfo.metaData
						.get("appkey").toString() : null;

			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Center-crops to a square of the bucket's thumbnail size: it scales the short side to the
	 * size, then cuts padding off both ends of the long side. Example: 800x600 at size 100 gives
	 * paddingX = 200*100/800/2 = 12, a 124x100 scale, and a crop starting at x 12.
	 */
	private Bitmap getThumbnailBitmap(Bitmap bitmap, String bucket) {
		int imageWith = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		int imageThumbnailSize = BucketHelper.getInstance(app)
				.getBucket(bucket).getThumbnail();
		int paddingX = 0;
		int paddingY = 0;

		Bitmap scaledBitmap = null;
		if (imageWith > imageHeight) {
			paddingX = (imageWith - imageHeight) * imageThumbnailSize
					/ (imageWith) / 2;
			scaledBitmap = Bitmap.createScaledBitmap(bitmap,
					imageThumbnailSize + paddingX * 2, imageThumbnailSize, true);

		} else {
			paddingY = (imageHeight - imageWith) * imageThumbnailSize
					/ (imageHeight) / 2;
			scaledBitmap = Bitmap.createScaledBitmap(bitmap,
					imageThumbnailSize, imageThumbnailSize + paddingY * 2, true);

		}

		Bitmap b = Bitmap.createBitmap(scaledBitmap, paddingX, paddingY,
				imageThumbnailSize, imageThumbnailSize);
		scaledBitmap.recycle();

		return b;
	}

	/**
	 * Builds a "chat with" title from the peer name, or a plain chat title when the name is null.
	 */
	private String getTitleContent() {
		String str = "聊天";
		if (mToUserName != null) {
			str = "与  " + mToUserName + " 聊天";
		}
		return str;
	}

	/* 获取聊天对象的基本信息 */
	private void getChatUser() {
		// Runs in onCreate and on every resume, so name and client id follow troop membership.
		// When the peer is not in the troop, one fixed sender name is shown under a different
		// label.
		Intent intent = getIntent();
		mToUserId = intent.getStringExtra("userid");

		User user = TroopHelper.getInstance(app).findUserInTroop(mToUserId);
		LogUtil.d(tag, "user = " + Util.toJson(user));
		if (user != null) {
			mToUserName = user.getUsername();
			mToUserClientId = user.getClientid();
		} else {
			mToUserName = intent.getStringExtra("userName");
			if ("快消总管".equals(mToUserName)) {
				mToUserName = "系统消息";
			}
			mToUserClientId = null;
		}

	}

	/**
	 * Must run after getChatUser and before isGroupChat and initData, which use sendBlock and
	 * talkListView set here.
	 */
	private void initView() {
		talkListView = (ListView) findViewById(R.id.talk_list);
		chatMessageListAdapter = new ChatAdapter(ChatActivity.this,
				messageList, talkListView, app);
		talkListView.setAdapter(chatMessageListAdapter);

		sendBlock = (RelativeLayout) findViewById(R.id.send_block);

		send = (Button) findViewById(R.id.msg_send);
		mSendText = (EditText) findViewById(R.id.msg_value);
		mSendText.setCursorVisible(true);
		mSendText.setFocusable(true);
		mSendText
				.setOnLongClickListener(new android.view.View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						// Returning true consumes the long press, so the default editing menu does
						// not open as well.
						if (!copyFuncDialog.isShowing())
							copyFuncDialog.show();

						return true;
					}
				});

		facebutton = (ImageView) findViewById(R.id.facebutton);
		imgButton = (ImageView) findViewById(R.id.imgbutton);

		imgButton.setOnClickListener(this);

		// 发送按钮
		send.setOnClickListener(this);

		facebutton.setOnClickListener(this);

		chosePhotoView = (LinearLayout) findViewById(R.id.liniear_choiceof_photo);

		// 为facv填充图片
		setFaceGridView();

		// 初始化复制/粘贴对话框
		copyFuncDialog = new Dialog(this, R.style.MyProDialog);
		copyFuncDialog.setCancelable(true);

		diaLogView = (LayoutInflater.from(this)).inflate(
				R.layout.dialog_copyfunction, null);
		copyFuncView = diaLogView.findViewById(R.id.copy_function);
		// Copies the whole input text, not a selection.
		copyFuncView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((ClipboardManager) getSystemService(CLIPBOARD_SERVICE))
						.setText(mSendText.getText().toString());
				if (copyFuncDialog.isShowing()) {
					copyFuncDialog.cancel();
				}
			}
		});

		pasteFuncView = diaLogView.findViewById(R.id.paste_function);
		// Clipboard text longer than four characters that ends in .jpg is sent as a stored picture
		// name, which trial accounts are refused. Anything else has its face codes converted by
		// ReplaceAllFace and is appended to the input. Example: "abc.jpg" is sent as a picture,
		// while ".jpg" alone is pasted as text.
		pasteFuncView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				final ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				cmb.getText();
				if (cmb.getText() != null) {
					if (cmb.getText().toString().length() > 4) {
						// 以 .jpg 结尾的内容当作图片发送
						if (cmb.getText()
								.toString()
								.substring(
										cmb.getText().toString().length()-4, cmb.getText().toString().length())
								.toString().equals(".jpg")) {
							
							
							if(app.isTryUser())
							{
								MTToast.toast(ChatActivity.this,
										"您当前登录的是体验帐号，请正式注册后使用该功能");
								return;
							}
							PhotoName = cmb.getText().toString();
							sendPicMsg();
							} else {
							mSendText
									.setText(mSendText.getText().toString()
											+ ReplaceAllFace.getreplaceface(
													ChatActivity.this, cmb
															.getText().toString()));
						}
					} else {
						mSendText
								.setText(mSendText.getText().toString()
										+ ReplaceAllFace.getreplaceface(
												ChatActivity.this, cmb.getText()
														.toString()));
					}
				}

				if (copyFuncDialog.isShowing()) {
					copyFuncDialog.cancel();
				}
			}
		});

		copyFuncDialog.setContentView(diaLogView);
	}

	/**
	 * For three fixed sender names it uses the name as the title and hides the input block, so
	 * those conversations are read-only. Any other peer gets the chat-with title and the input
	 * block.
	 */
	private void isGroupChat() {
		if ((mToUserName != null)
				&& (mToUserName.equals("业务消息") || mToUserName.equals("快消总管")
						|| mToUserName.equals("系统消息"))) {
			setTitle(mToUserName);
			sendBlock.setVisibility(View.GONE);
		} else {
			setTitle(getTitleContent());
			sendBlock.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True when the troop lookup finds the id. Callers pass mToUserId and refuse sending, faces
	 * and pictures when it is false.
	 */
	private boolean isMemberExistInTroop(String clientid) {
		User user = TroopHelper.getInstance(app).findUserInTroop(clientid);
		if (user != null) {
			return true;
		}
		return false;
	}

	/**
	 * Prepends the next older page and returns how many rows were added. The shown rows are taken
	 * as the newest, so the page is the PAGE_COUNT rows just before them, or every remaining row
	 * from offset 0. Example: 25 stored and 10 shown give offset 5 and count 10; with 20 shown, 5
	 * remain, so offset 0 and count 5.
	 */
	final int loadHistory() {

		int count = 0;

		if (!isNoMoreData) {
			int Count = msgHistoryDao.countAllMsg(mToUserId, app.getCurrentUserId());
			int offset;

			if (Count - messageList.size() < PAGE_COUNT) {
				count = Count - messageList.size();
				offset = 0;
			} else {
				count = PAGE_COUNT;
				offset = Count - messageList.size() - PAGE_COUNT;
			}

			ArrayList history = msgHistoryDao.getMessageHistory(app.getCurrentUserId(),
					mToUserId, offset, count);

			if (history != null) {
				for (int i = 0; i < history.size(); i++) {
					// Inserting at index 0 from the last row to the first keeps the page in its
					// returned order at the head of the list.
					messageList.add(0, history.get(history.size() - i - 1));
				}
				// Paging stops once the list holds at least the stored total.
				if (Count <= messageList.size()) {
					isNoMoreData = true;
				}
				return history.size();
			}
		}

		return 0;
	}

	/**
	 * Hides the chooser with its exit animation and clears isToastView. The camera and gallery
	 * handlers below do the same before starting their activity.
	 */
	private void onClickButtonCancel() {
		isToastView = false;

		chosePhotoView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.getstc_list_out);
		chosePhotoView.startAnimation(animation);
	}

	private void onClickPaizhao() {
		isToastView = false;

		chosePhotoView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.getstc_list_out);
		chosePhotoView.startAnimation(animation);

		startPaiZhaoActivity();
	}

	private void onClickXiangCe() {
		isToastView = false;

		chosePhotoView.setVisibility(View.GONE);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.getstc_list_out);
		chosePhotoView.startAnimation(animation);
		startLoadXiangCeActivity();

	}

	/**
	 * Maps the EXIF orientation to 90, 180 or 270. Normal, mirrored or unreadable files give 0.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * A null entity redraws without adding. The adapter is set again before notifyDataSetChanged,
	 * and the jump to the last row is queued through myHandler.
	 */
	final void refreshChatMessageListView(ChatEntity entity) {
		if (entity != null) {
			messageList.add(entity);
		}
		talkListView.setAdapter(chatMessageListAdapter);
		talkListView.setFocusableInTouchMode(true);
		chatMessageListAdapter.notifyDataSetChanged();
		myHandler.sendEmptyMessage(UPDATE_LISTVIEW);
	}

	/**
	 * 解决旋转图片
	 * 
	 * @param angle
	 * @param bitmap
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// The rotation is about the origin. createBitmap with this matrix sizes the result to the
		// rotated bounds, so 90 or 270 swaps width and height.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Called on the thread that messageHandler starts for each sent message.
	 */
	final void sendMsg(ChatEntity chatMsg) {
		sendMsgEx(chatMsg);
	}

	/**
	 * Posts the message JSON with the troop id and the peer client id. A reply code of 0 or 13 is
	 * accepted silently, any other code shows the server reason, and an unparsable reply shows a
	 * network error. With no network it goes through toastHandler, which was created on the main
	 * thread, instead of toasting from the calling thread.
	 */
	private void sendMsgEx(ChatEntity mCurrentMessage) {
		if (isNetworkConnected()) {
			TroopHelper troopHelper = TroopHelper.getInstance(app);

			RequestParams params = new RequestParams();
			params.put("troopId", troopHelper.getTroopId());
			params.put("clientid", mToUserClientId);
			params.put("message", mCurrentMessage.entityToSendJsonStr());

			RestClient.getInstance(app).post(this.app.getApplicationContext(),
					"/message/one/send", params,
					new GenAsyncHttpResponseHandler(ChatActivity.this) {

						@Override
						public void onSuccess(String content) {
							/* 统一处理结果 */
							ResResult result = Util.genResResult(content);
							if (result != null) {
								if (result.getCode() == 0
										|| result.getCode() == 13) {

								} else {
									MTToast.toast(ChatActivity.this,
											result.getReason());
								}
							} else {
								MTToast.toast(ChatActivity.this, "网络异常，请重试");
							}
						}

					});

		} else {
			toastHandler.sendEmptyMessage(0);

		}
	}

	/**
	 * 上传并发送图片消息
	 */
	final void sendPicMsg() {

		if (PhotoName != null) {
			// The upload outcome only drives a toast in upMsgRunnableHandler; the picture message
			// itself is queued straight away.
			new Handler(Looper.getMainLooper()).post(upMsgRunnable);
			ChatEntity chatMsg = new ChatEntity();

			chatMsg.setTo(mToUserId);
			chatMsg.setToName(mToUserName);
			chatMsg.setFrom(app.getCurrentUserId());
			chatMsg.setFromName(app.getCurrentUser().getUsername());
			chatMsg.setFormat(MSG_IMG);
			chatMsg.setType(0);// 0发；1收
			// Layout ids used in this class: 0 sent text, 1 sent picture, 2 received text, 3 any
			// other received format.
			chatMsg.setLayoutID(1);
			chatMsg.setCreateDate(DateUtil.getCurrentTime());
			chatMsg.setContent(PhotoName);

			Message msg = new Message();
			msg.obj = chatMsg;
			// 0 is IS_SEND_MESSAGE.
			msg.what = 0;
			messageHandler.sendMessage(msg);
		}
	}

	private void setFaceGridView() {
		// The grid shows IFace.mFaceImage and stays hidden until the face button toggles it.
		// Positions index both IFace arrays in onItemClick.
		gridAppAdapter = new GridAppAdapter(this, IFace.mFaceImage);
		mFaceGridView = (GridView) findViewById(R.id.facgridview);
		mFaceGridView.setAdapter(gridAppAdapter);
		mFaceGridView.setVisibility(View.GONE);
		mFaceGridView.setOnItemClickListener(this);
	}

	private void startLoadXiangCeActivity() {
		// The result returns under TAKE_PHOTO_REQUEST_CODE and goes to dealWithPhoto.
		Intent intent = new Intent();
		/* 开启Pictures画面Type设定为image */
		intent.setType("image/*");
		/* 使用Intent.ACTION_GET_CONTENT这个Action */
		intent.setAction(Intent.ACTION_GET_CONTENT);
		/* 取得相片后返回本画面 */
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);

	}

	private void startPaiZhaoActivity() {
		// When external storage is mounted, the camera is told to write to a fixed file at its
		// root. Without EXTRA_OUTPUT the camera returns only a small bitmap in the data extra.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (FileUtil.isSDCARDMounted()) {
			Uri imgUri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), "me" + ".jpg"));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
		}

		startActivityForResult(intent, CAPTURE_PHOTO_REQUEST_CODE);
	}

	/**
	 * Returns the other party: the recipient when the current user sent the message, otherwise the
	 * sender.
	 */
	final String toId(ChatEntity mCurrentMsg){
		if (mCurrentMsg.getFrom()
				.equals(app.getCurrentUserId())) {
			String confirmUserid = mCurrentMsg.getTo();
			return confirmUserid;
		} else {
			String confirmUserid = mCurrentMsg.getFrom();
			return confirmUserid;
		}
	}
	
	@Override
	protected void handleRight() {
	}

	/**
	 * Loads the newest page, jumps to its last row, then after 500 ms lets handler install the
	 * paging scroll listener.
	 */
	public void initData() {
		loadHistory();

		/**
		 * 如果拿到的数据list有数据，把聊天Listview定位到最后一条数据处
		 */
		if (messageList.size() > 0) {
			talkListView.setSelection(messageList.size() - 1);
		}
		/**
		 * 延迟设置滚动监听，滑到顶部时加载更多历史消息
		 */
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * False when there is no active network.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null)
			return ni.isAvailable();
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results are handled only on RESULT_OK. The paint result is used
		// whenever it carries extras.
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:
			if (Activity.RESULT_OK == resultCode && data != null) {
				dealWithPhoto(data);
			}
			break;
		case CAPTURE_PHOTO_REQUEST_CODE:
			if (Activity.RESULT_OK == resultCode) {
				// 得到图片bitmap
				this.dealWithPhoto(data);
			}
			break;
		case PAINT_RESULT_CODE:
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					PhotoName = (bundle.getString("PhotoName"));
					sendPicMsg();

				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.msg_send:
			// Trial accounts may not send text or pictures.
			if (app.isTryUser()) {
				MTToast.toast(ChatActivity.this,
						"您当前登录的是体验帐号，请正式注册后使用该功能");
				break;
			}

			if (isMemberExistInTroop(mToUserId)) {
				String text = mSendText.getText().toString();
				// The input is cleared before the empty check, so whitespace-only text is
				// discarded.
				mSendText.setText("");
				if (text == null || text.trim().equals("")) {
					MTToast.toast(ChatActivity.this, "不能发空消息！");
					break;
				}
				ChatEntity chatMsg = new ChatEntity();

				chatMsg.setTo(mToUserId);
				chatMsg.setToName(mToUserName);
				chatMsg.setFrom(app.getCurrentUserId());
				chatMsg.setFromName(app.getCurrentUser().getUsername());
				chatMsg.setType(0);// 0发；1收
				chatMsg.setFormat(MSG_TEXT);
				chatMsg.setCreateDate(DateUtil.getCurrentTime());
				chatMsg.setContent(text);
				chatMsg.setLayoutID(0);

				Message msg = new Message();
				msg.obj = chatMsg;
				msg.what = 0;

				messageHandler.sendMessage(msg);

			} else {
				MTToast.toast(ChatActivity.this, "您当前处于离线模式或者该用户不在当前战队中！");

			}
			break;

		case R.id.facebutton:
			// Toggles the face grid together with isToastView.
			if (isMemberExistInTroop(mToUserId)) {
				if (mFaceGridView.getVisibility() != View.VISIBLE) {

					isToastView = true;
					mFaceGridView.setVisibility(View.VISIBLE);
					isluteLayouVisibie = 1;

				} else {
					isToastView = false;
					mFaceGridView.setVisibility(View.GONE);

					isluteLayouVisibie = 0;
				}

			} else {
				MTToast.toast(ChatActivity.this, "您当前处于离线模式或者该用户不在当前战队中！");
			}
			break;

		case R.id.imgbutton:
			if (app.isTryUser()) {
				MTToast.toast(ChatActivity.this,
						"您当前登录的是体验帐号，请正式注册后使用该功能");
				break;
			}
			if (isMemberExistInTroop(mToUserId)) {
				creatGetPhotoDialog();

			} else {
				MTToast.toast(ChatActivity.this, "您当前处于离线模式或者该用户不在当前战队中！");
			}
			break;
		case R.id.button_cancel:

			onClickButtonCancel();

			break;
		case R.id.button_paizhao:

			onClickPaizhao();
			break;
		case R.id.button_xiangce:

			onClickXiangCe();
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main looper when sendPicMsg posts it. It reads PhotoName at run time, uploads
	 * the file whose path the bucket helper builds from it, and reports the result to
	 * upMsgRunnableHandler.
	 */
	Runnable upMsgRunnable = new Runnable() {
		public void run() {
			ImageStore imageStore = ImageStore.getInstance(ChatActivity.this.app);
			File file = new File(ChatActivity.this.app.getBucketHelper()
					.genFilenameFullPath(PhotoName, "mtimpic"));
			if (imageStore.uploadPic(PhotoName, file, "mtimpic")) {
				upMsgRunnableHandler.sendEmptyMessage(UPIMAGE_SUCCESS);
			} else {
				upMsgRunnableHandler.sendEmptyMessage(UPIMAGE_FAIL);
			}
		};
	};

	/**
	 * what codes sent by upMsgRunnable; any code other than success shows a resend toast.
	 */
	int UPIMAGE_SUCCESS = 0;
	int UPIMAGE_FAIL = 1;
	Handler upMsgRunnableHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what != UPIMAGE_SUCCESS) {
				MTToast.toast(ChatActivity.this, "对方没有收到图片，请重传！");
			}
		}
	};

	/**
	 * 网络不可用时提示
	 */
	private Handler toastHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MTToast.toast(ChatActivity.this, "对不起，当前网络不可用!");
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_chat_new);
		setRightInfo(0);

		msgHistoryDao = new MessageHistoryDao(ChatActivity.this);
 
		// Only senders holding the app's chat permission can deliver to this receiver.
		IntentFilter filter = new IntentFilter("com.igexin.sdk.action.SERVICE_CHAT_MESSAGE");
		registerReceiver(iMserviceReceiver, filter, "com.obverix.xuanyuan.permission.CHAT_MESSAGE", null);
 
		// Order matters: the peer is read before the views are built, and isNoMoreData is reset
		// before the first page loads.
		getChatUser();
		initView();
		isGroupChat();
		isNoMoreData = false;
		initData();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(iMserviceReceiver);
		super.onDestroy();
	}

	/**
	 * Parses the JSON in the fromName extra into a ChatEntity, using layout 2 for text and 3
	 * otherwise. It appends the entity only when it comes from the current peer, then posts
	 * historyAndOfflineRun to redraw. It skips messageHandler, so nothing is stored here.
	 */
	public class IMserviceReceiver extends BroadcastReceiver {

		public IMserviceReceiver(ChatActivity chatView) {
		
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			ChatEntity receiveChatEntity = null;
			String receiveJsonStr = intent.getStringExtra("fromName");
			try {
				if (receiveJsonStr!=null && !"".equals(receiveJsonStr)) {
					receiveChatEntity = new ChatEntity(intent.getStringExtra("fromName"));// 获得传过来的Intent内容
					if (receiveChatEntity.getFormat() == MSG_TEXT) {
						receiveChatEntity.setLayoutID(2);
					} else {
						receiveChatEntity.setLayoutID(3);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
 
			if (receiveChatEntity != null) {
				
				if(mToUserId.equals(receiveChatEntity.getFrom()))
				{
					messageList.add(receiveChatEntity);
					if (messageList != null && messageList.size() > 0) {
						messageHandler.post(historyAndOfflineRun);
					}
				}
			}
			// Runs for every broadcast, including messages from other peers.
			clearNoti();
			LogUtil.i("TAG", "-->IMserviceReceiver");
		}
	}

	/**
	 * GridView item点击事件（可以控制点击哪个位置）
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
 
		// arg2 is the grid position and indexes both face arrays; one pick closes any open panel.
		Spannableface(IFace.mFaceImage[arg2], IFace.mFaceImageStr[arg2]);
		if (isToastView) {
			chosePhotoView.setVisibility(View.GONE);
			mFaceGridView.setVisibility(View.GONE);
			isToastView = false;
		}
	}
	/**
	 * 面板显示时，按键先关闭面板
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a panel is open, any key only closes the panels and returns false. Otherwise Back
		// finishes the activity, and other keys go to the superclass.
		boolean flag = false;

		if (isToastView) {
			chosePhotoView.setVisibility(View.GONE);
			mFaceGridView.setVisibility(View.GONE);
			isToastView = false;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// 返回键关闭当前界面
				finish();
				flag = true;
				return flag;
			default:
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	@Override
	protected void onResume() {
		// Clears all app notifications and re-reads the peer each time the screen returns to the
		// foreground.
		clearNoti();
		getChatUser();
		super.onResume();
	}

}

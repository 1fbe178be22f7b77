/*
 * Renders a chat history list by drawing each ChatEntity into one shared row layout. For each
 * message it shows either the left (received) or right (sent) half, either a text bubble or an
 * image thumbnail, and a send time and an avatar. Long-pressing a bubble records its position and
 * content on the adapter and opens a dialog: copy puts that content on the clipboard, and delete
 * removes the entity from both the message history store and the backing list. Tapping a thumbnail
 * builds a fresh full-screen popup that loads the full-size picture. The popup's save and cancel
 * buttons come back through onClick, and save hands the named image file to FileUtil.moveSDFileTo
 * after checking the name stays inside both folders. The dialog, the popup and the fields they
 * read are shared state, so onLongClick has to run before the dialog buttons and initPopuptWindow
 * before onClick.
 */
package com.obverix.xuanyuan.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.image.SmartImageView;
import com.loopj.android.image.WebImageListener;
import com.obverix.xuanyuan.R;
import com.obverix.xuanyuan.XuanyuanApplication;
import com.obverix.xuanyuan.dao.MessageHistoryDao;
import com.obverix.xuanyuan.helper.BucketHelper;
import com.obverix.xuanyuan.helper.TroopHelper;
import com.obverix.xuanyuan.message.IFace;
import com.obverix.xuanyuan.rest.entity.ChatEntity;
import com.obverix.xuanyuan.rest.entity.User;
import com.obverix.xuanyuan.util.FileUtil;
import com.obverix.xuanyuan.util.ImageUtils;
import com.obverix.xuanyuan.util.LogUtil;
import com.obverix.xuanyuan.util.ReplaceAllFace;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChatAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Source of the current user, also passed to the BucketHelper and TroopHelper singletons when
     * building URLs and looking up senders.
     */
    private XuanyuanApplication app = null;
    Context ctx;
    /**
     * Backing list of ChatEntity objects, held by reference from the caller; the delete button
     * removes from it directly, so the caller's list changes too.
     */
    ArrayList coll;
    /**
     * The image popup is shown centered over this ListView.
     */
    ListView talkListView; // 记录ListView

    LayoutInflater mInflater = null;
    MessageHistoryDao msgHistoryDao;

    //对话框
    Dialog copyFuncDialog;
    /**
     * Content of the last long-pressed bubble; the copy button writes it to the clipboard.
     */
    String copyString;
    private View diaLogView;
    private View copyFuncView;
    private View deleteView;
    /**
     * Position of the last long-pressed row, set in onLongClick and read by the delete button as
     * an index into coll.
     */
    int itemPosition;

    /**
     * Current image popup; a new instance replaces it on every thumbnail tap, and onClick
     * dismisses whichever one is current.
     */
    PopupWindow popupWindow = null; //浮层容器
    SmartImageView photoView = null;
    View popupWindow_view; //浮层页面
    /**
     * Content of the entity shown in the popup, used by the save button as the image file name;
     * reset to empty at the start of initPopuptWindow.
     */
    private String fileNameString;

    /**
     * Builds the long-press dialog once; the same dialog and buttons serve every row, with the
     * row-specific data supplied later through copyString and itemPosition.
     */
    public ChatAdapter(Context context, ArrayList coll, ListView talkListView, XuanyuanApplication app) {
        this.ctx = context;
        this.app = app;
        this.coll = coll;
        this.talkListView = talkListView;
        msgHistoryDao = new MessageHistoryDao(ctx);
        copyFuncDialog = new Dialog(ctx, R.style.copyFuncDialog);
        copyFuncDialog.setCancelable(true);

        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        diaLogView = mInflater.inflate(R.layout.msg_func_dialog, null);
        copyFuncView = diaLogView.findViewById(R.id.chat_copy_button);
        copyFuncView.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
			@Override
            public void onClick(View arg0) {
                // This is the deprecated android.text.ClipboardManager, which takes plain text
                // through setText.
                ClipboardManager clipboard = (ClipboardManager) ctx
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(copyString);

                if (copyFuncDialog.isShowing())
                    copyFuncDialog.cancel();
            }
        });

        deleteView = diaLogView.findViewById(R.id.chat_delete_button);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The entity is read and deleted from storage before removing it from coll,
                // because removal shifts later items down and itemPosition would then point at the
                // next message.
                ChatEntity entity = (ChatEntity) ChatAdapter.this.coll
                        .get(itemPosition);
                msgHistoryDao.deleteMessage(entity);
                ChatAdapter.this.coll.remove(itemPosition);
                ChatAdapter.this.notifyDataSetChanged();
                if (copyFuncDialog.isShowing())
                    copyFuncDialog.cancel();
            }
        });

        copyFuncDialog.setContentView(diaLogView);

    }

    /**
     * Gives "HH:mm" when the timestamp falls on today's calendar day in the default time zone,
     * otherwise "MM-dd". For example, a message sent at 9:05 today shows "09:05", while one from
     * any other day shows only its month and day. Year, month and day are compared as separately
     * formatted strings, so all three must match for the short time form.
     */
    @SuppressLint("SimpleDateFormat")
	public static String FormatTimeForm(long time) {
        String then = "";
        Date date = new Date(System.currentTimeMillis());

        Date dateLocal = new Date(time);

        SimpleDateFormat df = new SimpleDateFormat("yyyy");
        SimpleDateFormat df2 = new SimpleDateFormat("MM");
        SimpleDateFormat df3 = new SimpleDateFormat("dd");
        SimpleDateFormat df4 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat df5 = new SimpleDateFormat("MM-dd");

        if (df.format(dateLocal).equals(df.format(date))
                && df2.format(dateLocal).equals(df2.format(date))
                && df3.format(dateLocal).equals(df3.format(date)))
            then = df4.format(dateLocal);
        else
            then = df5.format(dateLocal);

        return then;
    }

    /**
     * Dismisses and drops any existing popup before building a new one, so only the newest popup
     * is referenced; dismissing a showing popup fires its dismiss listener, which frees its
     * bitmap. The caller shows the new popup afterwards.
     */
    final void getPopupWindow(final ChatEntity imEntity) {
        if (null != popupWindow) {
            popupWindow.dismiss();
            popupWindow = null;
            initPopuptWindow(imEntity);
        } else {
            initPopuptWindow(imEntity);
        }
    }

    /**
     * True when buf contains any face token from IFace.mFaceImageStr, in which case getView
     * renders the text through ReplaceAllFace; the scan stops at the first match.
     */
    private boolean hasContent(String buf) {
        for (int i = 0; i < IFace.mFaceImageStr.length; i++) {
            if (buf.indexOf(IFace.mFaceImageStr[i]) > -1)
                return true;
        }
        return false;
    }

    /**
     * Inflates the full-screen picture popup for one image message, wires its buttons and starts
     * loading the full-size image; the popup is not shown here.
     */
    @SuppressWarnings("deprecation")
	private void initPopuptWindow(final ChatEntity imEntity) {
        fileNameString = "";

        popupWindow_view = ((LayoutInflater) this.ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.picture_anim_dialog, null, false);

        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true) {
        };

        popupWindow.setOutsideTouchable(true);

        photoView = (SmartImageView) popupWindow_view
                .findViewById(R.id.pop_imageview);
        // The full-size URL comes from getIMPicUrl on the message content, while list thumbnails
        // use getIMPicThumbnailUrl on the same content.
        photoView.setTag(R.id.tag_webimage_url, BucketHelper
				.getInstance(app).getIMPicUrl(
                        imEntity.getContent()));
        // Swaps the progress indicator for the image once loading completes, but only while the
        // current popup is showing, so a load finishing after dismissal changes nothing visible.
        photoView.setLoadListener(new WebImageListener() {

			@Override
			public void onComplete(SmartImageView source, Bitmap data) {
				 if (popupWindow != null && popupWindow.isShowing()) {
                     photoView.setVisibility(View.VISIBLE);
                     popupWindow_view.findViewById(R.id.pop_loading_progress).setVisibility(View.GONE);
                 }
			}
		});
        // The image starts hidden with the progress indicator visible until the load listener
        // fires.
        photoView
				.setVisibility(View.GONE);
        popupWindow_view.findViewById(R.id.pop_loading_progress).setVisibility(View.VISIBLE);

        photoView.setImageUrl(BucketHelper
				.getInstance(app).getIMPicUrl(
                        imEntity.getContent()), R.drawable.default_image);
        LogUtil.i("IM BIG P", imEntity.getContent());


        FrameLayout adativePanel = (FrameLayout) popupWindow_view
                .findViewById(R.id.pop_adapty_panel);

        View saveBtn = popupWindow_view.findViewById(R.id.img_save);
        View cancelBtn = popupWindow_view.findViewById(R.id.img_cancle);
        saveBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        // Tapping the panel around the picture closes the popup.
        adativePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popupWindow.dismiss();
            }
        });

        // On close the loaded bitmap is removed from memory and the URL cleared, so the full-size
        // picture is not held after the popup goes away.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
            	photoView.removeBitmapFromMem();
                photoView.setImageUrl(null);
            }
        });

        // Set last so the save button in onClick knows which file to move.
        fileNameString = imEntity.getContent();
    }

    /**
     * Together with isEnabled returning false for every position, rows themselves are not
     * selectable; taps and long presses are handled by listeners set on the bubbles inside each
     * row.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return coll.size();
    }

    @Override
    public Object getItem(int position) {
        return coll.get(position);
    }

    /**
     * The row id is just the position, and hasStableIds returns false because deleting a message
     * shifts the positions of later rows.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    /**
     * Binds one message into the single msg_item layout: layoutID picks which half and which
     * bubble are visible, format decides whether text or a thumbnail is filled in, and type
     * decides where the avatar comes from.
     */
    @SuppressWarnings("deprecation")
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ChatEntity entity = (ChatEntity) coll.get(position);
        final int itemLayout = entity.getLayoutID();
        String msg = entity.getContent();

        // One layout serves every kind of row, so a recycled view may have shown a different kind;
        // each case resets the visibility of the opposite half and the other bubble and re-fetches
        // the holder's views.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.msg_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        switch (itemLayout) {
            //recive image
            case 1:
                convertView.findViewById(R.id.msg_item_right).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.msg_item_left).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.msg_item_left_txt).setVisibility(
                        View.GONE);

                holder.imgView = (SmartImageView) convertView
                        .findViewById(R.id.msg_item_left_img);
                holder.imgView.setVisibility(View.VISIBLE);
                holder.time = (TextView) convertView
                        .findViewById(R.id.msg_sendtime_left);
                holder.headImageView = (SmartImageView) convertView
                        .findViewById(R.id.msg_head_left);
                break;
            //send image
            case 3:
                convertView.findViewById(R.id.msg_item_right).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.msg_item_left).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.msg_item_right_txt)
                        .setVisibility(View.GONE);

                holder.imgView = (SmartImageView) convertView
                        .findViewById(R.id.msg_item_right_img);
                holder.imgView.setVisibility(View.VISIBLE);
                holder.time = (TextView) convertView
                        .findViewById(R.id.msg_sendtime_right);
                holder.headImageView = (SmartImageView) convertView
                        .findViewById(R.id.msg_head_right);
                break;

            //send text
            case 2:
                convertView.findViewById(R.id.msg_item_left)
                        .setVisibility(View.GONE);
                convertView.findViewById(R.id.msg_item_right).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.msg_item_right_img).setVisibility(
                        View.GONE);

                holder.msg = (TextView) convertView
                        .findViewById(R.id.msg_item_right_txt);
                holder.msg.setVisibility(View.VISIBLE);
                holder.time = (TextView) convertView
                        .findViewById(R.id.msg_sendtime_right);
                holder.headImageView = (SmartImageView) convertView
                        .findViewById(R.id.msg_head_right);
                break;

            //recive text
            case 0:
                convertView.findViewById(R.id.msg_item_right).setVisibility(
                        View.GONE);
                convertView.findViewById(R.id.msg_item_left).setVisibility(
                        View.VISIBLE);
                convertView.findViewById(R.id.msg_item_left_img).setVisibility(
                        View.GONE);

                holder.msg = (TextView) convertView
                        .findViewById(R.id.msg_item_left_txt);
                holder.msg.setVisibility(View.VISIBLE);
                holder.time = (TextView) convertView
                        .findViewById(R.id.msg_sendtime_left);
                holder.headImageView = (SmartImageView) convertView
                        .findViewById(R.id.msg_head_left);
                break;
            // An unknown layoutID leaves the recycled row's visibility and holder fields as they
            // were.
            default:
                break;
        }

        convertView.setTag(holder);
        // format 0: text message, format 1: image message
        if (entity.getFormat() == 0 && holder.msg != null) {
            // Text containing face tokens is converted by ReplaceAllFace; other text is set as is.
            if (msg != null && hasContent(msg))
                holder.msg.setText(ReplaceAllFace.getreplaceface(ctx, msg));
            else if (msg != null)
                holder.msg.setText(msg);

            // Position and content are stored as view tags so the shared onLongClick can tell
            // which row was pressed.
            holder.msg.setOnLongClickListener(this);
            holder.msg.setTag(R.id.tag_content, msg);
            holder.msg.setTag(R.id.tag_position, position);
        } else if (entity.getFormat() == 1
                && entity.getContent() != null
                && null != holder.imgView) {

            // The thumbnail URL is tagged on the view and loaded, with default_image shown until
            // the download finishes.
            holder.imgView.setTag(R.id.tag_webimage_url, BucketHelper
					.getInstance(app).getIMPicThumbnailUrl(entity.getContent()));
            holder.imgView.setImageUrl(BucketHelper.getInstance(app).getIMPicThumbnailUrl(
                    entity.getContent()), R.drawable.default_image);

            // A new listener per bind captures this row's entity, so the popup opens that
            // message's picture.
            holder.imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getPopupWindow(entity);
                    popupWindow.showAtLocation(talkListView, Gravity.CENTER,
                            0, 0);
                }
            });

            holder.imgView.setOnLongClickListener(this);
            holder.imgView.setTag(R.id.tag_content, msg);
            holder.imgView.setTag(R.id.tag_position, position);
        }

        LogUtil.i("TAG", "getView FNISH" + entity.getContent());
        holder.time.setText(FormatTimeForm(entity
                .getCreateDate()));
        // Clears any avatar left by a recycled row; types other than 0, 1, 2 and 4, and a type 4
        // sender with too few parts, keep it empty.
        holder.headImageView.setImageBitmap(null);

        // Type 0 is a message from a person: the sender is resolved as the current user or by id
        // in the troop, and their avatar name is used when present, otherwise the sender id plus
        // ".jpg".
        if (entity.getType() == 0) {
            String headPicString = new StringBuilder(String.valueOf((entity.getFrom()))).append(".jpg").toString();

            String userId = entity.getFrom();
            User user = null;

            if (userId.equals(app.getCurrentUserId())) {
                user = app.getCurrentUser();
            } else {
                user = TroopHelper.getInstance(app)
                        .findUserInTroop(userId);
            }

            if (null != user
                    && null != user.getAvatar())
                headPicString = user.getAvatar();

            holder.headImageView.setTag(R.id.tag_webimage_url, BucketHelper
					.getInstance(app).getHeadThumbnailUrl(headPicString));
            holder.headImageView.setImageUrl(BucketHelper.getInstance(app).getHeadThumbnailUrl(headPicString),
                    R.drawable.user_default_thumbnail);
        } else if (entity.getType() == 1) {
            // Types 1 and 2 use fixed local icons, announcement and task, drawn with rounded
            // corners instead of a downloaded avatar.
            BitmapDrawable bd = (BitmapDrawable) ctx.getResources()
                    .getDrawable(R.drawable.ic_announcement);
            holder.headImageView.setImageBitmap(ImageUtils
                    .getRoundedCornerBitmap(bd.getBitmap()));
        } else if (entity.getType() == 2) {
            BitmapDrawable bd = (BitmapDrawable) ctx.getResources()
                    .getDrawable(R.drawable.ic_task);
            holder.headImageView.setImageBitmap(ImageUtils
                    .getRoundedCornerBitmap(bd.getBitmap()));
        } else if (entity.getType() == 4) {
            // For type 4 the fallback name is built from the whole sender string, before
            // splitting.
            String headPicString = new StringBuilder(String.valueOf((entity.getFrom()))).append(".jpg").toString();

            // the sender's user id is the third ":"-separated part
            String[] cutIDs = entity.getFrom().split(":");
            // For example, sender "a:b:42" gives user id "42"; with fewer than three parts no
            // avatar is loaded.
            if (null != cutIDs && cutIDs.length >= 3) {
                String userId = cutIDs[2];
                User user = null;

                if (userId.equals(app.getCurrentUserId())) {
                    user = app.getCurrentUser();
                } else {
                    user = TroopHelper.getInstance(app)
                            .findUserInTroop(userId);
                }

                if (null != user
                        && null != user.getAvatar())
                    headPicString = user.getAvatar();

                holder.headImageView.setTag(R.id.tag_webimage_url, BucketHelper
						.getInstance(app).getHeadThumbnailUrl(headPicString));
                holder.headImageView.setImageUrl(BucketHelper.getInstance(app).getHeadThumbnailUrl(headPicString),
                        R.drawable.user_default_thumbnail);
            }
        }
        return convertView;
    }

    /**
     * One view type suffices because every kind of message shares msg_item and getView switches
     * visibility itself.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /**
     * Handles the popup's cancel and save buttons; both rely on popupWindow and fileNameString
     * from the latest initPopuptWindow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_cancle) {
            Uri.fromFile(new File(BucketHelper.ROOT_BUCKET
                    + "mtimpic" + "/" + fileNameString));
            // Closing the popup also runs its dismiss listener, releasing the full-size bitmap.
            popupWindow.dismiss();
        } else if (v.getId() == R.id.img_save) {
            try {
                // The file is taken from the "mtimpic" folder under ROOT_BUCKET and placed in a
                // "weibu" folder under SDDIR, keeping its name.
                String srcDir = BucketHelper.ROOT_BUCKET + "mtimpic" + "/";
                String destDir = BucketHelper.SDDIR + "/weibu/";
                // Both folders are checked because the same name is joined to each; a null, empty
                // or escaping name becomes an IOException and shows the failure toast without
                // touching any file.
                if (!isInsideDir(srcDir, fileNameString)
                        || !isInsideDir(destDir, fileNameString)) {
                    throw new IOException("Invalid image file name: " + fileNameString);
                }
                FileUtil.moveSDFileTo(srcDir
                                + fileNameString,
                        destDir,
                        fileNameString);
                Toast.makeText(ctx, "图片已保存到：" + BucketHelper.SDDIR + "/weibu", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(ctx, "图片保存失败", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * True only when name, resolved against dir, lies strictly below dir after both are made
     * canonical, which removes ".." segments. With dir "/sd/pics", the name "a.jpg" gives
     * "/sd/pics/a.jpg" and passes, "../a.jpg" gives "/sd/a.jpg" and fails, and "." gives dir
     * itself and fails. The trailing separator stops a sibling such as "/sd/pics2/a.jpg" from
     * matching "/sd/pics". IOExceptions from canonicalization go to the caller.
     */
    private static boolean isInsideDir(String dir, String name) throws IOException {
        if (name == null || name.length() == 0) {
            return false;
        }
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, name).getCanonicalFile();
        String basePath = base.getPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return target.getPath().startsWith(prefix);
    }

    /**
     * Records which row was long-pressed and its content, then opens the shared copy/delete
     * dialog. Text bubbles and image thumbnails are handled alike, so copying an image message
     * copies its content string. Returning true consumes the press so no click follows.
     */
    @Override
    public boolean onLongClick(View view) {
        itemPosition = (Integer) view.getTag(R.id.tag_position);
        if (view instanceof TextView) {
            copyString = view.getTag(R.id.tag_content).toString();
            copyFuncDialog.show();
        } else if (view instanceof ImageView) {
            copyString = view.getTag(R.id.tag_content).toString();
            copyFuncDialog.show();
        }
        return true;
    }

    /**
     * Holds the views of one row for the current bind; getView rewrites its fields on every call.
     */
    public final class ViewHolder {
        public TextView time;
        public TextView msg;
        public SmartImageView imgView;
        public SmartImageView headImageView;
    }
}

package com.selnevio.activity.contacts.chat;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ChatMessage;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.StringUtils;
import com.selnevio.lib.view.ChatImgView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rows of a chat: own messages on the right, the others' on the left; text, voice or image. */
public class ChatAdapter extends BaseAdapter {
	/** Where voice clips and pictures of the chats are kept. */
	static String chatDir = AppConfig.imageDir;
	Context context;
	int userId, chatId, mediaType, pendingPosition;
	ContactDbHelper chatStore;
	List messages;
	View copyView, deleteView;
	ClipboardManager clipboard;
	HashMap longPressMap;
	Map<Integer, String> userNames = new HashMap<Integer, String>();
	Collection<String> imageSuffixes = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
	/** A file ChatDirInitTask copies into chatDir; none is set, so it only prepares the folder. */
	String cookie;
	ProgressDialog progressDialog;
	private MediaPlayer player;
	private boolean downloadCancelled;

	/** 1: a send has finished; the rows are read again for their send state. */
	Handler mainHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			((ChatActivity) context).reloadMessages();
		}
	};

	/** 0: the voice download was cancelled; 1: it is done, obj = the file to play. */
	Handler dialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			downloadCancelled = msg.what == 0;
			if (msg.what == 1 && progressDialog.isShowing()) {
				progressDialog.dismiss();
				play((File) msg.obj);
			}
		}
	};

	ChatAdapter(ChatActivity activity, List messages) {
		this.context = activity;
		this.messages = messages;
		this.chatStore = activity.db;
		this.userId = activity.uid;
		this.chatId = activity.chatId;
		this.clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		new ChatDirInitTask(this, (byte) 0).execute();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	void notifyHistoryLoaded() {
		notifyDataSetChanged();
	}

	void clear() {
		messages.clear();
		notifyDataSetChanged();
	}

	void stopPlaying() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	/** The copy/delete popup of a long-pressed message; copy only for text. */
	PopupWindow createPopupMenu(Context ctx, boolean withCopy) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.chat_popup, null);
		copyView = view.findViewById(R.id.chat_popup_copy);
		deleteView = view.findViewById(R.id.chat_popup_delete);
		copyView.setVisibility(withCopy ? View.VISIBLE : View.GONE);
		PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return popup;
	}

	/** Plays a voice message; a clip on the server is downloaded first, behind a cancelable dialog. */
	void playVoice(final ChatMessage message) {
		stopPlaying();
		final String attachment = message.getAttachment();
		final File file = attachment.startsWith("http")
				? new File(chatDir, StringUtils.getFileName(attachment)) : new File(attachment);
		if (file.exists()) {
			play(file);
			return;
		}
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("正在下载语音...");
		progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "取消",
				new DialogDismissListener(new ChatDialogHolder(this)));
		progressDialog.show();
		downloadCancelled = false;
		new Thread() {
			@Override
			public void run() {
				try {
					file.getParentFile().mkdirs();
					InputStream in = new URL(attachment).openStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					for (int n; !downloadCancelled && (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					in.close();
					out.close();
					dialogHandler.sendMessage(dialogHandler.obtainMessage(1, file));
				} catch (Exception e) {
					e.printStackTrace();
					dialogHandler.sendEmptyMessage(0);
				}
			}
		}.start();
	}

	private void play(File file) {
		try {
			player = new MediaPlayer();
			player.setDataSource(file.getPath());
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			stopPlaying();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chat_item, parent, false);
			holder = new ChatViewHolder();
			holder.rootView = convertView;
			holder.leftLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_left);
			holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_right);
			holder.leftAvatar = (ImageView) convertView.findViewById(R.id.chat_item_left_avatar);
			holder.rightAvatar = (ImageView) convertView.findViewById(R.id.chat_item_right_avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.chat_item_name);
			holder.leftContentText = (TextView) convertView.findViewById(R.id.chat_item_left_content);
			holder.rightContentText = (TextView) convertView.findViewById(R.id.chat_item_right_content);
			holder.leftTimeText = (TextView) convertView.findViewById(R.id.chat_item_left_time);
			holder.rightTimeText = (TextView) convertView.findViewById(R.id.chat_item_right_time);
			holder.statusText = (TextView) convertView.findViewById(R.id.chat_item_status);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.chat_item_status_icon);
			holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.chat_item_bubble);
			holder.chatImage = (ChatImgView) convertView.findViewById(R.id.chat_item_image);
			convertView.setTag(holder);
		} else {
			holder = (ChatViewHolder) convertView.getTag();
		}
		final ChatMessage message = (ChatMessage) messages.get(position);
		boolean mine = message.kind == 0;
		holder.type = message.getType();
		holder.leftLayout.setVisibility(mine ? View.GONE : View.VISIBLE);
		holder.rightLayout.setVisibility(mine ? View.VISIBLE : View.GONE);
		TextView content = mine ? holder.rightContentText : holder.leftContentText;
		ImageView avatar = mine ? holder.rightAvatar : holder.leftAvatar;
		(mine ? holder.rightTimeText : holder.leftTimeText).setText(
				new SimpleDateFormat("MM-dd HH:mm").format(new Date(message.getSendTime() * 1000)));
		if (!userNames.containsKey(message.getFromId())) {
			userNames.put(message.getFromId(), chatStore.getChatMemberName(userId, chatId, message.getFromId()));
		}
		holder.nameText.setText(userNames.get(message.getFromId()));
		avatar.setImageResource(R.drawable.bg_personal_avatar_preload);
		if (!StringUtils.isEmpty(message.avatarPath)) {
			ImageLoader.getInstance().displayImage(message.avatarPath, avatar);
		}
		avatar.setOnClickListener(new AvatarClickListener(this, position, message));
		avatar.setOnLongClickListener(new MessageLongClickListener(this, position, message));

		holder.statusText.setVisibility(mine && message.sendState == 2 ? View.VISIBLE : View.GONE);
		holder.statusIcon.setVisibility(mine && message.sendState == 1 ? View.VISIBLE : View.GONE);
		holder.statusIcon.setOnClickListener(new ResendClickListener(this, position, message, holder));

		boolean image = message.getType() == 3;
		holder.bubbleLayout.setVisibility(image ? View.VISIBLE : View.GONE);
		content.setVisibility(image ? View.GONE : View.VISIBLE);
		if (image) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.chatImage.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, mine ? 0 : RelativeLayout.TRUE);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, mine ? RelativeLayout.TRUE : 0);
			String uri = message.getAttachment();
			holder.chatImage.setImageResource(R.drawable.bg_personal_avatar_preload);
			ImageLoader.getInstance().displayImage(uri.startsWith("http") ? uri : "file://" + uri,
					holder.chatImage, new ChatImageLoadListener(this, holder));
			holder.chatImage.setOnClickListener(new ImageClickListener(this, uri, message.getSendTime(),
					message.getFromId()));
			holder.chatImage.setOnLongClickListener(new DeleteMenuLongClickListener(this, position));
		} else if (message.getType() == 2) {
			content.setText(message.voiceSeconds + "'' 语音");
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playVoice(message);
				}
			});
			content.setOnLongClickListener(new DeleteMenuLongClickListener(this, position));
		} else {
			content.setText(message.getContent());
			content.setOnClickListener(null);
			content.setOnLongClickListener(new CopyMenuLongClickListener(this, position));
		}
		return convertView;
	}
}

/*
 * Adapter over a list of ContactItem that draws two kinds of rows. Rows whose name appears in tags
 * become non-clickable section headers; all other rows are members with avatar, name, phone and
 * column. The constructor records each tag's row index in positionMap and looks up the logged-in
 * user's ufid through MainActivity static state. getView picks the row kind, inflates or reuses
 * the matching holder, then binds it. A member's avatar is the image at the item's URL loaded
 * through ImageLoader, the locally saved small photo when the user's own avatar was just updated,
 * or the name's last character as text.
 */
package com.selnevio.contacts.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.contacts.list.MyDialogActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.ContactItem;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.image.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * Member list with two row types: rows whose name is in tagNames render as section tags, the
 * rest as member rows.
 */
public final class GroupMemberAdapter extends ArrayAdapter {
	/**
	 * View type ids must run from 0 to viewTypeCount - 1, as ListView requires of getItemViewType.
	 */
	private static final int tagViewType = 0;
	private static final int itemViewType = 1;
	private static final int viewTypeCount = 2;
	private LayoutInflater inflater;
	private boolean showName = false;
	private boolean showPhone = false;
	private List tagNames;
	/**
	 * Maps each tag name to its row index; if a name occurs twice, the later index is kept.
	 */
	private HashMap positionMap;
	private Context context;
	private boolean showLastDivider = true;
	private String fileName;
	/**
	 * viewType, currentItem, holder and tagHolder are scratch fields that getView overwrites on
	 * each call, so they only mean something during one bind.
	 */
	int viewType;
	public ContactDbHelper dbHelper;
	public int selfUid;
	private int selfUfid;
	private String photoDir;
	private String imageUrl;
	protected ImageLoader imageLoader;
	protected DisplayImageOptions displayOptions;
	Bitmap selfBitmap;
	ContactItem currentItem;

	ItemViewHolder holder;

	TagViewHolder tagHolder;

	public final HashMap getPositionMap() {
		return positionMap;
	}

	/**
	 * asHtml needs at least two entries: asHtml[0] renders names as HTML, asHtml[1] renders phones as HTML.
	 */
	public GroupMemberAdapter(Context context, List contacts, List tags,
			boolean[] asHtml, boolean showLastDivider) {
		// The layout id of 0 is never inflated, because getView inflates its own layouts.
		super(context, 0, contacts);
		inflater = LayoutInflater.from(context);
		tagNames = tags;
		this.context = context;
		photoDir = AppConfig.photoDir;
		positionMap = new HashMap();
		// Tag rows are found by name. With tags [A, B] and row names [A, x, B, y], positionMap
		// holds A→0 and B→2.
		for (int i = 0; i < contacts.size(); i++) {
			ContactItem member = this.getPerson(i);
			String name = member.getName();
			if (tags.contains(name)) {
				positionMap.put(name, i);
			}
		}

		showName = asHtml[0];
		showPhone = asHtml[1];
		this.showLastDivider = showLastDivider;
		selfUid = MainActivity.userId;
		dbHelper = MainActivity.dbHelper;
		// Reads MainActivity static state, so MainActivity.groupListAdapter must be set before this
		// adapter is built.
		selfUfid = findLoginUfid(selfUid, MainActivity.groupListAdapter.getSelectedGid());

		// ImageLoader must be initialized before displayImage runs. The stub, empty-URL and
		// failure images are all the preload avatar. Images are cached in memory and on disk and
		// decoded as RGB_565, which uses two bytes per pixel.
		this.imageLoader = ImageLoader.getInstance();
		this.displayOptions = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.bg_personal_avatar_preload)
				.showImageForEmptyUri(R.drawable.bg_personal_avatar_preload)
				.showImageOnFail(R.drawable.bg_personal_avatar_preload)
				.resetViewBeforeLoading(false).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Reads ufid from each row of the group-info query and keeps the last one. No rows gives 0,
	 * and an exception while reading gives -1. The cursor is closed whether reading succeeds or
	 * fails.
	 */
	private int findLoginUfid(int uid, int gid) {
		int loginUfid = 0;
		Cursor cur = dbHelper.queryGroupInfo(uid, gid, uid);
		try {
			while (cur.moveToNext()) {
				loginUfid = cur.getInt(cur.getColumnIndex("ufid"));
			}
		} catch (Exception e) {
			return -1;
		} finally {
			cur.close();
		}
		return loginUfid;
	}

	private ContactItem getPerson(int position) {
		return ((ContactItem) super.getItem(position));
	}

	public final Object getItem(int position) {
		return getPerson(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	/**
	 * The row kind depends on the name alone, so a member whose name equals a tag name is drawn as
	 * a tag.
	 */
	public final int getItemViewType(int position) {
		String name = this.getPerson(position).getName();
		if (tagNames.contains(name)) {
			return tagViewType;
		} else {
			return itemViewType;
		}
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		currentItem = this.getPerson(position);
		tagHolder = null;

		viewType = getItemViewType(position);

		if (convertView == null) {
			// 创建新视图
			// 依次创建所需的所有视图，并将新创建的视图集合放入view中，以tag的形式绑定

			switch (viewType) {
			case tagViewType:
				// 创建view.根据之前inflater创建
				convertView = inflater.inflate(R.layout.peoplelist_list_tag,
						parent, false);
				tagHolder = new TagViewHolder();

				// 在虚拟的view中找到实际的子view
				tagHolder.tagText = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_tag);

				// 将所有子view绑定到view集合中
				convertView.setTag(tagHolder);

				break;

			case itemViewType:
				// 创建view.根据之前inflater创建
				convertView = inflater.inflate(R.layout.peoplelist_list_item,
						parent, false);
				holder = new ItemViewHolder(this);

				// 在虚拟的view中找到实际的子view
				holder.avatarImage = (ImageView) convertView
						.findViewById(R.id.peoplelist_list_item_img);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_name);
				holder.phoneText = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_phone);
				holder.columnText = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_column);
				holder.bottomLine = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_bottomline);
				holder.avatarText = (TextView) convertView
						.findViewById(R.id.peoplelist_list_item_img_text);
				// 将所有子view绑定到view集合中
				convertView.setTag(holder);

				break;
			}
		} else {
			// 将之前已绑定的view集合取出
			switch (viewType) {
			case tagViewType:
				// ListView recycles views per view type, so the tag on this view holds the holder
				// type created for viewType.
				tagHolder = (TagViewHolder) convertView.getTag();
				break;

			case itemViewType:
				holder = (ItemViewHolder) convertView.getTag();
				break;
			}
		}

		switch (viewType) {
		case tagViewType:
			// setHeight takes pixels, so header text is 18 px tall whatever the screen density.
			tagHolder.tagText.setHeight(18);
			tagHolder.tagText.setText(currentItem.getName());
			break;
		case itemViewType:
			if (showName) {
				holder.nameText
						.setText(Html.fromHtml(currentItem.getName()));
			} else
				holder.nameText.setText(currentItem.getName());

			if (showPhone) {
				holder.phoneText
						.setText(Html.fromHtml(currentItem.getPhone()));
			} else
				holder.phoneText.setText(currentItem.getPhone());

			// Creates the photo directory if it is absent; mkdir creates only the last level of
			// the path.
			File photofile = new File(photoDir);
			if (!photofile.exists())// 如果不存在,则创建路径名对应的文件夹
				photofile.mkdir();
			// Uses the text as displayed, so HTML markup is already stripped. The last character
			// becomes the text avatar, and an empty name throws because substring(-1, 0) is out of
			// range.
			String firstName = holder.nameText.getText().toString();
			firstName = firstName.substring(firstName.length() - 1,
					firstName.length());
			int ufid = currentItem.getFriendId();
			// The user's own row, where ufid equals selfUfid, shows the saved small photo once
			// MyDialogActivity flags an avatar update. It then takes its URL from
			// MyDialogActivity.avatarUrl instead of from the item.
			if (MyDialogActivity.avatarUpdated == true && ufid == selfUfid) {
				// 找到登录用户的ufid
				File smallPhoto = new File(AppConfig.photoDir
						+ "small_photo.jpg");
				Bitmap photo = ImageUtils
						.decodeFile(smallPhoto);
				holder.avatarImage.setImageBitmap(photo);
				imageUrl = MyDialogActivity.avatarUrl;

			} else {
				imageUrl = currentItem.getPhotoUrl();
			}

			// 用户是否设置图片
			if (imageUrl != null && !imageUrl.equals("")) {
				// hasPhoto comes from the URL's last path segment: ".../a/b.jpg" gives "b.jpg" and
				// true, while a URL ending in "/" gives an empty name and false.
				fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				if (fileName != null && !fileName.equals(""))
					currentItem.setHasPhoto(true);
				else {
					currentItem.setHasPhoto(false);
				}
			} else {
				currentItem.setHasPhoto(false);
			}
			// Without a photo, the image view is hidden and the text avatar is shown; otherwise
			// ImageLoader loads the URL into the image view.
			if (!currentItem.hasPhoto()) {
				holder.avatarImage.setVisibility(View.GONE);
				holder.avatarText.setVisibility(View.VISIBLE);
				holder.avatarText.setText(firstName);
			} else {
				holder.avatarImage.setVisibility(View.VISIBLE);
				holder.avatarText.setVisibility(View.GONE);
				this.imageLoader.displayImage(imageUrl, holder.avatarImage,
						this.displayOptions);
			}

			holder.columnText.setText(currentItem.getColumn());

			// The divider shows unless this is the last row and showLastDivider is false, or the
			// next row is a tag. With 5 rows and showLastDivider false, row 4 hides it; row 2
			// hides it if row 3 is a tag. Testing for the last row first keeps getItemViewType
			// from reading past the end.
			if (((showLastDivider) || (position != -1 + getCount()))
					&& ((position >= -1 + getCount()) || (getItemViewType(1 + position) != tagViewType))) {
				holder.bottomLine.setVisibility(View.VISIBLE);
			} else {
				holder.bottomLine.setVisibility(View.GONE);
			}
		}
		if (selfBitmap != null) {
			if (!selfBitmap.isRecycled()) {
				selfBitmap.isRecycled();
				System.gc();
			}
		}
		return convertView;
	}

	/** 获取类型数目，一个view集合就需要加1 */
	@Override
	public final int getViewTypeCount() {
		// ListView sizes its recycled-view pools from this count, so it must cover both type ids.
		return viewTypeCount;
	}

	@Override
	public final boolean isEnabled(int position) {
		String name = this.getPerson(position).getName();
		if (tagNames.contains(name)) {
			return false;
		} else {
			return super.isEnabled(position);
		}
	}
}

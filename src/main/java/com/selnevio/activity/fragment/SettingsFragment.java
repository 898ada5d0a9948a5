/*
 * Runs the settings screen: an eight-entry menu grid, the current user's name and avatar, a
 * record-completeness bar, and the pieces of the app-update check. The constructor wires three
 * helpers to this fragment. A Handler turns update-check results into dialogs and toasts. A
 * Runnable queries the server and posts its outcome to that Handler. A listener serves the update
 * dialog's buttons. The helpers share the fragment's updateVersion, updateUrl, updateFeature and
 * dialog fields. onActivityCreated must run before onResume and showProgress, since it sets db and
 * the views they use.
 */
package com.selnevio.activity.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.contacts.list.MyDialogActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.model.GroupMembershipTracker;
import com.selnevio.lib.data.ActivityTracker;
import com.selnevio.lib.utils.adapter.MenuAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.image.ImageLoader2;
import com.selnevio.lib.utils.image.ImageUtils;
import com.selnevio.lib.utils.utils.ActivityUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SettingsFragment extends SherlockFragment {
	private Intent intent;
	private ImageView avatarView;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView nameView;
    private ImageView barBackground;
    private LinearLayout editLayout;
    /**
     * Remote avatar path, recomputed on every onResume; being static, it outlives this instance.
     */
    public static String avatarPath = "";
    ArrayList menuItems;
    MenuAdapter adapter;
    GridView gridView;
    int userId;
    ContactDbHelper db;// 数据库操作
    private ImageLoader2 imageLoader;
    private Bitmap avatarBitmap;
    private SharedPreferences prefs;
    private DownloadManager downloadManager;
    Runnable updateChecker;
    
    private final String tag = "SettingsFragment";
    
    /**
     * The what codes UpdateCheckRunnable sends to the handler and SettingsMessageHandler switches
     * on.
     */
    static final int msgUpdateFound = 1;
    static final int msgUpToDate = 2;
    static final int msgNetworkError = 3;
    
    String updateVersion;
    String updateUrl;
    String updateFeature;
    ProgressDialog progressDialog;
    AlertDialog updateDialog;
    Dialog dialog = null;
    
    public static SettingsFragment instance;
    public static GroupMembershipTracker groupData;
    /**
     * Completeness fraction from the last showProgress call.
     */
    public static float progress;
    /**
     * Copied from MainActivity during setup, then set by the update handler; it is passed to each
     * MenuAdapter built.
     */
    public static boolean updateAvailable = false;
    
    Handler handler;
    DialogInterface.OnClickListener dialogListener;
    
    /**
     * The Handler is created on the thread that constructs the fragment, so messages the update
     * Runnable sends from another thread are handled there.
     */
    public SettingsFragment(){
        handler = new SettingsMessageHandler(this);
        updateChecker = new UpdateCheckRunnable(this);
        dialogListener = new UpdateDialogListener(this);
    }

    /**
     * Closes whichever of the progress and update dialogs exist; either field may be null.
     */
    static void dismissDialogs(SettingsFragment fragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (fragment.updateDialog != null) {
            fragment.updateDialog.dismiss();
        }
    }

    /**
     * Builds an invitation SMS naming the current user and starts the intent
     * ActivityUtils.createSmsIntent makes for an smsto: URI. The loop keeps the first non-empty
     * name among the rows, so with no rows the text carries an empty name.
     */
    static void sendInviteSms(SettingsFragment fragment) {
        String name = "";
        Cursor cursor = fragment.db.queryUserName(fragment.db.getCurrentUserId());
        while (cursor.moveToNext()) {
            if (name.equals("")) {
                name = cursor.getString(cursor.getColumnIndex("name"));
            }
        }
        String message = "您的好友" + name
                + "邀请您安装查好友客户端，下载地址： http://www.appvendor.example/d.php";
        Intent smsIntent = ActivityUtils.createSmsIntent(Uri.parse("smsto:"), message);
        ActivityTracker.record();
        fragment.startActivity(smsIntent);
    }

	/**
	 * Returns true when the user belongs to none of the groups the cursor lists: each gid failing
	 * isGroupMember is counted, and the count must equal the row count. With no groups, 0 equals 0
	 * and the answer is true.
	 */
	public final Boolean isInNoGroup(int uid) {
		Cursor localCursor = db.queryGroups(uid);
		int count = 0;
		while (localCursor.moveToNext()) {
			int gid = localCursor.getInt(localCursor.getColumnIndex("gid"));
			if (!db.isGroupMember(uid, gid)) {
				count++;
			}
		}
		
		return Boolean.valueOf(count == localCursor.getCount());
	}
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		imageLoader = new ImageLoader2();
		// db is set first because later steps read it, and setUserVisibleHint treats a non-null db
		// as the sign that setup is done.
		db = ContactDbHelper.getInstance(getActivity(), "chahaoyou");
		updateAvailable = MainActivity.updateAvailable;
		
		gridView = (GridView) getView().findViewById(R.id.setting_gridview);
		avatarView = (ImageView) getView().findViewById(R.id.setting_bar_avatar);
		progressBar = (ProgressBar) getView().findViewById(R.id.setting_progressbar);
        nameView = (TextView) getView().findViewById(R.id.setting_bar_name);
        progressText = (TextView) getView().findViewById(R.id.setting_bar_progressValue);
        editLayout = (LinearLayout)getView().findViewById(R.id.setting_layout_edit);
        barBackground = (ImageView) getView().findViewById(R.id.setting_bar_img);
		downloadManager = (DownloadManager) getActivity().getSystemService( Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		// Eight entries are added in a fixed order, each a map of an ItemImage drawable id and an
		// ItemText label.
		menuItems = new ArrayList();
		
		HashMap msgSettingItem = new HashMap();
		msgSettingItem.put("ItemImage", Integer.valueOf(R.drawable.icon_send_message_dark));
		msgSettingItem.put("ItemText", "消息设置");
		menuItems.add(msgSettingItem);
		
		HashMap orgItem = new HashMap();
		orgItem.put("ItemImage", Integer.valueOf(R.drawable.icon_org_dark));
		orgItem.put("ItemText", "组织管理");
		menuItems.add(orgItem);
		
		HashMap feedbackItem = new HashMap();
		feedbackItem.put("ItemImage", Integer.valueOf(R.drawable.icon_report_dark));
		feedbackItem.put("ItemText", "反馈举报");
		menuItems.add(feedbackItem);
		
		HashMap accountItem = new HashMap();
		accountItem.put("ItemImage", Integer.valueOf(R.drawable.icon_settings_dark));
		accountItem.put("ItemText", "账号设置");
		menuItems.add(accountItem);
		
		HashMap updateItem = new HashMap();
		updateItem.put("ItemImage", Integer.valueOf(R.drawable.icon_update_dark));
		updateItem.put("ItemText", "版本更新");
		menuItems.add(updateItem);
		
		HashMap faqItem = new HashMap();
		faqItem.put("ItemImage", Integer.valueOf(R.drawable.icon_help_dark));
		faqItem.put("ItemText", "常见问题");
		menuItems.add(faqItem);
		
		HashMap shareItem = new HashMap();
		shareItem.put("ItemImage", Integer.valueOf(R.drawable.icon_share_dark));
		shareItem.put("ItemText", "软件分享");
		menuItems.add(shareItem);
		
		HashMap aboutItem = new HashMap();
		aboutItem.put("ItemImage", Integer.valueOf(R.drawable.icon_about_dark));
		aboutItem.put("ItemText", "关于软件");
		menuItems.add(aboutItem);
		
		userId = db.getCurrentUserId();
        // The bar background is chosen from MainActivity.userId, while the userId field comes from
        // db.
        barBackground.setBackgroundResource(ImageUtils.getBarBackground(MainActivity.userId));
		
		adapter = new MenuAdapter(getActivity(), menuItems, updateAvailable);
        gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new SettingsItemClickListener(this));
		String name = db.getCurrentUserName();
		// The literal text "null" counts as a missing name, so the placeholder 我的资料 (my profile)
		// is shown.
		if ((name != null) && (!name.equals("")) && (!name.equals("null"))) {
			nameView.setText(name);
		} else {
			nameView.setText("我的资料");
		}
		avatarView.setOnClickListener(new AvatarClickListener(this));
		editLayout.setOnClickListener(new EditProfileClickListener(this));
		instance = this;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_new, container, false);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
        Bitmap preloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_personal_avatar_preload);
        
		// After MyDialogActivity reports a changed avatar, the locally saved small_photo.jpg is
		// shown at once and the path becomes the new avatar URL; otherwise the path is read from
		// the database.
		if (MyDialogActivity.avatarUpdated) {
			File cacheDir = new File(AppConfig.photoDir);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			
			// Names are collected first, so the file scan runs only when small_photo.jpg exists;
			// if it is absent, the view gets null until the step below sets it.
			File[] cacheFiles = cacheDir.listFiles();
			List cacheFileNames = new ArrayList();
			for (int i = 0; i < cacheFiles.length; i++) {
                cacheFileNames.add(cacheFiles[i].getName());
            }
			
			Bitmap smallPhoto = null;
			if (cacheFileNames.contains("small_photo.jpg")) {
				for (int i = 0; i < cacheFiles.length; i++) {
					if ("small_photo.jpg".equals(cacheFiles[i].getName())) {
						smallPhoto = ImageUtils.decodeFile(cacheFiles[i]);
						break;
					}
				}
			}
			avatarView.setImageBitmap(smallPhoto);
			avatarPath = MyDialogActivity.avatarUrl;
		} else {
			avatarPath = "";
			// groupData is cleared here and rebuilt by showProgress at the end.
			groupData = null;
			Cursor cursor = db.queryUserName(db.getCurrentUserId());
			try {
				// Keeps the first non-empty avatar among the rows; with no rows the path stays
				// empty.
				while (cursor.moveToNext()) {
					avatarPath = cursor.getString(cursor.getColumnIndex("avatar"));
					if ((avatarPath != null) && (!"".equals(avatarPath))) {
						break;
					}
				}
			} catch (Exception eCursor) {
				eCursor.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		
        if ((avatarPath != null) && (!avatarPath.equals(""))) {
        	// A path ending in a slash, such as "a/b/", gives an empty file name and falls back to
        	// the preload image.
        	String fileName = avatarPath.substring(1 + avatarPath.lastIndexOf("/"));
        	if ((fileName != null) && (!fileName.equals(""))) {
        		// AvatarImageCallback puts a bitmap delivered later into the view; a null return
        		// here falls back to the preload image.
        		avatarBitmap = imageLoader.loadImage(getActivity(), avatarView, avatarPath, new AvatarImageCallback(this));
                if (avatarBitmap == null) {
                    avatarBitmap = preloadBitmap;
                }
        	} else {
        		avatarBitmap = preloadBitmap;
        	}
        } else {
            avatarBitmap = preloadBitmap;
        }
        // This replaces the small photo set above in the avatarUpdated branch.
        avatarView.setImageBitmap(avatarBitmap);
        showProgress();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// db is null until onActivityCreated has run, so becoming visible earlier leaves the views
		// alone.
		if (isVisibleToUser && db != null) showProgress();
	}

	/** The completeness of the user's record in the organisation selected now. */
	void showProgress() {
        // The organisation comes from the activity's selectedGID extra, 0 when absent.
        intent = getActivity().getIntent();
        groupData = new GroupMembershipTracker(db, db.getCurrentUserId(), intent.getIntExtra("selectedGID", 0));
        progress = groupData.getProgress();
        // With hideProgress set, the bar and label show 0% whatever the tracker returns.
        if (AppConfig.hideProgress) {
        	progressBar.setProgress(0);
            progressText.setText("0%");
        } else {
        	// Both values truncate: a progress of 0.756 shows 75 on the bar and "75%" as text.
        	progressBar.setProgress((int)(100.0F * progress));
            progressText.setText(String.valueOf((int)(progress * 100.0F)) + "%");
        }
	}
}

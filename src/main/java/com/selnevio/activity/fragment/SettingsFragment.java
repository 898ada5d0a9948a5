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
    
    private final int msgUpdateFound = 1;
    private final int msgUpToDate = 2;
    private final int msgNetworkError = 3;
    
    String updateVersion;
    String updateUrl;
    String updateFeature;
    ProgressDialog progressDialog;
    AlertDialog updateDialog;
    Dialog dialog = null;
    
    public static SettingsFragment instance;
    public static GroupMembershipTracker groupData;
    public static float progress;
    public static boolean updateAvailable = false;
    
    Handler handler;
    DialogInterface.OnClickListener dialogListener;
    
    public SettingsFragment(){
        handler = new SettingsMessageHandler(this);
        updateChecker = new UpdateCheckRunnable(this);
        dialogListener = new UpdateDialogListener(this);
    }

    static void dismissDialogs(SettingsFragment fragment) {
        if (fragment.progressDialog != null) {
            fragment.progressDialog.dismiss();
        }
        if (fragment.updateDialog != null) {
            fragment.updateDialog.dismiss();
        }
    }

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
        fragment.getActivity();
        Intent smsIntent = ActivityUtils.createSmsIntent(Uri.parse("smsto:"), message);
        ActivityTracker.record();
        fragment.startActivity(smsIntent);
    }

	public final Boolean isInNoGroup(int paramInt) {
		Cursor localCursor = db.queryGroups(paramInt);
		String str1 = "用户共有组织数：" + localCursor.getCount();
		int count = 0;
		while (localCursor.moveToNext()) {
			int i = localCursor.getInt(localCursor.getColumnIndex("gid"));
			if (db.isGroupMember(paramInt, i)) {
				String str2 = "是" + i + "的成员：";
			} else {
				String str3 = "不是" + i + "的成员：";
				count++;
			}
		}
		
		String str4 = "count=" + count;
		return Boolean.valueOf(count == localCursor.getCount());
	}
	
	@Override
	public final void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		imageLoader = new ImageLoader2();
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
		
		menuItems = new ArrayList();
		
		HashMap localHashMap1 = new HashMap();
		localHashMap1.put("ItemImage", Integer.valueOf(R.drawable.icon_send_message_dark));
		localHashMap1.put("ItemText", "消息设置");
		menuItems.add(localHashMap1);
		
		HashMap localHashMap2 = new HashMap();
		localHashMap2.put("ItemImage", Integer.valueOf(R.drawable.icon_org_dark));
		localHashMap2.put("ItemText", "组织管理");
		menuItems.add(localHashMap2);
		
		HashMap localHashMap3 = new HashMap();
		localHashMap3.put("ItemImage", Integer.valueOf(R.drawable.icon_report_dark));
		localHashMap3.put("ItemText", "反馈举报");
		menuItems.add(localHashMap3);
		
		HashMap localHashMap4 = new HashMap();
		localHashMap4.put("ItemImage", Integer.valueOf(R.drawable.icon_settings_dark));
		localHashMap4.put("ItemText", "账号设置");
		menuItems.add(localHashMap4);
		
		HashMap localHashMap5 = new HashMap();
		localHashMap5.put("ItemImage", Integer.valueOf(R.drawable.icon_update_dark));
		localHashMap5.put("ItemText", "版本更新");
		menuItems.add(localHashMap5);
		
		HashMap localHashMap6 = new HashMap();
		localHashMap6.put("ItemImage", Integer.valueOf(R.drawable.icon_help_dark));
		localHashMap6.put("ItemText", "常见问题");
		menuItems.add(localHashMap6);
		
		HashMap localHashMap7 = new HashMap();
		localHashMap7.put("ItemImage", Integer.valueOf(R.drawable.icon_share_dark));
		localHashMap7.put("ItemText", "软件分享");
		menuItems.add(localHashMap7);
		
		HashMap localHashMap8 = new HashMap();
		localHashMap8.put("ItemImage", Integer.valueOf(R.drawable.icon_about_dark));
		localHashMap8.put("ItemText", "关于软件");
		menuItems.add(localHashMap8);
		
		userId = db.getCurrentUserId();
        barBackground.setBackgroundResource(ImageUtils.getBarBackground(MainActivity.userId));
		
		adapter = new MenuAdapter(getActivity(), menuItems, updateAvailable);
        gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new SettingsItemClickListener(this));
		String str = db.getCurrentUserName();
		if ((str != null) && (!str.equals("")) && (!str.equals("null"))) {
			nameView.setText(str);
		} else {
			nameView.setText("我的资料");
		}
		avatarView.setOnClickListener(new AvatarClickListener(this));
		editLayout.setOnClickListener(new EditProfileClickListener(this));
		instance = this;
	}
	
	@Override
	public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		return paramLayoutInflater.inflate(R.layout.setting_new, paramViewGroup, false);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
        Bitmap preloadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_personal_avatar_preload);
        
		if (MyDialogActivity.avatarUpdated) {
			String str3 = AppConfig.photoDir;
			File cacheDir = new File(str3);
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}
			
			File[] cacheFiles = cacheDir.listFiles();
			List cacheFileNames = new ArrayList();
			for (int i = 0; i < cacheFiles.length; i++) {
                cacheFileNames.add(cacheFiles[i].getName());
            }
			
			Bitmap localBitmap2 = null;
			if (cacheFileNames.contains("small_photo.jpg")) {
				for (int i = 0; i < cacheFiles.length; i++) {
					if ("small_photo.jpg".equals(cacheFiles[i].getName())) {
						localBitmap2 = ImageUtils.decodeFile(cacheFiles[i]);
						break;
					}
				}
			}
			avatarView.setImageBitmap(localBitmap2);
			avatarPath = MyDialogActivity.avatarUrl;
		} else {
			avatarPath = "";
			groupData = null;
			Cursor cursor = db.queryUserName(db.getCurrentUserId());
			try {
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
		
        String str1 = "用户"+ db.getCurrentUserId() + "个人中心头像地址：" + avatarPath;
        
        if ((avatarPath != null) && (!avatarPath.equals(""))) {
        	String str2 = avatarPath.substring(1 + avatarPath.lastIndexOf("/"));
        	if ((str2 != null) && (!str2.equals(""))) {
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
        avatarView.setImageBitmap(avatarBitmap);
        showProgress();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && db != null) showProgress();
	}

	/** The completeness of the user's record in the organisation selected now. */
	void showProgress() {
        intent = getActivity().getIntent();
        groupData = new GroupMembershipTracker(db, db.getCurrentUserId(), intent.getIntExtra("selectedGID", 0));
        progress = groupData.getProgress();
        if (AppConfig.hideProgress) {
        	progressBar.setProgress(0);
            progressText.setText("0%");
        } else {
        	progressBar.setProgress((int)(100.0F * progress));
            progressText.setText(String.valueOf((int)(progress * 100.0F)) + "%");
        }
	}
}

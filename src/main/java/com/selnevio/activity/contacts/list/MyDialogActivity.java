package com.selnevio.activity.contacts.list;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.view.View;

import com.selnevio.activity.R;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Changes the avatar: a picture from the camera or the gallery, made small, uploaded. */
public class MyDialogActivity extends Activity implements View.OnClickListener {
	/** The URL of the avatar uploaded last, and whether one was (the personal tab then shows small_photo.jpg). */
	public static String avatarUrl;
	public static boolean avatarUpdated;
	int userId;
	ContactDbHelper dbHelper;
	String avatarPath;
	ProgressDialog progressDialog;
	Dialog retryDialog;
	Handler uploadHandler = new DismissDialogHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mydialog);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		userId = dbHelper.getCurrentUserId();
		avatarPath = AppConfig.photoDir + "small_photo.jpg";
		findViewById(R.id.mydialog_camera).setOnClickListener(this);
		findViewById(R.id.mydialog_gallery).setOnClickListener(this);
		findViewById(R.id.mydialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mydialog_camera) {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1);
		} else if (v.getId() == R.id.mydialog_gallery) {
			startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 2);
		} else {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap picture = requestCode == 1 ? (Bitmap) data.getExtras().get("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			float scale = Math.min(1f, 200f / Math.max(picture.getWidth(), picture.getHeight()));
			new File(AppConfig.photoDir).mkdirs();
			FileOutputStream out = new FileOutputStream(avatarPath);
			Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale), Math.round(picture.getHeight() * scale), true)
					.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		progressDialog = ProgressDialog.show(this, "请稍候", "正在上传头像...");
		HandlerThread thread = new HandlerThread("avatar");
		thread.start();
		new Handler(thread.getLooper()).post(new AvatarUploadTask(this, "https://www.app.example/apiV2/onUserUploadAvatar.php?uid=" + userId
				+ "&token=" + dbHelper.getUserValue(userId, "token") + "&eid=" + AppConfig.eid + "&cut_flag=0"));
	}

	void showRetryDialog() {
		retryDialog = new AlertDialog.Builder(this).setTitle("上传失败").setMessage("头像没有上传成功，请重新选择图片上传。")
				.setPositiveButton("确定", new DismissDialogClickListener(this)).create();
		retryDialog.show();
	}
}

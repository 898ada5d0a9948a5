/*
 * Full-screen viewer for one image. onCreate shows a placeholder bitmap in a ZoomImageView, then
 * has the shared ImageLoader load the image named by the Uri extra into the same view.
 * onTouchEvent keeps a small touch mode that sends one-finger drags and two-finger zooms to the
 * view. saveBitmap writes a bitmap to the system gallery. The placeholder bitmap is recycled and
 * the loader's memory cache cleared only in onDestroy.
 */
package com.selnevio.activity.contacts.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Button;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.view.ZoomImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 发布的信息的大头像查看
 *
 */
public class BigAvatarActivity extends Activity {
	private final String logTag = BigAvatarActivity.class.getSimpleName();
	
	Context context = this;// 创建本类的默认对象
	
	ZoomImageView avatarView;
	private Button backButton = null; // 回退界面点钮
	
	private Button saveButton = null; // 保存到本地点钮
	
	Bitmap cachedBitmap = null; // 声明一个图片
	
	Bitmap avatarBitmap; // 大图片
	
	/**
	 * 10 while dragging, 11 while zooming, 0 after a zoom ends; it is set only in onTouchEvent.
	 */
	private int touchMode;
	
	private float downX;
	
	/**
	 * Reassigned on every saveBitmap call to a new timestamp-named .jpg under the given directory.
	 */
	File savedFile; // 保存文件名字
	
	private long sendTime = -1;// 发送的时间

	private int fromId = -1;// user or guser 的Id
	
	protected ImageLoader imageLoader;

	protected DisplayImageOptions displayOptions;

	String imageUri;

	/**
	 * RecycleBitmap .
	 */
	private void recycleBitmaps() {
		// Runs from onDestroy only: the view still draws the bitmap while the screen is stopped.
		if (avatarBitmap != null) {
			avatarBitmap.recycle();
		}
		if(imageLoader != null)
			imageLoader.clearMemoryCache();
	}

	/**
	 * 将图片保存到系统相册，并通知媒体库刷新
	 */
	static void saveBitmap(BigAvatarActivity activity, String dirPath, Bitmap bitmap) {
		// The pattern gives a 15-character stamp: eight date digits, an underscore and six time
		// digits. The same pattern names both the gallery title and savedFile.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String title = format.format(new Date());
		// Only the first save creates the directory and deletes an existing file of that name;
		// later saves just build a new File object.
		if (activity.savedFile == null) {
			File dir = new File(dirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			activity.savedFile = new File(dirPath, File.separator + format.format(new Date()) + ".jpg");
			if (activity.savedFile.exists()) {
				activity.savedFile.delete();
			}
		} else {
			activity.savedFile = new File(dirPath, File.separator + format.format(new Date()) + ".jpg");
		}
		try {
			// The image is stored through MediaStore with the stamp as its title. A MEDIA_MOUNTED
			// broadcast for the external storage root then asks the media library to refresh. Any
			// exception is only printed.
			MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, "");
			activity.sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED",
					Uri.parse("file://" + Environment.getExternalStorageDirectory())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);// 删除界面的标题栏
		
		setContentView(R.layout.big_avatar);// 设置当前界面的布局
		
		// 获取控件
		avatarView = (ZoomImageView) findViewById(R.id.avatar_large);//大图显示控件
		
		// 返回键的点击事件
		backButton = (Button) findViewById(R.id.big_avatar_btn_back);
		backButton.setOnClickListener(new CloseAvatarClickListener(this));
		
		// 保存到本地的点击事件
		saveButton = (Button) findViewById(R.id.big_avatar_btn_save);
		saveButton.setOnClickListener(new OpenCameraDirClickListener(this)); 
		
		Intent intent = this.getIntent(); // 获取前一个界面的跳转意图
		// This placeholder is the bitmap recycled in onDestroy; it also sets the size bounds the
		// zoom view starts from.
		avatarBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_avatarloading);// 获取drawable里的头像背景图
		
		// 设置缩放时需要占的长宽
		avatarView.init(this.getWindowManager().getDefaultDisplay().getWidth(),
				this.getWindowManager().getDefaultDisplay().getHeight(),
				avatarBitmap);
		
		imageUri = intent.getStringExtra("Uri");
		// A missing extra gives 0, replacing the initial -1.
		sendTime = intent.getLongExtra("sendTiem", 0);
		fromId = intent.getIntExtra("fromId", 0);
		
				 
		 if(!imageUri.contains("http")){
			 imageUri = "file://"+imageUri;
		 }
		 
		 imageLoader = ImageLoader.getInstance();
	     displayOptions = new DisplayImageOptions.Builder()
	                .showStubImage(R.drawable.bg_avatarloading)          	// 设置图片下载期间显示的图片
	                .showImageForEmptyUri(R.drawable.bg_avatarloading)  	// 设置图片Uri为空或是错误的时候显示的图片
	                .showImageOnFail(R.drawable.bg_avatarloading)       	// 设置图片加载/解码过程中错误时候显示的图片
	                .resetViewBeforeLoading(false)         					// default
	                .cacheInMemory(true)                    				// 设置下载的图片是否缓存在内存中
	                .cacheOnDisc(true)                      				// 设置下载的图片是否缓存在SD卡中
	                .bitmapConfig(Bitmap.Config.RGB_565)
	                .build();
		 
		 imageLoader.displayImage(imageUri, avatarView, displayOptions, new BigAvatarLoadListener(this));
	}


	/**
	 *  (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {

	super.onDestroy();
	recycleBitmaps();
	}

	/**
	 *  (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * 手机触摸事件监听
	 * 触摸模式：10 为移动，11 为缩放，0 为无
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// 触摸屏幕时刻
		case MotionEvent.ACTION_DOWN:
			touchMode = 10;
			downX = event.getRawX();
			avatarView.onTouchDown(event);
			break;
		// 离开屏幕的一刹那
		case MotionEvent.ACTION_UP:
			// Lifting the finger after a zoom ends the zoom and resets the mode to 0; after a drag
			// the mode stays 10.
			if (touchMode == 11) {
				avatarView.onZoomEnd();
				touchMode = 0;
			} else if (touchMode == 10) {
				avatarView.onMoveEnd();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 如果是缩放状态
			if (touchMode == 11) {
				avatarView.onZoom(event);
			}
			// Drag moves are consumed here and are not passed to super.
			if (touchMode == 10) {
				avatarView.onDrag(event);
				return true;
			}
			break;
		// 两个手指点击时候
		case MotionEvent.ACTION_POINTER_2_DOWN:
			avatarView.onPointerDown(event);
			touchMode = 11;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

}

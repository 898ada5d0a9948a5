/*
 * Account management screen with three rows. Reset password and bind phone each open another
 * screen. Logout clears the stored login state, opens the login screen with the last user's name
 * filled in, finishes this screen and then runs logoutTask on a new thread. The ContactDbHelper
 * instance is fetched in onCreate and used later by the logout branch of onClick. The back key and
 * the action bar home item both return to MainActivity with a slide-from-left animation.
 */
package com.selnevio.activity.contacts.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.managepw.ResetPwActivity;
import com.selnevio.activity.account.register.LoginActivity;
import com.selnevio.activity.personal.edit.PassTestActivity;
import com.selnevio.lib.data.ActivityTracker;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;

/**
 * 账户管理内容界面类的主类
 *
 */
public class AcountAdminActivity extends SherlockActivity  implements
View.OnClickListener {
	

	private TextView resetPwSubmitView;//重置密码外部容器
	
	private TextView logoutView;//注销外部容器
	
private TextView bindPhoneView;//绑定新手机码外部容器
	
	private final String logTag = AcountAdminActivity.class.getSimpleName();//日志标签
	
	com.selnevio.lib.utils.database.ContactDbHelper settings = null;//创建一个用户操作数到对象
	
	/**
	 * Filled from getCurrentUserId in onCreate; logout writes -1 as the current user id.
	 */
	int loginState = -1;//登陆状态
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.resetpw_submit://重置密码点击事件
			// Only this branch calls ActivityTracker.record() before starting its screen.
			Intent intent = new Intent(AcountAdminActivity.this, ResetPwActivity.class);
			ActivityTracker.record();
			startActivity(intent);
			break;
			
		case R.id.bind_phone ://绑定新手机点击事件
			Intent bindPhoneIntent = new Intent(AcountAdminActivity.this, PassTestActivity.class);
			startActivity(bindPhoneIntent);
	
			break;
		case R.id.logout://注销点击事件
			// All local logout writes run before LoginActivity is started and before this screen
			// finishes.
			Toast.makeText(this, "注销成功！", Toast.LENGTH_SHORT).show();
			
			settings.setCurrentUserId(-1); // 本地记录当前注销状态
			settings.clearLoginInfo();
			settings.putSetting("first_open","0");//还原第一次安装状态
			Intent loginIntent = new Intent(AcountAdminActivity.this, LoginActivity.class);
			// The name is read from the cursor's current row and passed as the username extra. If
			// reading throws, the extra is set to an empty string. If the cursor is null, no
			// username extra is added.
			Cursor cursor = settings.queryLastUser();//检查用户名字
		    
		    try {
		    	
		    	if(cursor != null) {
		        	String userName = cursor.getString(cursor.getColumnIndex("username"));
		            

		        	loginIntent.putExtra("username", userName);
		        	
		        }
		    }catch(Exception e){
		    	
		    	e.printStackTrace();
		    	loginIntent.putExtra("username", "");
	    	
	    	}finally {
	        	// Closing in finally releases the cursor whether or not reading the name failed.
	        	if(cursor != null) {
	        		cursor.close();
	        	}
	        }
		    startActivity(loginIntent);
		    
		    finish();
		
		    // The background task is started after finish() has been called; logoutTask was built
		    // with this activity when the field was initialised.
		    new Thread(logoutTask).start();//启动注销的后台线程
		    
			break;
		default:
			break;
		}
		
	}
	Runnable logoutTask = new LogoutTask(this);
	/*
	 * (non - Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		setContentView(R.layout.acount_admin);
		
		ResourceUtils.setupActionBar(this, true, "账号管理", R.drawable.icon_pre);//当前界面的标题设置
		
		settings = ContactDbHelper.getInstance(this, "chahaoyou");//数据库操作对象赋值
		
		resetPwSubmitView = (TextView)findViewById(R.id.resetpw_submit);
		
		logoutView = (TextView)findViewById(R.id.logout);
		
		bindPhoneView = (TextView)findViewById(R.id.bind_phone);
		
		resetPwSubmitView.setOnClickListener(this); //设置重置密码的点击事件管理类
		
		logoutView.setOnClickListener(this);//设置注销状态的点击事件管理类
		
		bindPhoneView.setOnClickListener(this); //设置绑定新手机的点击事件管理类
		
		loginState = settings.getCurrentUserId(); //登陆状态赋值	
	}


	/**
	 * Returns true for every key, so all key events are consumed here. A back press does not
	 * finish this screen; it starts MainActivity with the slide-back animations.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==KeyEvent.ACTION_DOWN )
		{
			ActivityUtils.startActivity(this, MainActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
			   
		}
			return true;	
	}


	/*
	 * (non-Javadoc)
	 * 
	 * @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com
	 * .actionbarsherlock.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityUtils.startActivity(this, MainActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

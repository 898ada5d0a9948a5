/*
 * Lets an administrator edit a contact's profile within a group through a PersonalEditForm, which
 * owns the views and the load, fill, collect and submit steps. onCreate reads the group and
 * contact ids from the intent, then loads and fills the form. The done menu item checks the name,
 * then either submits in the background or updates locally, and returns to MainActivity. When
 * ApplyJoinMsgAdapter.pendingJoin is set, saving with changes also confirms the join request and
 * marks its message read.
 */
package com.selnevio.activity.personal.edit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.activity.fragment.SettingsFragment;
import com.selnevio.activity.msg.ApplyJoinMsgListAct;
import com.selnevio.contacts.ui.ApplyJoinMsgAdapter;
import com.selnevio.form.PersonalEditForm;
import com.selnevio.lib.model.GroupMembershipTracker;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.view.CornerListView;

public class UserEditByAdminActivity extends SherlockActivity {
	// DbHelper
	ContactDbHelper dbHelper;
	
	// 界面元素
	PersonalEditForm editForm;
	
	// 省份城市操作类型
	public int pickerMode = 0;
	// 省份城市选择方式
	private final int MODE_PROVINCE = 1;
	// 省份城市选择方式
	private final int MODE_CITY = 2;
	
	/**
	 * The group being edited in, taken from the selectedGid extra (0 if absent). It feeds the
	 * form, the message updates and updateLocal.
	 */
	private int selectedGroupId = 0;
	private Intent intent = null;
	/**
	 * Set from the mid extra only while a join request is pending, defaulting to -1 there;
	 * otherwise it keeps 0. Saving confirms a join only when this is above 0.
	 */
	int messageId;
	/**
	 * The id that onCreateDialog matches to build the birthday DatePickerDialog.
	 */
	final int DATE_DIALOG_ID = 32769;
	
	// 当前用户自己的id
	int currentUserId = 0;
	
	// 当前正在修改的userFriendId
	int userFriendId = 0;
	
	// 用户有没有更改数据
	private boolean hasChanged = false;
	
	/**
	 * Both helpers receive this activity in field initializers, so they exist before onCreate
	 * runs. refreshRunnable runs on the thread that returnToMain starts.
	 */
	DatePickerDialog.OnDateSetListener dateSetListener = new AdminEditDateSetListener(this);
	
	Runnable refreshRunnable = new AdminEditRefreshRunnable(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies to the inflated layout.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		
		ExitApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.personaledit);
		
		// 固定方向，不随传感器旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		// 导航栏
		ResourceUtils.setupActionBar(this, true, "编辑联系人", R.drawable.icon_pre);
		
		// 数据库Helper
		dbHelper = ContactDbHelper.getInstance(UserEditByAdminActivity.this, "chahaoyou");
		
		// 当前用户id
		currentUserId = dbHelper.getCurrentUserId();
		
		// 界面元素的初始化
		editForm = new PersonalEditForm(
				UserEditByAdminActivity.this, 
				(EditText) findViewById(R.id.personaledit_nameView), 
				(RadioGroup) findViewById(R.id.personaledit_genderView),
				(RadioButton) findViewById(R.id.personaledit_gender_mBtn),
				(RadioButton) findViewById(R.id.personaledit_gender_fBtn),
				(EditText) findViewById(R.id.personaledit_innerpositionView), 
				(EditText) findViewById(R.id.personaledit_signView),
				
				(EditText) findViewById(R.id.personaledit_phone1View), 
				(EditText) findViewById(R.id.personaledit_phone2View),
				(EditText) findViewById(R.id.personaledit_phone3View), 
				(EditText) findViewById(R.id.personaledit_phone4View), 
				(EditText) findViewById(R.id.personaledit_emailView), 
				(EditText) findViewById(R.id.personaledit_qqView), 
				(EditText) findViewById(R.id.personaledit_weixinView),
				(EditText) findViewById(R.id.personaledit_weiboView), 
				(EditText) findViewById(R.id.personaledit_companyView), 
				(EditText) findViewById(R.id.personaledit_departView), 
				(EditText) findViewById(R.id.personaledit_positionView), 
				(EditText) findViewById(R.id.personaledit_addressView), 
				(EditText) findViewById(R.id.personaledit_schoolView), 
				(EditText) findViewById(R.id.personaledit_majorView),
				
				(EditText) findViewById(R.id.personaledit_gradeView),
				(EditText) findViewById(R.id.personaledit_classesView),
				(EditText) findViewById(R.id.personaledit_studentidView),
				
				(CornerListView) findViewById(R.id.personaledit_otherListView),
				(EditText) findViewById(R.id.personaledit_homeView), 
				(EditText) findViewById(R.id.personaledit_remarkView), 
				(ImageView) findViewById(R.id.personaledit_nameClear), 
				(ImageView) findViewById(R.id.personaledit_innerpositionClear), 
				(ImageView) findViewById(R.id.personaledit_signClear), 
				(ImageView) findViewById(R.id.personaledit_phone1Clear), 
				(ImageView) findViewById(R.id.personaledit_phone2Clear), 
				(ImageView) findViewById(R.id.personaledit_phone3Clear),
				(ImageView) findViewById(R.id.personaledit_phone4Clear), 
				(ImageView) findViewById(R.id.personaledit_emailClear), 
				(ImageView) findViewById(R.id.personaledit_qqClear), 
				(ImageView) findViewById(R.id.personaledit_weixinClear), 
				(ImageView) findViewById(R.id.personaledit_weiboClear), 
				(ImageView) findViewById(R.id.personaledit_companyClear), 
				(ImageView) findViewById(R.id.personaledit_departClear), 
				(ImageView) findViewById(R.id.personaledit_positionClear), 
				(ImageView) findViewById(R.id.personaledit_addressClear), 
				(ImageView) findViewById(R.id.personaledit_schoolClear), 
				(ImageView) findViewById(R.id.personaledit_majorClear), 
				
				(ImageView) findViewById(R.id.personaledit_gradeClear),
				(ImageView) findViewById(R.id.personaledit_classesClear),
				(ImageView) findViewById(R.id.personaledit_studentidClear),
				
				(ImageView) findViewById(R.id.personaledit_clearbirthday),
				(ImageView) findViewById(R.id.personaledit_homeClear), 
				(ImageView) findViewById(R.id.personaledit_remarkClear)
		);
		
		// 第一步：得到intent
		intent = getIntent();
		
		// 第二步：得到传入的值
		selectedGroupId = intent.getIntExtra("selectedGid", 0);
		// A missing ufid defaults to 0 and is passed to the form as the contact to edit.
		userFriendId = intent.getIntExtra("ufid", 0);
		
		// 第三步：设置数据
		if(ApplyJoinMsgAdapter.pendingJoin) {
			messageId = intent.getIntExtra("mid", -1);
		}
		editForm.setSelectedGroupId(selectedGroupId);
		editForm.setUserFriendId(userFriendId);
		// loadData runs only after both ids are set on the form, and before fillData puts the
		// loaded values into the views. The birthday listener is attached in between.
		editForm.loadData();
		
		// 第四步：元素点击事件
		editForm.setBirthdayClickListener(new BirthdayClickListener(this));
		
		// 第五段：数据填充
		editForm.fillData();
		
		// 处理加入申请时的剪切板提示
		if(ApplyJoinMsgAdapter.pendingJoin) {			
			ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			Toast.makeText(UserEditByAdminActivity.this, "号码已经自动复制到剪切板", 2000).show();
			// 读取剪切板
			clipboardManager.getText();
		}
	}
	
	/**
	 * 返回主页面
	 */
	private void returnToMain() {
		// 启动刷新线程
		new Thread(refreshRunnable).start();
		
		// 返回主页面						
		Bundle bundle = new Bundle();
		// The current group id goes to MainActivity as selectedGID, while the refresh thread
		// started above runs alongside.
		bundle.putInt("selectedGID", editForm.getSelectedGroupId());
		ActivityUtils.startActivity(UserEditByAdminActivity.this, MainActivity.class, bundle, R.anim.pushin_fromleft, R.anim.pushout_toright);
		// Progress is computed on this thread, from a tracker built with the edited contact and
		// group, after MainActivity has been started. This activity is not finished here.
		SettingsFragment.progress = new GroupMembershipTracker(dbHelper, editForm.getUserFriendId(), editForm.getSelectedGroupId()).getProgress();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super.onBackPressed so the slide pair replaces the default exit animation.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			// Zero in year, month or day means unset, so each one is initialized before the dialog
			// is built. The last check runs both the month and day inits again if both still read
			// zero.
			if(editForm.getYear() == 0) {
				editForm.initYear();
			}
			if(editForm.getMonth() == 0) {
				editForm.initMonth();
			}
			if(editForm.getDay() == 0) {
				editForm.initDay();
			}
			if(editForm.getMonth() == 0 && editForm.getDay() == 0) {
				editForm.initMonth();
				editForm.initDay();
			}
			
			// DatePickerDialog months run from 0 to 11, hence getMonth() - 1; a stored month of 3
			// opens on March.
			dialog = new DatePickerDialog(UserEditByAdminActivity.this, dateSetListener, 
					editForm.getYear(), editForm.getMonth() - 1, editForm.getDay());
			break;
		}

		return dialog;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.edit_user_byadmin, menu);
	    
	    // 显示完成按钮
	    menu.findItem(R.id.edit_user_byadmin).setVisible(true);
	    
	    return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * The province/city picker returns here with pid, cid, province and city extras, and missing
	 * ints become 0. pickerMode decides whether they fill the main province and city
	 * (MODE_PROVINCE) or the other ones (MODE_CITY). Any other value, including the initial 0,
	 * sets nothing, but refreshViews still runs.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 得到province city
		if(pickerMode == this.MODE_PROVINCE) {
			// 把省和城市输入框赋值
			editForm.setProvinceId(intent.getIntExtra("pid", 0));
			editForm.setCityId(intent.getIntExtra("cid", 0));
			editForm.setProvinceName(intent.getStringExtra("province"));
			editForm.setCityName(intent.getStringExtra("city"));
		
		} else if(pickerMode == this.MODE_CITY) {
			// 把省和城市输入框赋值
			editForm.setOtherProvinceId(intent.getIntExtra("pid", 0));
			editForm.setOtherCityId(intent.getIntExtra("cid", 0));
			editForm.setOtherProvinceName(intent.getStringExtra("province"));
			editForm.setOtherCityName(intent.getStringExtra("city"));
		}
		
		editForm.refreshViews();
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:	           
	        	// 置空加入群组消息
            	ApplyJoinMsgAdapter.pendingJoin = false;
	        	
	        	// 返回主页面						
            	Bundle bundle = new Bundle();
	    		bundle.putInt("selectedGID", editForm.getSelectedGroupId());
	    		// Home leaves without saving. It clears the pending join flag, starts MainActivity
	    		// with the slide animations, and stores a GroupMembershipTracker for the edited
	    		// contact and group in SettingsFragment.groupData.
	    		ActivityUtils.startActivity(UserEditByAdminActivity.this, MainActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
	    		SettingsFragment.groupData = new GroupMembershipTracker(dbHelper, editForm.getUserFriendId(), editForm.getSelectedGroupId());	    		
	    		
	    		break;
	        // Saving first copies the views into the form, so isNameEmpty and isChanged see the
	        // current input.
	        case R.id.edit_user_byadmin:
        		// 收集表单输入
            	editForm.collectInput();
            	            	
            	// 判断姓名不为空
    			if(editForm.isNameEmpty()) {
    				// An empty name stops the save: the activity stays open and nothing is sent.
    				Toast.makeText(UserEditByAdminActivity.this, "请填写姓名", Toast.LENGTH_LONG).show();
    				
    			} else {
    				// 第一步：有改动时记下hasChanged
    				if(editForm.isChanged()) {
    					// hasChanged is set only here and never cleared. After one save with
    					// changes, every later save from this activity takes the submit path, even
    					// with no new edits.
    					hasChanged = true;
    				}
    				
    				// 第二步：判断该用户有没有更改
    				if(hasChanged) {
    					// Confirming needs both the pending flag and a message id above 0. The
    					// flag is cleared first, so a second save does not confirm again.
    					if(ApplyJoinMsgAdapter.pendingJoin && messageId > 0) {
    						
    						// 置为false
    						ApplyJoinMsgAdapter.pendingJoin = false;
    						
    						// 第一步：后台确认加入申请
    						new Thread(new ApplyJoinConfirmRunnable(this)).start();
    						
    						// 第二步：设置本地的消息“已读”
    						dbHelper.updateMessageValue(currentUserId, messageId, selectedGroupId, "recent_signup", "1");
    						dbHelper.updateMessageValue(currentUserId, messageId, selectedGroupId, "ps", "1");
    						dbHelper.updateMessageValue(currentUserId, messageId, selectedGroupId, "flag_read", "1");
    						// Notifies the message list's shared adapter once all three flags have
    						// been written.
    						ApplyJoinMsgListAct.adapter.notifyDataSetChanged();
    					}
    					
    					// The toast shows before submitRunnable starts, so it does not reflect the
    					// server's result.
    					Toast.makeText(UserEditByAdminActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
    				    
    					// 启动表单提交线程
    					new Thread(editForm.submitRunnable).start();
    					
    					// 返回主页面
    					this.returnToMain();
    					
    				} else {
    					// 本地更新
    					editForm.updateLocal(selectedGroupId);
    					// Without changes, no submit thread is started; only updateLocal runs
    					// before returning.
    					Toast.makeText(UserEditByAdminActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
    					
    					// 返回主页面
    					this.returnToMain();
    				}
    			}
	            break;
	        default:
	        	break;
	    }
	    // super is called for every item, after its case has been handled.
	    return super.onOptionsItemSelected(item);
	}

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();      
        com.umeng.analytics.MobclickAgent.onResume(this);
    }
}

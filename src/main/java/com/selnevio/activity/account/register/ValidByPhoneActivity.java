/*
 * Runs the phone code step of registration or password recovery, chosen by the intent's type
 * extra. Confirm and resend taps start verifyTask and resendTask on new threads. checkCode copies
 * the typed text into code and validates it, and submitCode sends it as a GET URL or a JSON POST
 * depending on AppConfig.usePostApi, then stores the reply through saveUserData. Results reach the
 * UI as Message.what codes on handler, and goToMain or goToResetPassword leave the screen.
 */
package com.selnevio.activity.account.register;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.account.managepw.FindPwActivity;
import com.selnevio.activity.account.managepw.FindPwResetActivity;
import com.selnevio.activity.contacts.list.MainActivity;
import com.selnevio.lib.config.AppConfig;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ActivityUtils;
import com.selnevio.lib.utils.utils.ApiPostClient;
import com.selnevio.lib.utils.utils.HttpRequestUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ValidByPhoneActivity extends SherlockActivity {
	//时时验证码相关
	EditText codeInput = null;//验证码输入框
	ImageView clearButton = null;//验证码输入框清空按钮
	String code = null;//用户输入的验证码
	TextView resendText = null;//重发语音验证
	TextView confirmText = null;//提交验证码
	TextView voiceHintText = null;//如果语音验证码
	/**
	 * Set only in submitCode, when a registration submit gets the temp_token error reply; nothing
	 * resets it.
	 */
	boolean verified = false;
	private final String loginLabel = "转到登录";
	
	//重发时间计时器
	ResendCountDownTimer resendTimer = null;//重发计时器
	/**
	 * This field starts as true, so each new instance starts the timer once in onCreate, including
	 * after the activity is recreated.
	 */
	private boolean needsTimer = true;//默认需要启动
	
	//用户注册相关数据
	ContactDbHelper userStore = null;
	int userId = -1;
	/**
	 * Filled only by saveUserData on the recovery path and read by goToResetPassword; it is null
	 * otherwise.
	 */
	String tempToken = null;
	String username = null;
	String password = null;
	
	//重发验证码
	int resendCount = 0;//最多允许重发2次
	
	//界面传递参数
	int verifyType = 0;
	
	ProgressDialog progressDialog = null;
	/**
	 * Written on the background thread in submitCode before a message is sent, so the handler can
	 * read it when it shows the error.
	 */
	String errorMessage = null;
	LinearLayout errorLayout = null;
	TextView errorText = null;
	
	//定义消息类型
	public static final int registerType = 0x10001;//注册
	public static final int findPwType = 0x10002;//找回密码
	private final int reservedType = 0x10003;//预留
	/**
	 * checkCode and submitCode send these codes to handler as Message.what.
	 */
	static final int emptyCodeMsg = 0x10004;//请输入验证码
	static final int invalidCodeLengthMsg = 0x10005;//验证码不是4位
	static final int serverErrorMsg = 0x10006;//处理错误
	static final int networkErrorMsg = 0x10007;//网络错误
	static final int tokenErrorMsg = 0x10008;//token错误
	static final int tokenExpiredMsg = 0x00001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.validbyphone);		
		
		// BEGIN: 初始手工处理ActionBar
		ResourceUtils.setupActionBar(this, true, "输入验证码", R.drawable.icon_pre);
		// END
		
		//获取传递参数
		final Intent intent = getIntent();
		// Without a type extra, verifyType is 0, which matches neither registerType nor
		// findPwType: submitCode then takes the recovery branch, and the up icon only finishes.
		this.verifyType = intent.getIntExtra("type", 0);
		//验证码验证成功后，1）找回密码，2）通过手机直接注册
		this.userId = intent.getIntExtra("uid", -1);
		// username and pw are handed to the login screen by ConfirmCodeListener after a verified
		// registration.
		this.username = intent.getStringExtra("username");
		this.password = intent.getStringExtra("pw");//如果是注册验证码，需要传递用户名和密码
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		//操作用户数据库
		userStore = ContactDbHelper.getInstance(this, "chahaoyou");
		
		codeInput = (EditText)findViewById(R.id.validbyphone_checkcode_text);
		codeInput.addTextChangedListener(new CheckCodeWatcher(ValidByPhoneActivity.this));
		//清空按钮
		clearButton = (ImageView)findViewById(R.id.validbyphone_checkcode_clear);
		clearButton.setOnClickListener(new ClearCodeListener(ValidByPhoneActivity.this));
		
		errorLayout = (LinearLayout)findViewById(R.id.validbyphone_error);
		errorText = (TextView)findViewById(R.id.validbyphone_errorinfo);
		
		resendText = (TextView)findViewById(R.id.validbyphone_resend);
		resendText.setOnClickListener(new ResendClickListener(ValidByPhoneActivity.this));
		
		//验证按钮
		confirmText = (TextView)findViewById(R.id.validbyphone_confirm);
		voiceHintText = (TextView)findViewById(R.id.validbyphone_hnit);
		confirmText.setOnClickListener(new ConfirmCodeListener(ValidByPhoneActivity.this));	
		
		//启动计数器
		if (needsTimer) {
			//先屏蔽到60s
			startResendTimer();
			needsTimer = false;
		}
	}	
	
	/**
	 * Created while the activity is constructed on the main thread, so messages sent from the
	 * background threads are handled on the main thread.
	 */
	Handler handler = new ValidByPhoneHandler(ValidByPhoneActivity.this);

	Runnable verifyTask = new ValidByPhoneRunnable(ValidByPhoneActivity.this);
	
	/**
	 * Waits for a network reply, so it belongs on a background thread, and code must already hold
	 * the typed text that checkCode stores. Returns true only when the reply has no error key and
	 * saveUserData succeeds.
	 */
	final boolean submitCode() {
		List<BasicNameValuePair> params = null;		
		String url = "";
    	// url is always built but only requested when AppConfig.usePostApi is false. params is only
    	// read when it is true.
    	if (verifyType == registerType) {
    		// The registration request also sends the stored temp_token, platform, version and
    		// client id, and the code is URL-encoded.
    		url = "https://www.app-service.example/apiV2/onUserValidRetrivePwByPhone.php?uid=" 
	        		+ userId + "&temp_token=" + userStore.getUserValue(userId, "temp_token")
	        		+ "&phone_valid_code=" + URLEncoder.encode(code)
					+ "&eid=" + AppConfig.eid + "&platform=" + AppConfig.platform 
					+ "&version=0302000" + "&cid=" + userStore.getSetting(AppConfig.cidKey);
    		
			params = new ArrayList<BasicNameValuePair>();
			JSONObject jsonObj = new JSONObject();
			if (AppConfig.usePostApi) {
				try {
					// The action value selects the server operation and differs from the one in
					// the recovery branch; it is sent as it stands.
					jsonObj.put("action", "U6f6iRF8L54t6cH0");//使用手机验证码进行注册
					jsonObj.put("eid", "" + AppConfig.eid);
					jsonObj.put("uid", "" + userId);
					jsonObj.put("temp_token", userStore.getUserValue(userId, "temp_token"));						
					jsonObj.put("cid", userStore.getSetting(AppConfig.cidKey));
					jsonObj.put("platform", "" + AppConfig.platform);
					jsonObj.put("version", "0302000");
					jsonObj.put("phone_valid_code", code);
					params.add(new BasicNameValuePair("data", jsonObj.toString()));
				} catch (JSONException e) {
					// On a JSON error only the stack trace is printed; the data pair is added
					// last, so params stays empty and the POST goes out without data.
					e.printStackTrace();
				}
	    	}
    	} else {
    		// The recovery request sends only uid, code and eid, with no temp_token, client id,
    		// platform or version.
    		url = "https://www.app-service.example/apiV2/onUserValidRetrivePwByPhone.php?uid=" 
	        		+ userId + "&phone_valid_code=" + URLEncoder.encode(code) 
					+ "&eid=" + AppConfig.eid;
    		
    		// params stays null unless AppConfig.usePostApi is set. Only the POST branch reads it.
    		if (AppConfig.usePostApi) {
				params = new ArrayList<BasicNameValuePair>();
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("action", "1uLQ8xtPCpdUGzrf");//使用手机验证码找回密码
					jsonObj.put("eid", "" + AppConfig.eid);
					jsonObj.put("uid", "" + userId);
					jsonObj.put("phone_valid_code", code);
					params.add(new BasicNameValuePair("data", jsonObj.toString()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
	    	}
    	}
		
    	try {
    		JSONObject results = null;
    		if (AppConfig.usePostApi) {
    			// Both clients return a JSONObject; any exception from them or from reading the
    			// reply lands in the catch below.
    			results = ApiPostClient.post("https://www.app-service.example/apiV2/api.php", params, this);
    		} else {
    			results = HttpRequestUtils.getJson(this, url);
    		}
			// Any reply with an error key returns false. For example, on registration the text
			// temp_token错误 sets verified and sends tokenExpiredMsg, on recovery the same text
			// sends tokenErrorMsg, and any other text or empty text sends serverErrorMsg.
			if (results.has("error")) {
				errorMessage = results.getString("error");
				if (!StringUtils.isEmpty(errorMessage)) {
					if (errorMessage.equals("temp_token错误")) {
						if (verifyType == registerType) {
							verified = true;
							handler.sendEmptyMessage(tokenExpiredMsg);
						} else {
							handler.sendEmptyMessage(tokenErrorMsg);
						}
					} else {
						handler.sendEmptyMessage(serverErrorMsg);
					}
				} else {
					handler.sendEmptyMessage(serverErrorMsg);
				}
				return false;
			} else {
				return saveUserData(results);
			}
		} catch (Exception e) {
			// A failed request or an unparsable reply is reported as a network error on both paths;
			// the code stays unverified, so the next confirm tap submits it again.
			handler.sendEmptyMessage(networkErrorMsg);
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 从拿到服务器数据保存到本地
	 * @param json 服务器返回的用户数据
	 */
	private boolean saveUserData(JSONObject json) {
		// On registration the reply must hold user.uid and group.update_time, or a JSONException
		// makes this method return false; saveUser runs first, so a reply without group still
		// reaches saveUser.
		try {
			if (verifyType == registerType) {
				userStore.saveUser(json);
				JSONObject groups = json.getJSONObject("group");
				//群资料
				int userId = json.getJSONObject("user").getInt("uid");
				// The userId used here is a local that shadows the field and holds the server's
				// uid, not the one from the intent.
				userStore.setContactUpdateTime(userId, groups.getString("update_time"));
				
				//抛入groupadmin_list
				if (groups.has("groupadmin_list")) { 
					// groupadmin_list is optional; when present it is stored as text under
					// info_admin and passed to saveAdmins.
					JSONArray adminlist = groups.getJSONArray("groupadmin_list");
					userStore.putUserField(userId, "info_admin", adminlist.toString());
					//更新admin列表
					userStore.saveAdmins(userId, adminlist);
				}
			} else {
				// Recovery keeps the temp_token in tempToken for goToResetPassword and also stores
				// it under the intent's userId.
				tempToken = json.getString("temp_token");
				userStore.putUserField(userId, "temp_token", json.getString("temp_token"));//保存到数据库
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	final void startResendTimer() {
		// Each call builds a new timer, whose constructor disables the resend text at once, and
		// replaces the reference held in resendTimer.
		resendTimer = new ResendCountDownTimer(ValidByPhoneActivity.this);			
		resendTimer.start();
	}

	/** 校验输入的验证码：不能为空且必须为4位 */
	static boolean checkCode(ValidByPhoneActivity activity) {
		// Reads the field on the calling thread and stores the text in code for submitCode; only
		// the length is checked. For example, empty text sends emptyCodeMsg, 123 sends
		// invalidCodeLengthMsg, and 1234 returns true with no message.
		boolean valid = false;
		activity.code = activity.codeInput.getText().toString();
		if (activity.code != null && activity.code.length() != 0) {
			if (activity.code.length() != 4) {
				activity.handler.sendEmptyMessage(activity.invalidCodeLengthMsg);
			} else {
				valid = true;
			}
		} else {
			activity.handler.sendEmptyMessage(activity.emptyCodeMsg);
		}
		return valid;
	}

	static void goToMain(ValidByPhoneActivity activity) {
		activity.startActivity(new Intent(activity, MainActivity.class));
		activity.finish();
	}

	/** 带着临时token进入重置密码界面 */
	static void goToResetPassword(ValidByPhoneActivity activity) {
		// tempToken is null unless saveUserData ran on the recovery path.
		Bundle bundle = new Bundle();
		bundle.putInt("uid", activity.userId);
		bundle.putString("temp_token", activity.tempToken);
		ActivityUtils.startActivity(activity, FindPwResetActivity.class, bundle, -1, -1);
		activity.finish();
	}
	
	Runnable resendTask = new ValidByPhoneResendRunnable(ValidByPhoneActivity.this);
	
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
	
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent home = new Intent(Intent.ACTION_MAIN);				
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);
		}
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	        case android.R.id.home: {//点击了应用程序左上角的小图标
	        	// Up returns by type: registration goes to RegisterActivity, and recovery goes to
	        	// FindPwActivity with findpw_type 16897, the value FindPwChoiceListener sends for
	        	// the phone choice. Any other type only finishes.
	        	if (verifyType == registerType) {//注册
	        		ActivityUtils.startActivity(ValidByPhoneActivity.this, 
		        			RegisterActivity.class, null, R.anim.pushin_fromleft, R.anim.pushout_toright);
	        	} else if (verifyType == findPwType){//找回密码
	        		//注意返回搜集信息页
	        		Bundle bundle = new Bundle();
	        		bundle.putInt("findpw_type", 16897);
	        		ActivityUtils.startActivity(ValidByPhoneActivity.this, 
		        			FindPwActivity.class, bundle, R.anim.pushin_fromleft, R.anim.pushout_toright);
	        	}
	            finish();
	            break;
	        }
	    }
		return super.onOptionsItemSelected(item);
	}
}

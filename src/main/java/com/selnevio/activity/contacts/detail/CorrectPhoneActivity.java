/*
 * Screen where a user reports a corrected phone number for one contact, with an optional remark,
 * and sends it to the server. onCreate reads the contact details from the launching Intent and
 * wires up two listeners: ShowPopupClickListener on the remark row and CorrectPhoneSubmitListener
 * on the submit button. The submit listener validates the input and starts CorrectPhoneSubmitTask
 * on a new thread. The task reports back through CorrectPhoneHandler, created with this activity
 * as a field initializer, which shows the result. The helper classes read and write this
 * activity's package-private fields (content, key, ufid, popupEdit, messageView, progressDialog)
 * instead of passing values around.
 */
package com.selnevio.activity.contacts.detail;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class CorrectPhoneActivity extends SherlockActivity {

	/**
	 * Shown in the hint text asking for this contact's correct number.
	 */
	private String contactName;
	private String groupName;
	private String loginName;
	ContactDbHelper dbHelper;
	LayoutInflater inflater;
	/**
	 * Latest text of contentEdit; the submit listener writes it on the UI thread and the submit
	 * task's background thread reads it.
	 */
	String content;
	/**
	 * Number currently stored for the contact; the submit listener calls equals on it, so the
	 * Intent must supply it.
	 */
	String contactPhone;
	/**
	 * Same values as the literal codes CorrectPhoneHandler switches on: 1 is an input or submit
	 * error with the reason in msg.obj, 2 is success, 3 is a failure worth retrying.
	 */
	private final int MSG_ERROR = 1;
	private final int MSG_SUCCESS = 2;
	private final int MSG_RETRY = 3;

	// Handler
	Handler handler = new CorrectPhoneHandler(this);

	/**
	 * One shared Runnable; each valid submit wraps it in a new Thread, and it reads the activity's
	 * fields when it runs, not when it is constructed.
	 */
	Runnable submitTask = new CorrectPhoneSubmitTask(this);


	// 返回键事件
	@Override
	public void onBackPressed() {
		// The reverse slide animation is applied to the finish that super.onBackPressed performs.
		super.onBackPressed();
		overridePendingTransition(R.anim.pushin_fromleft,
				R.anim.pushout_toright);
	}

	/**
	 * The theme is set before super.onCreate and setContentView so the layout inflates with it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置主题
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.correctphone);
		// ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources()
				.getDrawable(R.drawable.bg_actionbar));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar
				.setTitle(Html
						.fromHtml("<font color='#ffffff'>"
								+ "号码纠错" + "</font>"));
		// When ResourceUtils.setHomeIcon returns false, the icon is set through the
		// ActionBarSherlock call instead.
		if (!ResourceUtils.setHomeIcon(
				CorrectPhoneActivity.this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
		// 屏幕方向不随传感器改变
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		// 获取数据库
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		// initialize LayoutInflater
		inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		Intent intent = this.getIntent();
		contactName = intent.getStringExtra("contactName");
		key = intent.getStringExtra("key");
		// Defaults to -1 when absent; the submit task sends ufid only when it is greater than 0.
		ufid = intent.getIntExtra("ufid", -1);
		contactPhone = intent.getStringExtra("contactPhone");
		loginName = intent.getStringExtra("loginName");
		groupName = intent.getStringExtra("gName");

		// messageView holds the remark set through the popup; the submit task sends its text only
		// while it is shown.
		messageView = (TextView) findViewById(R.id.correctphone_msg_content);
		hintView = (TextView) findViewById(R.id.correctphone_hint);
		hintView.setText("请您反馈 " + contactName + " 正确的号码");

		contentEdit = (EditText) findViewById(R.id.correctphone_content);
		contentEdit.setInputType(InputType.TYPE_CLASS_PHONE);

		msgLayout = (LinearLayout) findViewById(R.id.correctphone_msg);
		// Tapping the remark row opens the bottom popup for typing a remark.
		msgLayout.setOnClickListener(new ShowPopupClickListener(this));

		submitView = (TextView) findViewById(R.id.correctphone_submit);
		submitView.setOnClickListener(new CorrectPhoneSubmitListener(this));
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// 隐藏键盘
	public final void hideKeyboard() {
		// popupEdit is assigned only when the remark popup opens, so hideKeyboard and showKeyboard
		// work only after ShowPopupClickListener has run.
		inputMethodManager.hideSoftInputFromWindow(popupEdit.getWindowToken(),
				0);
	}

	// 显示键盘
	public final void showKeyboard() {
		// The popup EditText is made focusable and given focus first, because showSoftInput acts
		// on the focused view.
		popupEdit.setFocusable(true);
		popupEdit.setFocusableInTouchMode(true);
		popupEdit.requestFocus();
		inputMethodManager.showSoftInput(popupEdit, 0);
	}

	EditText contentEdit;
	EditText popupEdit;
	ImageView popupSend;
	ProgressDialog progressDialog;
	private TextView submitView;
	private TextView hintView;
	TextView messageView;
	/**
	 * ufid and key come from the Intent and go out with every correction request.
	 */
	int ufid;
	String key;
	private LinearLayout msgLayout;
	InputMethodManager inputMethodManager;

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent session tracking is paired: onPause here, onResume below.
		MobclickAgent.onPause(CorrectPhoneActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(CorrectPhoneActivity.this);
	}
}

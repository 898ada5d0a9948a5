/*
 * Screen for binding a new phone number: the user types a number, asks for a verification code,
 * then submits the code. onCreate wires the two fields, their clear buttons and text watchers, and
 * onClick dispatches on the view id. The network work runs in RequestCodeTask and
 * ValidateCodeTask, which receive this activity. requestedPhone and previousPhone keep the numbers
 * of the last two code requests for those helpers.
 */
package com.selnevio.activity.personal.edit;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

/**
 * 绑定新手机：获取验证码（同一号码再次获取时改为语音），输入验证码后绑定
 */
public class BindPhoneActivity extends SherlockActivity implements View.OnClickListener {
	EditText phoneEdit = null;
	EditText codeEdit = null;
	View phoneClearView = null;
	View codeClearView = null;
	TextView resendButton = null;
	ResendCountDownTimer countDownTimer = null;
	String requestedPhone = null;//本次获取验证码的号码
	String previousPhone = null;//上次获取验证码的号码
	ContactDbHelper dbHelper = null;
	int uid = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.bindphone);
		ResourceUtils.setupActionBar(this, true, "绑定新手机", R.drawable.icon_pre);
		dbHelper = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = dbHelper.getCurrentUserId();
		phoneEdit = (EditText) findViewById(R.id.bindphone_phone);
		codeEdit = (EditText) findViewById(R.id.bindphone_code);
		phoneClearView = findViewById(R.id.bindphone_phone_clear);
		codeClearView = findViewById(R.id.bindphone_code_clear);
		resendButton = (TextView) findViewById(R.id.bindphone_getcode);
		phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
		codeEdit.addTextChangedListener(new CodeTextWatcher(this));
		phoneClearView.setOnClickListener(this);
		codeClearView.setOnClickListener(this);
		resendButton.setOnClickListener(this);
		findViewById(R.id.bindphone_confirm).setOnClickListener(this);
	}

	/** 获取验证码失败：恢复获取按钮 */
	void restoreResendView() {
		resendButton.setText("获取验证码");
		resendButton.setClickable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bindphone_phone_clear:
			phoneEdit.setText("");
			break;
		case R.id.bindphone_code_clear:
			codeEdit.setText("");
			break;
		case R.id.bindphone_getcode:
			// Only the length is checked: any trimmed input of exactly 11 characters is sent,
			// while a 10-digit number is stopped with a toast.
			String phone = phoneEdit.getText().toString().trim();
			if (phone.length() != 11) {
				Toast.makeText(this, "请输入11位手机号", Toast.LENGTH_SHORT).show();
				break;
			}
			// The previous number is shifted before the new one is recorded, so after two requests
			// for the same number, previousPhone equals requestedPhone.
			previousPhone = requestedPhone;
			requestedPhone = phone;
			new RequestCodeTask(this).execute(new String[] { phone });
			break;
		case R.id.bindphone_confirm:
			String code = codeEdit.getText().toString().trim();
			// An empty code never reaches the server; any non-empty code is handed to
			// ValidateCodeTask.
			if (code.length() == 0) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				break;
			}
			new ValidateCodeTask(this).execute(new String[] { code });
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow closes the screen, just as the back key does.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

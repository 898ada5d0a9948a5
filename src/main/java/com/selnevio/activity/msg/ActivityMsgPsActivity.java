/*
 * Collects a sign-up note for one activity and submits it off the main thread. onCreate loads the
 * MessageInfo for the aid extra. onClick trims the input and sends message 1 to PsResultHandler
 * when the result is empty; otherwise it shows a progress dialog and starts PsSubmitRunnable on a
 * new thread.
 */
package com.selnevio.activity.msg;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.MessageInfo;
import com.selnevio.lib.utils.database.ContactDbHelper;

/**
 * 报名附言
 */
public class ActivityMsgPsActivity extends SherlockActivity implements View.OnClickListener {
	ContactDbHelper db;
	MessageInfo msgInfo;
	/**
	 * Holds the trimmed note from the last submit tap. It is set before the submitting thread
	 * starts.
	 */
	String psText;
	Handler handler = new PsResultHandler(this);
	ProgressDialog progressDialog;
	private EditText psEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_activity_ps);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(Html.fromHtml("<font color='#ffffff'>报名附言</font>"));
		db = ContactDbHelper.getInstance(this, "chahaoyou");
		// A missing aid extra gives 0, which is passed to MessageInfo as it stands.
		msgInfo = new MessageInfo(getIntent().getIntExtra("aid", 0), db);
		psEdit = (EditText) findViewById(R.id.msg_activity_ps_edit);
		findViewById(R.id.msg_activity_ps_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		psText = psEdit.getText().toString().trim();
		if (psText.length() == 0) {
			handler.sendEmptyMessage(1);
			return;
		}
		progressDialog = ProgressDialog.show(this, "请稍候", "正在提交附言...");
		new Thread(new PsSubmitRunnable(this)).start();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}

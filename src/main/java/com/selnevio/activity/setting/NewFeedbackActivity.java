/*
 * Feedback form: onCreate binds the name, company, position and phone fields and three remark
 * fields, and hands the submit button to FeedbackSubmitClickListener. The submit work lives in
 * submitRunnable, and its result comes back through handler, a FeedbackResultHandler. Both receive
 * this activity and read its package-visible fields. The back key and the home arrow both ask for
 * confirmation before leaving, and every finish slides the screen out to the right.
 */
package com.selnevio.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;

/** The feedback questionnaire: one's details and the answers, sent to the server. */
public class NewFeedbackActivity extends SherlockActivity {
	Context context = this;
	EditText nameEdit, companyEdit, positionEdit, phoneEdit, remarkEdit1, remarkEdit2, remarkEdit3;
	View remarkLayout1, remarkLayout2, remarkLayout3;
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	Runnable submitRunnable = new FeedbackSubmitRunnable(this);
	Handler handler = new FeedbackResultHandler(this);
	int uid;
	ContactDbHelper dataStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.newfeedback);
		ResourceUtils.setupActionBar(this, true, "反馈举报", R.drawable.icon_pre);
		dataStore = ContactDbHelper.getInstance(this, "chahaoyou");
		uid = dataStore.getCurrentUserId();
		nameEdit = (EditText) findViewById(R.id.newfeedback_name);
		companyEdit = (EditText) findViewById(R.id.newfeedback_company);
		positionEdit = (EditText) findViewById(R.id.newfeedback_position);
		phoneEdit = (EditText) findViewById(R.id.newfeedback_phone);
		remarkEdit1 = (EditText) findViewById(R.id.newfeedback_remark1);
		remarkEdit2 = (EditText) findViewById(R.id.newfeedback_remark2);
		remarkEdit3 = (EditText) findViewById(R.id.newfeedback_remark3);
		remarkLayout1 = findViewById(R.id.newfeedback_remark_layout1);
		remarkLayout2 = findViewById(R.id.newfeedback_remark_layout2);
		remarkLayout3 = findViewById(R.id.newfeedback_remark_layout3);
		findViewById(R.id.newfeedback_submit).setOnClickListener(new FeedbackSubmitClickListener(this));
	}

	/** Leaving asks first, so that what was typed is not lost by a slip. */
	@Override
	public void onBackPressed() {
		// Only the positive button leads to DismissAndFinishListener; Cancel has no listener, so
		// it just closes the dialog and keeps what was typed.
		alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("确定放弃本次反馈吗？")
				.setPositiveButton("确定", new DismissAndFinishListener(this)).setNegativeButton("取消", null).create();
		alertDialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Home reuses onBackPressed, so the arrow also asks before leaving.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		// The slide-out animation is applied here so that it runs however the screen closes,
		// including from the dialog's listener.
		super.finish();
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
}

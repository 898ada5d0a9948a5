/*
 * Collects an e-mail address for the organization invitation, prefilled with the current user's
 * stored address from the "chahaoyou" ContactDbHelper. Focus, text change, clear and submit events
 * are handled by separate listener classes that hold this activity. checkEmail reports problems by
 * posting codes to the handler instead of returning messages. handler and submitRunnable are built
 * from this activity as field initialisers.
 */
package com.selnevio.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.utils.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

@SuppressLint("HandlerLeak")
public class CreateGroupSendEmailActivity extends SherlockActivity {
	
	private TextView hintView;
	EditText emailEdit;
	ImageView clearEmailButton;
	String email;
	LinearLayout errorLayout;
	TextView errorView;
	
	String submitError;
	
	private TextView submitButton;
	
	ProgressDialog progressDialog;
	
	ContactDbHelper dataStore;
	int userId;  // User id.
	
	private final String hintMessage = "系统将发送一封邀请邮件到以下邮箱，您也可以更改接收邮箱。";
	
	/**
	 * These codes, 0x101 through 0x105, are the message types sent to the handler; checkEmail
	 * posts the first two.
	 */
	static final int msgEmailEmpty = 0x101;
	static final int msgEmailInvalid = 0x102;
	
	static final int msgNetworkError = 0x103;
	static final int msgSendFailed = 0x104;
	static final int msgSendSuccess = 0x105;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.creategroup_sendemail);
		
		// Set screen orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        
        ResourceUtils.setupActionBar(this, true, "获取邀请邮件", R.drawable.icon_pre);
        
        hintView = (TextView) findViewById(R.id.creategroup_sendemail_hint);
        hintView.setText(hintMessage);
        
        emailEdit = (EditText) findViewById(R.id.creategroup_email);
        clearEmailButton = (ImageView) findViewById(R.id.creategroup_email_clear);
        errorLayout = (LinearLayout) findViewById(R.id.creategroup_error);
        errorView = (TextView) findViewById(R.id.creategroup_errorinfo);
        
        dataStore = ContactDbHelper.getInstance(this, "chahaoyou");
        userId = dataStore.getCurrentUserId();
        
        // The address is read from the database for the current user id found just above.
        email = dataStore.getUserEmail(userId);
        // A null stored address leaves the field empty for the user to type.
        if (email != null)
        	emailEdit.setText(email);
        
        // Email component listeners.
        emailEdit.setOnFocusChangeListener(new EmailFocusChangeListener(this));        
 
        emailEdit.addTextChangedListener(new EmailTextWatcher(this));
        
        // Email text clear button listener.
        clearEmailButton.setOnClickListener(new ClearEmailClickListener(this));
        
        submitButton = (TextView) findViewById(R.id.creategroup_submit);
        submitButton.setOnClickListener(new SubmitClickListener(this));
	}
	
	// Validates the address; reports an empty or malformed one through the handler.
	static boolean checkEmail(CreateGroupSendEmailActivity activity, String address) {
		// Returns true only for a non-empty address that matches the pattern; on each failure it
		// also posts the matching code to the handler.
		boolean valid = false;
		if (StringUtils.isEmpty(address)) {
			activity.handler.sendEmptyMessage(msgEmailEmpty);
		}
		else if (!address.matches("[\\w\\.\\-]+@([\\w\\-]+\\.)+[\\w\\-]+")) {
			activity.handler.sendEmptyMessage(msgEmailInvalid);
		}
		else {
			valid = true;
		}
		return valid;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
           case android.R.id.home: this.onBackPressed();
       }   
       return super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Field initialisers run when the activity is constructed, before onCreate, so the listeners
	 * set up there can rely on handler and submitRunnable already existing.
	 */
	Handler handler = new EmailSubmitHandler(this);
	
	Runnable submitRunnable = new EmailSubmitRunnable(this);
}

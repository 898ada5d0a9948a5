/*
 * Lists the comments of one message, read from the local account database, and provides the input
 * box for writing new ones. onCreate takes "mid" and "gid" from the intent and queries the current
 * user's stored comments for that message. It keeps only rows of type "2" and hands them to a
 * CommentAdapter on the ListView. Sending and item clicks go to listeners built with this
 * activity, and hideKeyboard and showKeyboard drive the soft keyboard.
 */
package com.selnevio.activity.msg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.model.MsgComment;
import com.selnevio.lib.utils.adapter.CommentAdapter;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 活动评论界面
 * 		用ListView 显示评论列表
 */
@SuppressLint("HandlerLeak")
public class ActivityMsgDiscuss extends SherlockActivity {

	/* UI */
	ListView discussList;// 讨论列表
	EditText commentEdit;// 评论输入框
	private ImageView sendButton;

	/*MsgInfo*/
	String userId;//用户ID
	int msgId;
	int groupId;
	
	/**接口回调数据 load默认page=1*/
	int pageIndex = 1;
	
	/*Utils*/
	InputMethodManager inputMethodManager;
	
	/*加载数据时候用的数据类型*/
	ArrayList comments;
	MsgComment commentItem;
	MsgComment comment;
	
	CommentAdapter commentAdapter;
	
	/**
	 * Same helper and database name as the detail screen, so comments come from the same local
	 * store; both are set in onCreate.
	 */
	ContactDbHelper db;int accountId;
	
	/**
	 * Uses the edit box's window token, so it works only after onCreate has bound commentEdit and
	 * inputMethodManager.
	 */
	public final void hideKeyboard(){
		inputMethodManager.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
	}
	
	/**
	 * The box is made focusable and focused first, since the input method is shown only for a view
	 * that can take focus.
	 */
	public final void showKeyboard(){
		commentEdit.setFocusable(true);
		commentEdit.setFocusableInTouchMode(true);
		commentEdit.requestFocus();
		
		inputMethodManager.showSoftInput(commentEdit, 0);
	}
	
	/**
	 * Built with this activity when the instance is constructed, before onCreate runs.
	 */
	Handler handler = new DiscussHandler(this);
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home just finishes, returning to whatever screen opened this one, unlike the detail
		// screen, which starts its list again.
		switch(item.getItemId()){
		case android.R.id.home:
			finish();
			break;
		default:			
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.msg_activity_discuss);
		
		//actionBar
		ActionBar ab = getSupportActionBar();
		ab.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.bg_actionbar));
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(Html.fromHtml("<font color='#ffffff'>活动评论</font>"));
		if(!ResourceUtils.setHomeIcon(ActivityMsgDiscuss.this, R.drawable.icon_pre)){
			ab.setIcon(R.drawable.icon_pre);
		}
		
		Intent intent = getIntent();
		// Missing extras default to 0.
		msgId = intent.getIntExtra("mid", 0);
		groupId = intent.getIntExtra("gid", 0);
		db = ContactDbHelper.getInstance(this, "chahaoyou");
		accountId = db.getCurrentUserId();
		discussList = (ListView) findViewById(R.id.act_discuss_listview);
		commentEdit = (EditText) findViewById(R.id.discuss_edit);
		sendButton = (ImageView) findViewById(R.id.discuss_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		//work2
		inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		
		//work init Adapter
		comments = new ArrayList();
		// The cursor is read to the end, and each row becomes a new MsgComment. "2".equals keeps
		// only type-2 rows and also handles a null type.
		Cursor cursor = db.queryComments(accountId,msgId);
		while(cursor.moveToNext()){
			comment = new MsgComment();
			comment.setId(cursor.getInt(cursor.getColumnIndex("mcid")));
			comment.setFromUid(cursor.getString(cursor.getColumnIndex("from_uid")));
			comment.setToUid(cursor.getString(cursor.getColumnIndex("to_uid")));
			comment.setType(cursor.getString(cursor.getColumnIndex("type")));
			comment.setCreateTime(cursor.getString(cursor.getColumnIndex("create_time")));
			comment.setUpdateTime(cursor.getString(cursor.getColumnIndex("update_time")));
			comment.setName(cursor.getString(cursor.getColumnIndex("name")));
			comment.setToName(cursor.getString(cursor.getColumnIndex("to_name")));
			comment.setComment(cursor.getString(cursor.getColumnIndex("comment")));
			comment.setGroupBy(cursor.getString(cursor.getColumnIndex("groupby")));
			if("2".equals(comment.getType())){
				comments.add(comment);
			}
		}
		// The adapter gets the same list and helper, so it shows exactly the rows kept above.
		commentAdapter = new CommentAdapter(this,comments,db);
		discussList.setAdapter(commentAdapter);
		discussList.setOnItemClickListener(new ItemClickListener(this));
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
}

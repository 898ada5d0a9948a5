/*
 * Member picker for a group chat, built on AddMemberListActivity. When the selection is confirmed,
 * only contacts with a positive user id are passed to AddGroupMember together with the chat and
 * group ids, and this screen finishes. Choosing to send a message instead opens
 * SendMessageActivity with the selection, all phone numbers and a from value of 1, and leaves this
 * screen open.
 */
package com.selnevio.activity.contacts.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.activity.contacts.chat.AddGroupMember;
import com.selnevio.activity.contacts.chat.SendMessageActivity;
import com.selnevio.lib.activity.AddMemberListActivity;
import com.selnevio.lib.model.ContactInfo;
import com.selnevio.lib.utils.utils.ResourceUtils;

import java.util.ArrayList;

/**
 * 添加群聊成员界面
 *
 */
public class AddChatMemAct extends AddMemberListActivity {

	/**
	 * Created in onCreate, so onMembersConfirmed depends on onCreate having run; it receives only
	 * registered contacts.
	 */
	private ArrayList regMembers;
	private Context context = this;
		/* (non-Javadoc)
		 * @see com.selnevio.lib.activity.AddMemberListActivity#onMembersConfirmed()
		 */
		@Override
		public final void onMembersConfirmed() {
			// Example: a selection with user ids 12, 0 and 7 yields regMembers holding the
			// contacts for 12 and 7; a zero or negative id is skipped as not registered.
			for(int i = 0;i < selectedList.size();i++) {
				ContactInfo info = (ContactInfo)selectedList.get(i);
				// 只添加注册用户
				if(info.getUserId() > 0) {
					regMembers.add(info);
				}
			}
				
			// regist members，跳到补齐信息
			Intent intent = new Intent(AddChatMemAct.this, AddGroupMember.class);
			intent.putExtra("chatid", chatId);
			intent.putExtra("gid", groupId);
			// The list is passed as a Serializable extra, so each element must be serializable for
			// the intent to be delivered.
			intent.putExtra("regMemList", regMembers);// 注册成员
			
			startActivity(intent);
		
			finish();
		}

		/* (non-Javadoc)
		 * @see com.selnevio.lib.activity.AddMemberListActivity#onSendMessage(java.util.ArrayList)
		 */
		@Override
		public final void onSendMessage(ArrayList phones) {
			//发短信
 			 Intent intent = new Intent(context, SendMessageActivity.class);
 			intent.putExtra("gid",groupId);
 			 intent.putExtra("chatid",chatId);
			 intent.putExtra("selectedList",selectedList);//已经选择好的号码
			 intent.putExtra("phoneList", phones);//全部的手机号码
			 intent.putExtra("from", 1);//当前跳转界面标志为确认发短信添加成员界面
			 startActivity(intent);
		}



		
		
		/*
		 * (non - Javadoc)
		 * 
		 * @see android.app.Activity#onCreate(android.os.Bundle)
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			ExitApplication.getInstance().addActivity(this);
		
			ActionBar actionBar = getSupportActionBar();
		
			actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(
					R.drawable.bg_contextual_actionbar));
		
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle("选择聊天成员");
			// The icon is set through the action bar only when ResourceUtils.setHomeIcon returns
			// false.
			if(!ResourceUtils.setHomeIcon(this, R.drawable.icon_pre_dark)){
				actionBar.setIcon(R.drawable.icon_pre_dark);
			}
			regMembers = new ArrayList();
		}

		/*
		 * (non - Javadoc)
		 * 
		 * @see android.app.Activity#onStop()
		 */
		@Override
		protected void onStop() {
		super.onStop();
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
				// Up closes the picker without passing any members on.
				this.finish();
				break;
			default:
				break;
			}

			return super.onOptionsItemSelected(item);
		}

}

/*
 * Static help screen for the shake-to-collect feature. It sets a fixed title and body text and
 * locks the screen orientation. Back and the action bar home item both leave with a slide-right
 * transition.
 */
package com.selnevio.activity.contacts.list;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

public class FindLostPeopleAboutActivity extends SherlockActivity {
	
	private TextView titleView;
	private TextView textView;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so this transition replaces the default exit animation.
		overridePendingTransition(R.anim.pushin_fromleft, R.anim.pushout_toright);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The theme is applied before super.onCreate so the action bar and the views created
		// afterwards use it.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);

		setContentView(R.layout.find_people_about);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR); // 屏幕方向不随传感器旋转

		ResourceUtils.setupActionBar(this, true, "功能简介", R.drawable.icon_pre);

		
		titleView = (TextView) this.findViewById(R.id.find_people_about_title);
		textView = (TextView) this.findViewById(R.id.find_people_about_text);
		
		titleView.setText("如何帮组织收集通讯录？");
		textView.setText("时间久了，组织中的联系方式总会变陈旧，也总会有新的联系方式存在于我们的通讯录中。\n\n现在您只要轻轻摇晃手机，就可帮助组织找回那些失去联系的成员，把您通讯录中正确的联系方式更新到组织。\n\n再小的力量都是一种改变，\n\n每一次分享都伴随着美好！");
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Home goes through onBackPressed so it uses the same exit animation.
			onBackPressed();
			break;
		default:
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	
}

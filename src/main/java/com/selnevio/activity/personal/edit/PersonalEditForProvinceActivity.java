/*
 * Lets the user pick a province from the local database. onCreate reads every row from
 * dbHelper.queryProvinces into a list of pid/pname maps, shows the names in a CornerListView, and
 * passes item clicks to a ProvinceItemClickListener that receives this activity. The action bar
 * home button goes back, and pause and resume are reported to the analytics agent.
 */
package com.selnevio.activity.personal.edit;

import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selnevio.activity.ExitApplication;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.utils.utils.ListViewUtils;
import com.selnevio.lib.utils.utils.ResourceUtils;
import com.selnevio.lib.view.CornerListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalEditForProvinceActivity extends SherlockActivity {
	// 布局对象
	private CornerListView provinceListView = null;
	
	// 数据
	List provinceData = null;
	
	private ContactDbHelper dbHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that it applies when the content view is
		// inflated.
		setTheme(R.style.Theme_Chahaoyou_SingleIcon);
		super.onCreate(savedInstanceState);
		
		ExitApplication.getInstance().addActivity(this);
		
		setContentView(R.layout.personaledit_province);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.drawable.bg_actionbar));
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ffffff'>选择省份</font>"));
		if(!ResourceUtils.setHomeIcon(this, R.drawable.icon_pre)) {
			actionBar.setIcon(R.drawable.icon_pre);
		}
		
		// 固定方向，不随传感器旋转
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		
		dbHelper = ContactDbHelper.getInstance(PersonalEditForProvinceActivity.this, "chahaoyou");		
		provinceListView = (CornerListView) findViewById(R.id.personaledit_provinces);
		
		// 组装省份数据
		Cursor provinceCursor = dbHelper.queryProvinces();
		provinceData = new ArrayList();
		while (provinceCursor.moveToNext()) {
			Map map = new HashMap();
			// The integer pid is stored as a string, so 11 becomes "11".
			map.put("pid", provinceCursor.getInt(provinceCursor.getColumnIndex("pid")) + "");
			map.put("pname", provinceCursor.getString(provinceCursor.getColumnIndex("pname")));
			
			provinceData.add(map);
		}
		
		// Only pname is bound, into the cornerlist_item text view; pid stays in the map for
		// lookups by position.
		SimpleAdapter provinceAdapter = new SimpleAdapter(this, provinceData, R.layout.cornerlist_item, new String[] { "pname" }, new int[] { R.id.cornerlist_item_setting });		
		provinceListView.setAdapter(provinceAdapter);
		ListViewUtils.setListViewHeight(provinceListView);
		
		provinceListView.setOnItemClickListener(new ProvinceItemClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {	        
	        case android.R.id.home:
	            onBackPressed();
	            break;
	        default:
	        	break;
	    }
	    // super is still called for home, after onBackPressed has already started leaving.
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

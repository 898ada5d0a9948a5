package com.selnevio.activity.contacts.list;

import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.selnevio.activity.R;
import com.selnevio.lib.utils.utils.ResourceUtils;

final class TabSwitchListener implements ActionBar.TabListener{
    final MainActivity activity;

    TabSwitchListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft){}

    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
    {
    	activity.invalidateOptionsMenu();
    	activity.viewPager.setCurrentItem(tab.getPosition());
    	switch (tab.getPosition()){
		    case 0:  // 第一个tab被选中：
				
				if (MainActivity.reloadOnOrgTab)
				{				
					// When reloadOnOrgTab is set, the selected group is reset to -1 before
					// contacts are reloaded.
					MainActivity.dbHelper.setSelectedGroup(MainActivity.userId, -1);
					activity.reloadContacts();
				}
				
				// Every case uses the same fallback: if setHomeIcon returns false, the icon is set
				// directly on the action bar.
				if (!ResourceUtils.setHomeIcon(activity,R.drawable.icon_org_open))
					activity.getSupportActionBar().setIcon(R.drawable.icon_org_open);
			        	
		    	break;
		    case 1:  // 第2个tab被选中：
						
				if (!ResourceUtils.setHomeIcon(activity,R.drawable.icon_send_message_light))
					activity.getSupportActionBar().setIcon(R.drawable.icon_send_message_light);
	    		   	
		    	break;
		    case 2:  // 第3个tab被选中：
						
				if (!ResourceUtils.setHomeIcon(activity,R.drawable.icon_tab_msg))
					activity.getSupportActionBar().setIcon(R.drawable.icon_tab_msg);
	    		   	
		    	break;
		    case 3:  // 第4个tab被选中：
				
				if (!ResourceUtils.setHomeIcon(activity,R.drawable.icon_tab_personal_center))
					activity.getSupportActionBar().setIcon(R.drawable.icon_tab_personal_center);
							
		        // dailyDialogPending is cleared by DialogDismissListener on dismissal, not here.
		        if (activity.dailyDialogPending) activity.showDailyDialog();
				
		    	break;
	    	default:
	    		break;
    	}
    	// Positions outside 0 to 3 still move the pager and still reach this listener.
    	if(MainActivity.tabChangedListener != null)	MainActivity.tabChangedListener.onTabChanged(tab.getPosition());
    	
    }

    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft){
    	
    }
}

/*
 * Handles a tap on a province: it reads that province's cities from the local p_city table ordered
 * by cid and offers them in a dialog. A choice returns to the screen class given in the "fromcls"
 * extra. The cids and names lists are filled in the same order, so the dialog index which selects
 * matching entries from both.
 */
package com.selnevio.activity.personal.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.selnevio.lib.utils.database.ContactDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A province picked: choose its city, then back to the edit screen (onNewIntent) with pid, cid, province, city. */
final class ProvinceItemClickListener implements AdapterView.OnItemClickListener {
	final PersonalEditForProvinceActivity activity;

	ProvinceItemClickListener(PersonalEditForProvinceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Map province = (Map) activity.provinceData.get(position);
		final List<Integer> cids = new ArrayList<Integer>();
		final List<String> names = new ArrayList<String>();
		Cursor c = ContactDbHelper.getInstance(activity, "chahaoyou").getDatabase()
				.rawQuery("select cid,cname from p_city where pid=? order by cid", new String[] { (String) province.get("pid") });
		while (c.moveToNext()) {
			cids.add(c.getInt(0));
			names.add(c.getString(1));
		}
		c.close();
		new AlertDialog.Builder(activity).setTitle("选择城市").setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(activity, (Class<?>) activity.getIntent().getSerializableExtra("fromcls"));
				// CLEAR_TOP together with SINGLE_TOP brings back the existing screen and delivers
				// the intent to it, instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("pid", Integer.parseInt((String) province.get("pid"))).putExtra("cid", cids.get(which))
						.putExtra("province", (String) province.get("pname")).putExtra("city", names.get(which));
				activity.startActivity(intent);
				activity.finish();
			}
		}).show();
	}
}

package com.selnevio.form;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnevio.lib.utils.database.ContactDbHelper;
import com.selnevio.lib.view.CornerListView;

/**
 * The personal-information form: the current user, the organisation being edited, and its fields,
 * each text field with a clear button (a screen may leave out any of them: null).
 */
public class PersonalEditForm {
	private final int userId;
	private int gid;

	public PersonalEditForm(Activity activity, EditText name, RadioGroup gender, RadioButton male, RadioButton female,
			EditText innerPosition, EditText sign, EditText phone1, EditText phone2, EditText phone3, EditText phone4,
			EditText email, EditText qq, EditText weixin, EditText weibo, EditText company, EditText depart, EditText position,
			EditText address, EditText school, EditText major, EditText grade, EditText classes, EditText studentId,
			CornerListView other, EditText home, EditText remark, ImageView nameClear, ImageView innerPositionClear,
			ImageView signClear, ImageView phone1Clear, ImageView phone2Clear, ImageView phone3Clear, ImageView phone4Clear,
			ImageView emailClear, ImageView qqClear, ImageView weixinClear, ImageView weiboClear, ImageView companyClear,
			ImageView departClear, ImageView positionClear, ImageView addressClear, ImageView schoolClear,
			ImageView majorClear, ImageView gradeClear, ImageView classesClear, ImageView studentIdClear,
			ImageView birthdayClear, ImageView homeClear, ImageView remarkClear) {
		userId = ContactDbHelper.getInstance(activity, "chahaoyou").getCurrentUserId();
		EditText[] fields = { name, innerPosition, sign, phone1, phone2, phone3, phone4, email, qq, weixin, weibo, company,
				depart, position, address, school, major, grade, classes, studentId, home, remark };
		ImageView[] clears = { nameClear, innerPositionClear, signClear, phone1Clear, phone2Clear, phone3Clear, phone4Clear,
				emailClear, qqClear, weixinClear, weiboClear, companyClear, departClear, positionClear, addressClear,
				schoolClear, majorClear, gradeClear, classesClear, studentIdClear, homeClear, remarkClear };
		for (int i = 0; i < fields.length; i++) {
			final EditText field = fields[i];
			if (field != null && clears[i] != null) {
				clears[i].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						field.setText("");
					}
				});
			}
		}
	}

	public int getUserId() {
		return userId;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}
}

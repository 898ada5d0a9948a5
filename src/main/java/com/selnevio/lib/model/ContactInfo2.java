/*
 * Holds one member's record. The constructor maps the four phone columns to mobile, telephone,
 * landline and short number and the two region pairs to residence and native, and spreads the
 * update-flag array over one boolean per tracked field. The display getters mask numbers for a
 * hidden contact; getPhone and getPhoneCount read the raw numbers in a fixed order.
 */
package com.selnevio.lib.model;

import com.selnevio.lib.utils.utils.StringUtils;

/**
 * A member's full record as DetailActivity shows it (AppState.currentContact). updateFlags follow the
 * msg_userupdate columns: inner_position, phone_1..4, email, qq, weixin, weibo, company, depart, position,
 * school, major, grade, classes.
 */
public class ContactInfo2 {
	public int ufid, uid, groupId;
	public String name, gender, column, mobile, telephone, landline, shortNumber, email, qq, avatar, weixin, weibo,
			company, depart, position, address, school, major, grade, classes, studentId, birthday, residenceProvince,
			residenceCity, nativeProvince, nativeCity, home, innerPosition, joinTime, sign, remark, groupName;
	/**
	 * hidden switches the display getters to masked numbers.
	 */
	public boolean hidden, admin, innerPositionUpdated, mobileUpdated, telephoneUpdated, landlineUpdated,
			shortNumberUpdated, emailUpdated, qqUpdated, weixinUpdated, weiboUpdated, companyUpdated, departUpdated,
			positionUpdated, schoolUpdated, majorUpdated, gradeUpdated, classesUpdated;

	public ContactInfo2() {
	}

	/**
	 * phone1..phone4 go to mobile, telephone, landline and shortNumber; province and city go to
	 * residence, provinceN and cityN to native.
	 */
	public ContactInfo2(int ufid, int uid, int gid, String name, String gender, String column, String phone1,
			String phone2, String phone3, String phone4, String email, String qq, String avatar, String weixin,
			String weibo, String company, String depart, String position, String address, String school,
			String major, String grade, String classes, String studentId, String birthday, String province,
			String city, String provinceN, String cityN, String home, String innerPosition, String joinTime,
			String sign, String remark, boolean hidden, boolean displayUpdate, boolean[] updateFlags,
			boolean admin) {
		this.ufid = ufid;
		this.uid = uid;
		this.groupId = gid;
		this.name = name;
		this.gender = gender;
		this.column = column;
		this.mobile = phone1;
		this.telephone = phone2;
		this.landline = phone3;
		this.shortNumber = phone4;
		this.email = email;
		this.qq = qq;
		this.avatar = avatar;
		this.weixin = weixin;
		this.weibo = weibo;
		this.company = company;
		this.depart = depart;
		this.position = position;
		this.address = address;
		this.school = school;
		this.major = major;
		this.grade = grade;
		this.classes = classes;
		this.studentId = studentId;
		this.birthday = birthday;
		this.residenceProvince = province;
		this.residenceCity = city;
		this.nativeProvince = provinceN;
		this.nativeCity = cityN;
		this.home = home;
		this.innerPosition = innerPosition;
		this.joinTime = joinTime;
		this.sign = sign;
		this.remark = remark;
		this.hidden = hidden;
		this.admin = admin;
		// Flags are used only when displayUpdate is true and an array is given; otherwise a new
		// array of 16 false values makes every flag false. A given array shorter than 16 throws
		// ArrayIndexOutOfBoundsException at its first missing index.
		boolean[] f = displayUpdate && updateFlags != null ? updateFlags : new boolean[16];
		innerPositionUpdated = f[0];
		mobileUpdated = f[1];
		telephoneUpdated = f[2];
		landlineUpdated = f[3];
		shortNumberUpdated = f[4];
		emailUpdated = f[5];
		qqUpdated = f[6];
		weixinUpdated = f[7];
		weiboUpdated = f[8];
		companyUpdated = f[9];
		departUpdated = f[10];
		positionUpdated = f[11];
		schoolUpdated = f[12];
		majorUpdated = f[13];
		gradeUpdated = f[14];
		classesUpdated = f[15];
	}

	public int getUid() {
		return uid;
	}

	public String getCompany() {
		return company;
	}

	public String getPosition() {
		return position;
	}

	public String getMobile() {
		return mobile;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getLandline() {
		return landline;
	}

	public String getShortNumber() {
		return shortNumber;
	}

	// The text shown for each number: the number as stored, masked for a hidden contact.
	public String getMobileDisplay() {
		return hidden ? StringUtils.maskPhone(mobile) : mobile;
	}

	public String getTelephoneDisplay() {
		return hidden ? StringUtils.maskPhone(telephone) : telephone;
	}

	public String getLandlineDisplay() {
		return hidden ? StringUtils.maskPhone(landline) : landline;
	}

	public String getShortNumberDisplay() {
		return hidden ? StringUtils.maskPhone(shortNumber) : shortNumber;
	}

	/** The first number the contact has (mobile, telephone, landline, short number), or "". */
	public String getPhone() {
		// null and "" both count as absent: with mobile "" and telephone "123" it returns "123".
		// The number is never masked, even for a hidden contact.
		for (String p : new String[] { mobile, telephone, landline, shortNumber })
			if (p != null && p.length() > 0)
				return p;
		return "";
	}

	public int getPhoneCount() {
		int n = 0;
		// Uses the same test as getPhone, so the count is 0 exactly when getPhone returns "".
		for (String p : new String[] { mobile, telephone, landline, shortNumber })
			if (p != null && p.length() > 0)
				n++;
		return n;
	}
}

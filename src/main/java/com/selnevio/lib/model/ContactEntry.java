package com.selnevio.lib.model;

import java.util.ArrayList;
import java.util.List;

/** A contact of the phone's own address book (id = its raw contact id). */
public class ContactEntry {
	public long id;
	public String name;
	public List<String> phones = new ArrayList<String>(), emails = new ArrayList<String>();

	public ContactEntry(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return phones.isEmpty() ? "" : phones.get(0);
	}

	/** True when the number is empty or this contact has it (digits compared). */
	public boolean matchesPhone(String number) {
		if (number == null || number.length() == 0)
			return true;
		for (String phone : phones)
			if (phone.replaceAll("\\D", "").equals(number.replaceAll("\\D", "")))
				return true;
		return false;
	}

	public boolean matchesEmail(String email) {
		return email == null || email.length() == 0 || emails.contains(email);
	}
}

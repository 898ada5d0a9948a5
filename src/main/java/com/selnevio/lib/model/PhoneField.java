package com.selnevio.lib.model;

/** A phone line of the contact detail: content is the number to dial, display the text shown. */
public class PhoneField extends ContactField {
	public String display;

	public PhoneField(String title, String number, String display, boolean updated) {
		super(title, number, updated);
		this.display = display;
	}
}

/*
 * Each constructor fills one set of fields: name, column and numberGroups for find-people results,
 * or id with childValues for picker sections. getNumbers flattens numberGroups afresh on each
 * call, and selectAllNumbers copies the flattened numbers into selectedNumbers without duplicates.
 */
package com.selnevio.lib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of values under one name. Find-people results: a name whose records (numberGroups, one list of
 * numbers per record) the user ticks. Pickers: a section (id) whose chosen values are childValues; a
 * single-choice section keeps its choice first.
 */
public class ContactGroup {
	public String id, name, column;
	public List<List<String>> numberGroups = new ArrayList<List<String>>();
	public List<String> selectedNumbers = new ArrayList<String>(), childValues = new ArrayList<String>();
	public boolean checked, partiallyChecked, hasSelection;

	public ContactGroup(String id) {
		this.id = id;
	}

	public ContactGroup(String name, String column, List<List<String>> numberGroups) {
		this.name = name;
		this.column = column;
		this.numberGroups = numberGroups;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getColumn() {
		return column;
	}

	public int getDuplicateCount() {
		// Counts records, not numbers: groups [a, b] and [c] give 2.
		return numberGroups.size();
	}

	public List<List<String>> getNumberGroups() {
		return numberGroups;
	}

	public List<String> getNumbers() {
		// Keeps duplicates: [[a, b], [b]] gives [a, b, b], so getNumberCount is 3.
		List<String> numbers = new ArrayList<String>();
		for (List<String> group : numberGroups)
			numbers.addAll(group);
		return numbers;
	}

	public int getNumberCount() {
		return getNumbers().size();
	}

	public List<String> getSelectedNumbers() {
		return selectedNumbers;
	}

	public void selectAllNumbers() {
		// With numbers [a, b, b] and [a] already selected, the result is [a, b].
		for (String number : getNumbers())
			if (!selectedNumbers.contains(number))
				selectedNumbers.add(number);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public void setPartiallyChecked(boolean partiallyChecked) {
		this.partiallyChecked = partiallyChecked;
	}

	public List<String> getChildValues() {
		return childValues;
	}

	public void setHasSelection(boolean hasSelection) {
		this.hasSelection = hasSelection;
	}

	public boolean hasLastSelected() {
		return hasSelection;
	}

	public void setLastSelected(String value) {
		// remove drops only the first match: [x, y, z] with y gives [y, x, z], and a new value w
		// gives [w, x, y, z].
		childValues.remove(value);
		childValues.add(0, value);
	}
}

package com.selnevio.activity.contacts.list;

import java.util.Comparator;

import com.selnevio.lib.model.ContactItem;

final class ItemComparator implements Comparator {
    final MainActivity activity;

    ItemComparator(MainActivity activity) {
        this.activity = activity;
    }

    final public int compare(Object o1, Object o2){
        // Both arguments must be ContactItem instances; any other type throws ClassCastException.
        ContactItem item1 = (ContactItem) o1;
        ContactItem item2 = (ContactItem) o2;
        
        return item1.compareTo(item2);
    }
}

package com.selnevio.activity.contacts.list;

import java.util.Comparator;

import com.selnevio.lib.model.ContactItem;

final class ItemComparator implements Comparator {
    final MainActivity activity;

    ItemComparator(MainActivity activity) {
        this.activity = activity;
    }

    final public int compare(Object o1, Object o2){
        ContactItem str1 = (ContactItem) o1;
        ContactItem str2 = (ContactItem) o2;
        
        return str1.compareTo(str2);
    }
}

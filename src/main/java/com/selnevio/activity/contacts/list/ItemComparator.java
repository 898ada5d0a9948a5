package com.selnevio.activity.contacts.list;

import java.util.Comparator;

import com.selnevio.lib.data.ListItem;

final class ItemComparator implements Comparator {
    final MainActivity activity;

    ItemComparator(MainActivity activity) {
        this.activity = activity;
    }

    final public int compare(Object o1, Object o2){
        ListItem str1 = (ListItem) o1;
        ListItem str2 = (ListItem) o2;
        
        return str1.compareTo(str2);
    }
}

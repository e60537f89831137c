/*
 * Orders contacts by sort key in String order, except that "#" sorts after every other key.
 */
package com.obvivan.salehelper.referee.widget;

import com.obvivan.salehelper.referee.entity.MyContacts;

import java.util.Comparator;

/**
 * 按首字母(contacts_sort_key)排序联系人，"#" 排在最后。
 */
public class PinyinComparator implements Comparator<MyContacts> {

	@Override
	public int compare(MyContacts o1, MyContacts o2) {
		String k1 = o1.getContacts_sort_key();
		String k2 = o2.getContacts_sort_key();
		// Keys must be non-null. Equal keys, including two "#", return 0 before the "#" checks.
		if (k1.equals(k2)) {
			return 0;
		} else if (k1.equals("#")) {
			return 1;
		} else if (k2.equals("#")) {
			return -1;
		}
		return k1.compareTo(k2);
	}
}

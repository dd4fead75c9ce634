/*
 * Orders VerticalViewPager.ItemInfo entries by ascending position; for example, positions 2 and 5
 * give −3, so 2 sorts first.
 */
package com.jalnovia.mail.ui.mainpage.view;

import java.util.Comparator;

final class ItemOrderComparator implements Comparator{
	@Override
	public int compare(Object o1,Object o2){
		return compareOrder((VerticalViewPager.ItemInfo)o1, (VerticalViewPager.ItemInfo)o2);
	}
	public int compareOrder(VerticalViewPager.ItemInfo item3, VerticalViewPager.ItemInfo item2) {
	        return item3.position - item2.position;
	    }
}

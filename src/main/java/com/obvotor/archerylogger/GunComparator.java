package com.obvotor.archerylogger;

import java.util.Comparator;

/**
 * Orders entries by their gun-name string, and uses DateComparator only when those strings are
 * equal.
 */
public class GunComparator implements Comparator<Entry> {
	//compares gun lists
    @Override
    public int compare(Entry o1, Entry o2) {
    	//compares gun names
        int c = o1.getGuns().compareTo(o2.getGuns());
        //if the guns are the same, sort by date
        if (c == 0)
           c = new DateComparator().compare(o1, o2);
        return c;
    }
}

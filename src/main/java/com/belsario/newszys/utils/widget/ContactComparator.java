/*
 * Orders strings by their upper-cased first character, placing those that start with A to Z before
 * all others.
 */
package com.belsario.newszys.utils.widget;

import java.util.Comparator;

public class ContactComparator implements Comparator<String> {

    @Override
    public int compare(String or, String another) {
        int int1, int2;
		// The hashCode of a one-character String equals that character's code, so "b" gives 66; an
		// empty string throws here.
		int1 = ("" + or.charAt(0)).toUpperCase().hashCode();
		int2 = ("" + another.charAt(0)).toUpperCase().hashCode();
        boolean int1IsLetter = int1 >= 65 && int1 <= 90;
        boolean int2IsLetter = int2 >= 65 && int2 <= 90;
        //如果两个都是字母或都能都不是字母，直接比较大小
        if (int1IsLetter == int2IsLetter) {
			return int1 - int2;
		} else if (!int1IsLetter && int2IsLetter) {
			return 1;
		} else {
			return -1;
		}
    }
}

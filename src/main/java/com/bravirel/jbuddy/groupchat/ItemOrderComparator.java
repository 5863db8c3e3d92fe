/*
 * Orders RankedItem objects by ascending getRank, with equal ranks comparing as equal.
 */
package com.bravirel.jbuddy.groupchat;

import java.util.Comparator;

class ItemOrderComparator
implements Comparator
{
	/**
	 * Comparing instead of subtracting ranks cannot overflow; for example, ranks 2 and 5 give -1.
	 */
	public int compare(Object object1, Object object2)
	{
		boolean bool = ChatUtil.debugFlag;

		RankedItem item1 = (RankedItem)object1;
		RankedItem item2 = (RankedItem)object2;

		int rank1 = item1.getRank();
		int rank2 = item2.getRank();

		if (!bool) {
			if (rank1 < rank2) {
				return -1;
			}
			rank1 = item1.getRank();
			rank2 = item2.getRank();
		}
		if (rank1 > rank2) {
			return 1;
		}
		return 0;
	}
}

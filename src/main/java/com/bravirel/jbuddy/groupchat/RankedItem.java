package com.bravirel.jbuddy.groupchat;

/*! An item that ItemOrderComparator sorts by its rank. */
interface RankedItem
{
	int getRank();
}

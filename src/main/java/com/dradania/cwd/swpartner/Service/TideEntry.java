/*
 * Holds the four flag bytes of one predicted tide, cached by TideAlarmManager for exportTides.
 */
package com.dradania.cwd.swpartner.Service;

class TideEntry {

	final TideAlarmManager owner;

	TideEntry(TideAlarmManager owner) {
		this.owner	= owner;
	}

	byte part0;
	byte part1;
	byte part2;
	byte part3;
};

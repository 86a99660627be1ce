/*
 * Receives the record checkbox's new state; RecordFragment ignores the returned int.
 */
package com.dradania.cwd.swpartner.drawer;

public interface RecordListener {
	
	public int onRecordChanged(Boolean checked);
}

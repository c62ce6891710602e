/*
 * Converts the rows of a query cursor into one value of type T.
 */
package com.fenvolin.lib.im.db.base.request;

import com.tencent.wcdb.Cursor;

public interface IParseData<T> {
	
	public T parseDataWithCursor(Cursor cursor);

}

/*
 * A request with no parser, since createParseData returns null; the contact code uses it for
 * updates and deletes.
 */
package com.fenvolin.lib.im.db.base.request;

import com.fenvolin.lib.im.db.base.params.IMDBReqParams;

public class IMDBDefaultRequest extends IMDBRequest<Object> {

	public IMDBDefaultRequest(IMDBReqParams reqParams) {
		super(reqParams);
	}
	
	@Override
	public IParseData createParseData() {
		return null;
	}

}

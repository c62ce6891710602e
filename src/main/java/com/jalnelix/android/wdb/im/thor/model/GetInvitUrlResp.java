/*
 * Reply of getInvitationUrl, carrying one invitation URL string.
 */
package com.jalnelix.android.wdb.im.thor.model;

import java.io.Serializable;

public class GetInvitUrlResp implements Serializable {

    public String invitationUrl;
}

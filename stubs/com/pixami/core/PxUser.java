/*
 * Stand-in for the Pixami library's user: a partner's user, by the partner and
 * the user's ID at the partner.
 */
package com.pixami.core;

import java.sql.Connection;

public class PxUser extends PxDBEntity
{
	String m_strPartner;

	String m_strPartnerUserId;

	public int getId()
	{
		return (int) id;
	}

	public static PxUser getUserByPartnerAndPartnerUserID(Connection c, String strPartner, String strPartnerUserId)
			throws Exception
	{
		return first(c, PxUser.class, "PARTNER = ? AND PARTNERUSERID = ?", strPartner, strPartnerUserId);
	}

	public static PxUser newUser(Connection c, String strPartner, String strPartnerUserId) throws Exception
	{
		PxUser user = new PxUser();
		user.m_strPartner = strPartner;
		user.m_strPartnerUserId = strPartnerUserId;
		user.insert(c);
		return user;
	}
}

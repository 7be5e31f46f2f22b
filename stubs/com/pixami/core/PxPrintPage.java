/*
 * Stand-in for the Pixami library's print page: the layout of one page of an
 * album, in the album's order.
 */
package com.pixami.core;

import java.sql.Connection;
import java.util.Vector;

public class PxPrintPage extends PxDBEntity
{
	String m_strRefId;

	public int m_iRefNum;

	String m_strLayoutXML;

	public String getId()
	{
		return Long.toString(id);
	}

	public String getLayoutXML()
	{
		return m_strLayoutXML;
	}

	public static Vector getPrintPagesByRefID(Connection c, String strRefId) throws Exception
	{
		return select(c, PxPrintPage.class, "REFID = ? ORDER BY REFNUM, ID", strRefId);
	}
}

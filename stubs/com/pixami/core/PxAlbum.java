/*
 * Stand-in for the Pixami library's album: a user's book, calendar or card of a
 * print product, whose print pages refer to it by its ID.
 */
package com.pixami.core;

import java.sql.Connection;
import java.util.Vector;

public class PxAlbum extends PxDBEntity
{
	String m_strUserId;

	public int m_iProductID;

	public String m_strDescription;

	public String m_strCoverColor;

	public String m_strCoverType;

	public int m_iSlipCase;

	public int m_iStatus;

	public String m_strOrderItemID;

	public int m_iPrintOptions;

	public int m_iRenderOptions;

	public int m_iMinImageResolution;

	public String getId()
	{
		return Long.toString(id);
	}

	public PxPrintProduct getProduct() throws Exception
	{
		return PxPrintProduct.getPrintProductByPrintProductID(conn, m_iProductID);
	}

	public static PxAlbum getAlbumByAlbumID(Connection c, String strAlbumId) throws Exception
	{
		return first(c, PxAlbum.class, "ID = ?", strAlbumId);
	}

	public static Vector getAlbumsByUserID(Connection c, String strUserId) throws Exception
	{
		return select(c, PxAlbum.class, "USERID = ? ORDER BY ID", strUserId);
	}
}

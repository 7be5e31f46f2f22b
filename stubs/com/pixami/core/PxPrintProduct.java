/*
 * Stand-in for the Pixami library's print product: its category, description,
 * print size and whether a print may be rotated.
 */
package com.pixami.core;

import java.sql.Connection;

public class PxPrintProduct extends PxDBEntity
{
	public String m_strProductCategory;

	public String m_strDescription;

	public float m_fPrintWidth;

	public float m_fPrintHeight;

	public int m_iCanRotate;

	public int getId()
	{
		return (int) id;
	}

	public static PxPrintProduct getPrintProductByPrintProductID(Connection c, int iProductId) throws Exception
	{
		return first(c, PxPrintProduct.class, "ID = ?", iProductId);
	}
}

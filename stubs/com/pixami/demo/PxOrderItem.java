/*
 * Stand-in for the Pixami library's order item: a print of an image or a file,
 * or an album, with its product, quantity and price.
 */
package com.pixami.demo;

import com.pixami.core.PxAlbum;
import com.pixami.core.PxDBEntity;
import com.pixami.core.PxPrintProduct;

import java.sql.Connection;
import java.util.Vector;

public class PxOrderItem extends PxDBEntity
{
	String m_strOrderId;

	public int m_iProductId, m_iQuantity, m_iPrice100;

	public String m_strAlbumId, m_strImageRef, m_strPartnerOrderItemId, m_strFulfillerOrderId;

	public String getId()
	{
		return Long.toString(id);
	}

	public PxPrintProduct getProduct() throws Exception
	{
		return PxPrintProduct.getPrintProductByPrintProductID(conn, m_iProductId);
	}

	public static Vector getItemsByOrderID(Connection c, String strOrderId) throws Exception
	{
		return select(c, PxOrderItem.class, "ORDERID = ? ORDER BY ID", strOrderId);
	}

	public static PxOrderItem newImageItem(Connection c, String strOrderId, String strImageRef, int iQuantity,
			int iProductId) throws Exception
	{
		return newItem(c, strOrderId, null, strImageRef, iQuantity, iProductId);
	}

	// a print item is a reference to a file that is printed as it is
	public static PxOrderItem newPrintItem(Connection c, String strOrderId, String strFileRef, int iProductId)
			throws Exception
	{
		return newItem(c, strOrderId, null, strFileRef, 1, iProductId);
	}

	// no item for an album that doesn't exist
	public static PxOrderItem newAlbumItem(Connection c, String strOrderId, String strAlbumId, int iQuantity,
			int iProductId) throws Exception
	{
		if (null == PxAlbum.getAlbumByAlbumID(c, strAlbumId))
			return null;
		return newItem(c, strOrderId, strAlbumId, null, iQuantity, iProductId);
	}

	private static PxOrderItem newItem(Connection c, String strOrderId, String strAlbumId, String strImageRef,
			int iQuantity, int iProductId) throws Exception
	{
		PxOrderItem item = new PxOrderItem();
		item.m_strOrderId = strOrderId;
		item.m_strAlbumId = strAlbumId;
		item.m_strImageRef = strImageRef;
		item.m_iQuantity = iQuantity;
		item.m_iProductId = iProductId;
		item.insert(c);
		return item;
	}
}

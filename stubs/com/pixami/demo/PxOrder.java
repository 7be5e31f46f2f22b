/*
 * Stand-in for the Pixami library's order: a user's order, its status and
 * where it is shipped.
 */
package com.pixami.demo;

import com.pixami.core.PxDBEntity;

import java.sql.Connection;
import java.util.Vector;

/**
 * Order rows read and written through PxDBEntity: selected by status in ID order, fetched by ID,
 * or inserted in one call with the user, status and shipping details.
 */
public class PxOrder extends PxDBEntity
{
	String m_strUserId;

	public int m_iStatus;

	public String m_strShippingMethod, m_strShipToFirstName, m_strShipToMiddleName, m_strShipToLastName,
			m_strShipToAddress1, m_strShipToAddress2, m_strShipToCity, m_strShipToState, m_strShipToZip,
			m_strShipToCountry, m_strPhoneNumber, m_strEmailAddress, m_strPartnerOrderId;

	public String getId()
	{
		return Long.toString(id);
	}

	public static Vector getOrdersByStatus(Connection c, int iStatus) throws Exception
	{
		return select(c, PxOrder.class, "STATUS = ? ORDER BY ID", iStatus);
	}

	public static PxOrder getOrderByOrderID(Connection c, String strOrderId) throws Exception
	{
		return first(c, PxOrder.class, "ID = ?", strOrderId);
	}

	public static PxOrder newOrderWithEverythingToGo(Connection c, String strUserId, int iStatus,
			String strShippingMethod, String strFirstName, String strMiddleName, String strLastName,
			String strAddress1, String strAddress2, String strCity, String strState, String strZip,
			String strCountry, String strPhoneNumber) throws Exception
	{
		PxOrder order = new PxOrder();
		order.m_strUserId = strUserId;
		order.m_iStatus = iStatus;
		order.m_strShippingMethod = strShippingMethod;
		order.m_strShipToFirstName = strFirstName;
		order.m_strShipToMiddleName = strMiddleName;
		order.m_strShipToLastName = strLastName;
		order.m_strShipToAddress1 = strAddress1;
		order.m_strShipToAddress2 = strAddress2;
		order.m_strShipToCity = strCity;
		order.m_strShipToState = strState;
		order.m_strShipToZip = strZip;
		order.m_strShipToCountry = strCountry;
		order.m_strPhoneNumber = strPhoneNumber;
		order.insert(c);
		return order;
	}
}

/*
 * Stand-in for the Pixami library's order calculator, of which only the option
 * prices are used: the rows of PX_OPTIONPRICE for the calculator's partner, an
 * option type and a product, as option name to price. The stand-in has one way
 * of pricing, so the calculator's name and its other settings choose nothing.
 */
package com.pixami.commerce;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

public class PxOrderCalculator
{
	private final Connection conn;

	private final String strPartner;

	private PxOrderCalculator(Connection conn, String strPartner)
	{
		this.conn = conn;
		this.strPartner = strPartner;
	}

	public static PxOrderCalculator createCalculator(Connection conn, String strName, String strPartner,
			String strCode, String strOptions)
	{
		return new PxOrderCalculator(conn, strPartner);
	}

	public Properties getOptionPricing(String strOptionType, int iProductId) throws SQLException
	{
		Properties prices = new Properties();
		try (PreparedStatement ps = conn.prepareStatement("SELECT OPTIONNAME, PRICE FROM PX_OPTIONPRICE"
				+ " WHERE PARTNER = ? AND OPTIONTYPE = ? AND PRODUCTID = ?"))
		{
			ps.setString(1, strPartner);
			ps.setString(2, strOptionType);
			ps.setInt(3, iProductId);
			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					prices.setProperty(rs.getString(1), rs.getBigDecimal(2).toPlainString());
				}
			}
		}
		return prices;
	}
}

/*
 * Stand-in for the Pixami library's direct object: it creates albums, calendars
 * and cards from an XML description, copies albums and reports image
 * information, over the library's database. A description is
 * <album product="ID" description="" covercolor="" covertype="" slipcase="0">
 * with one <page> element, the page's layout (PxPrintPageParser), per print page.
 * Image information is <imageinfo><width/><height/><format/></imageinfo>.
 */
package com.pixami.core;

import com.pixami.api.JPxDirect;

import java.io.StringWriter;
import java.sql.Connection;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates albums, calendars and cards by inserting one PxAlbum built from the root element's
 * attributes, then one PxPrintPage for each page element, numbered from 1, each holding that
 * element written back out as text. Calendars and cards get status 0. CopyAlbum re-inserts an
 * album and its pages under a new ID. All of this runs over the connection fixed at creation, and
 * strOptions is never read.
 */
public class PxDirect implements JPxDirect
{
	private final Connection conn;

	private PxDirect(Connection conn)
	{
		this.conn = conn;
	}

	// over the connection, or else over the database of the configuration file
	public static JPxDirect Create(String strConfigFile, Connection conn, String strOptions) throws Exception
	{
		if (null == conn)
		{
			conn = PxUtility.getDBConnectionFactoryFromProperties(PxUtility.loadPropertiesFile(strConfigFile), "",
					null).getNewConnection();
		}
		return new PxDirect(conn);
	}

	// the stand-in needs nothing of the web application's context
	public static JPxDirect Create(ServletContext context, Connection conn, String strOptions)
	{
		return new PxDirect(conn);
	}

	public String CopyAlbum(String strAlbumId, int iStatus) throws Exception
	{
		PxAlbum album = PxAlbum.getAlbumByAlbumID(conn, strAlbumId);
		Vector pages = PxPrintPage.getPrintPagesByRefID(conn, strAlbumId);
		album.m_iStatus = iStatus;
		album.insert(conn);
		for (Object page : pages)
		{
			((PxPrintPage) page).m_strRefId = album.getId();
			((PxPrintPage) page).insert(conn);
		}
		return album.getId();
	}

	public String CreateAlbumFromXML(int iUserId, String strXML, int iStatus, Object reserved) throws Exception
	{
		return create(iUserId, strXML, iStatus);
	}

	public String CreateCalendarFromXML(int iUserId, String strXML, Object reserved) throws Exception
	{
		return create(iUserId, strXML, 0);
	}

	public String CreateCardFromXML(int iUserId, String strXML, Object reserved) throws Exception
	{
		return create(iUserId, strXML, 0);
	}

	private String create(int iUserId, String strXML, int iStatus) throws Exception
	{
		Element root = PxXMLParser.parseDocument(strXML).getDocumentElement();
		PxAlbum album = new PxAlbum();
		album.m_strUserId = Integer.toString(iUserId);
		album.m_iProductID = Integer.parseInt(root.getAttribute("product"));
		album.m_strDescription = root.getAttribute("description");
		album.m_strCoverColor = root.getAttribute("covercolor");
		album.m_strCoverType = root.getAttribute("covertype");
		album.m_iSlipCase = root.hasAttribute("slipcase") ? Integer.parseInt(root.getAttribute("slipcase")) : 0;
		album.m_iStatus = iStatus;
		album.insert(conn);

		Transformer toText = TransformerFactory.newInstance().newTransformer();
		toText.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		NodeList pages = root.getElementsByTagName("page");
		for (int i = 0; i < pages.getLength(); i++)
		{
			PxPrintPage page = new PxPrintPage();
			page.m_strRefId = album.getId();
			page.m_iRefNum = i + 1;
			StringWriter layout = new StringWriter();
			toText.transform(new DOMSource(pages.item(i)), new StreamResult(layout));
			page.m_strLayoutXML = layout.toString();
			page.insert(conn);
		}
		return album.getId();
	}

	public String GetImageInfo(String strImagePath) throws Exception
	{
		PxImageSupport.ImageInfoEx info = PxImageSupport.readInfo(strImagePath);
		return "<imageinfo><width>" + info.m_imageWidth + "</width><height>" + info.m_imageHeight
				+ "</height><format>" + info.m_strFormat + "</format></imageinfo>";
	}
}

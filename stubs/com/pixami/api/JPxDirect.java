/*
 * Stand-in for the Pixami library's direct interface: albums, calendars and
 * cards created from an XML description, album copies and image information.
 */
package com.pixami.api;

public interface JPxDirect
{
	String CopyAlbum(String strAlbumId, int iStatus) throws Exception;

	String CreateAlbumFromXML(int iUserId, String strXML, int iStatus, Object reserved) throws Exception;

	String CreateCalendarFromXML(int iUserId, String strXML, Object reserved) throws Exception;

	String CreateCardFromXML(int iUserId, String strXML, Object reserved) throws Exception;

	String GetImageInfo(String strImagePath) throws Exception;
}

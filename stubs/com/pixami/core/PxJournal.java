/*
 * Stand-in for the Pixami library's edit journal: the journal of an edit
 * session, kept as the bytes of its XML. Its element names come from the
 * caller, so the stand-in applies none of them.
 */
package com.pixami.core;

import java.nio.charset.StandardCharsets;

public class PxJournal
{
	// an empty text is an empty journal; anything else must be XML
	public static byte[] ParseJournalXML(String strJournalXML, PxImageSupport support) throws Exception
	{
		if (!strJournalXML.isEmpty())
			PxXMLParser.parseDocument(strJournalXML);
		return strJournalXML.getBytes(StandardCharsets.UTF_8);
	}
}

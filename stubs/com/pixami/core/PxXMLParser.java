/*
 * Stand-in for the Pixami library's XML parser: elements by name, and the value
 * of an element's attribute or child element, over org.w3c.dom.
 */
package com.pixami.core;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class PxXMLParser
{
	private Document document;

	public void parse(String strXML) throws Exception
	{
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(strXML)));
	}

	static Document parseDocument(String strXML) throws Exception
	{
		PxXMLParser parser = new PxXMLParser();
		parser.parse(strXML);
		return parser.document;
	}

	// the elements of that name in the document, or under the parent's element at the index; null if none
	public NodeList getNode(NodeList parent, int index, String strName)
	{
		NodeList nodes = null == parent ? document.getElementsByTagName(strName)
				: ((Element) parent.item(index)).getElementsByTagName(strName);
		return nodes.getLength() == 0 ? null : nodes;
	}

	// the attribute of that name of the element at the index, else the text of its first such child; null if none
	public String getNodeValue(NodeList nodes, int index, String strName)
	{
		Element element = (Element) nodes.item(index);
		if (element.hasAttribute(strName))
			return element.getAttribute(strName);
		NodeList children = element.getElementsByTagName(strName);
		return children.getLength() == 0 ? null : children.item(0).getTextContent();
	}
}

/*
 * Stand-in for the Pixami library's print page parser. A layout is an XML
 * element that holds its frames as <frame type="1" image="REF" fixedaspect="0"
 * static="0"/>, in order; type 1 is an image frame.
 */
package com.pixami.core;

import com.pixami.api.JPxImageFileMapper;
import com.pixami.api.JPxPrintPageParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PxPrintPageParser implements JPxPrintPageParser
{
	private NodeList frames;

	// the stand-in maps no image references, so it needs no mapper
	public PxPrintPageParser(JPxImageFileMapper mapper)
	{
	}

	public void Initialize(String strLayoutXML) throws Exception
	{
		frames = PxXMLParser.parseDocument(strLayoutXML).getElementsByTagName("frame");
	}

	public int GetFrameCount()
	{
		return frames.getLength();
	}

	public PxFrameInfo GetFrameInfo(int iFrame)
	{
		Element frame = (Element) frames.item(iFrame);
		int type = number(frame, "type");
		PxFrameInfo info;
		if (type == 1)
		{
			PxImageFrameInfo image = new PxImageFrameInfo();
			image.m_strImageRef = frame.getAttribute("image");
			image.m_iFixedAspect = number(frame, "fixedaspect");
			image.m_iStatic = number(frame, "static");
			info = image;
		}
		else
		{
			info = new PxFrameInfo();
		}
		info.m_iFrameType = type;
		return info;
	}

	private static int number(Element frame, String strAttribute)
	{
		return frame.hasAttribute(strAttribute) ? Integer.parseInt(frame.getAttribute(strAttribute)) : 0;
	}
}

/*
 * Stand-in for the Pixami library's print page parser interface: it reads the
 * frames of a print page layout.
 */
package com.pixami.api;

public interface JPxPrintPageParser
{
	void Initialize(String strLayoutXML) throws Exception;

	int GetFrameCount();

	PxFrameInfo GetFrameInfo(int iFrame);

	class PxFrameInfo
	{
		public int m_iFrameType;
	}

	// a frame of type 1, which holds an image
	class PxImageFrameInfo extends PxFrameInfo
	{
		public String m_strImageRef;
		public int m_iFixedAspect;
		public int m_iStatic;
	}
}

/*
 * Stand-in for the Pixami library's path mapper: the font files that its native
 * imaging uses, by font name. The stand-in's imaging draws no text, so it keeps none.
 */
package com.pixami.core;

public class PxPathMapper
{
	public PxPathMapper(String strBasePath)
	{
	}

	public void setDefaultPath(String strPath)
	{
	}

	public void defineMapping(String strName, String strPath)
	{
	}
}

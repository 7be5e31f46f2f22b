/*
 * Stand-in for the Pixami library's path mapper: the font files that its native
 * imaging uses, by font name, under a base folder with a default path.
 */
package com.pixami.core;

import java.util.HashMap;
import java.util.Map;

public class PxPathMapper
{
	private final String strBasePath;

	private String strDefaultPath;

	private final Map<String, String> mappings = new HashMap<>();

	public PxPathMapper(String strBasePath)
	{
		this.strBasePath = strBasePath;
	}

	public void setDefaultPath(String strPath)
	{
		strDefaultPath = strPath;
	}

	public void defineMapping(String strName, String strPath)
	{
		mappings.put(strName, strPath);
	}
}

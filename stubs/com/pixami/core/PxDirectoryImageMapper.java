/*
 * Stand-in for an image file mapper of the Pixami library, the one that the
 * packager's settings name: it maps an image reference to a file under the
 * directory that its parameters give; an absolute reference stays as it is.
 */
package com.pixami.core;

import com.pixami.api.JPxImageFileMapper;

import java.nio.file.Path;
import java.nio.file.Paths;

public class PxDirectoryImageMapper implements JPxImageFileMapper
{
	private Path directory;

	public void Initialize(String strParams)
	{
		directory = Paths.get(strParams);
	}

	public String GetCannonicalName(String strImageRef)
	{
		return directory.resolve(strImageRef).toAbsolutePath().toString();
	}
}

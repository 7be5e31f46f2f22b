/*
 * Stand-in for the Pixami library's image support, which wraps its native
 * imaging library: image information and edited copies, done with the JDK's
 * imaging. It needs none of the native library's folder, fonts, settings or
 * data, and it keeps an edit journal without applying it (see PxJournal).
 */
package com.pixami.core;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class PxImageSupport
{
	public static class ImageInfo
	{
		public String m_strFormat;
		public int m_imageWidth;
		public int m_imageHeight;
	}

	public static class ImageInfoEx extends ImageInfo
	{
	}

	public static class SessionInfo
	{
		public byte[] m_abyJournal;
		public String m_strImageURL;
		public String m_strImageId;
		public String m_strSessionId;
	}

	public static PxImageSupport create(String strLibraryDir, PxPathMapper fontPaths, Properties settings,
			String strESPJData)
	{
		return new PxImageSupport();
	}

	public ImageInfoEx GetImageFileInfo(String strImage) throws IOException
	{
		return readInfo(strImage);
	}

	static ImageInfoEx readInfo(String strImage) throws IOException
	{
		if (!new File(strImage).isFile())
			throw new FileNotFoundException(strImage);
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(strImage)))
		{
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext())
				throw new IOException("not an image: " + strImage);
			ImageReader reader = readers.next();
			try
			{
				reader.setInput(in);
				ImageInfoEx info = new ImageInfoEx();
				info.m_strFormat = reader.getFormatName();
				info.m_imageWidth = reader.getWidth(0);
				info.m_imageHeight = reader.getHeight(0);
				return info;
			}
			finally
			{
				reader.dispose();
			}
		}
	}

	// the session's image, scaled to the size when one is given, in the format; the stand-in
	// leaves the quality to the format's writer, and its caller passes null for the three others
	public byte[] getEditedImage(SessionInfo session, int iWidth, int iHeight, String strFormat, int iQuality,
			Object other1, Object other2, Object other3, ImageInfo resultInfo) throws IOException
	{
		BufferedImage image = ImageIO.read(new File(session.m_strImageURL));
		if (null == image)
			throw new IOException("not an image: " + session.m_strImageURL);
		if (iWidth > 0 && iHeight > 0)
		{
			BufferedImage scaled = new BufferedImage(iWidth, iHeight, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.drawImage(image, 0, 0, iWidth, iHeight, null);
			g.dispose();
			image = scaled;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (!ImageIO.write(image, strFormat, out))
			throw new IOException("no writer for the format " + strFormat);
		resultInfo.m_strFormat = strFormat;
		resultInfo.m_imageWidth = image.getWidth();
		resultInfo.m_imageHeight = image.getHeight();
		return out.toByteArray();
	}
}

package com.norrovia.importer.parser;

/**
 * Knows the media files that the Parser reads.
 */
public class MediaFileParserFactory {

	private static final String[] EXTENSIONS = { "jpg", "jpeg" };

	/**
	 * @return the extensions of the files that can be parsed
	 */
	public String[] getMediaFileName() {
		return (String[]) EXTENSIONS.clone();
	}
}

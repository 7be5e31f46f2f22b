/*
 * Wraps a native imaging library behind a command-string interface that reports results as integer
 * codes. start must succeed first. It reads a main properties file and an optional local one under
 * a base path, loads supporting native libraries and then the main library with System.load,
 * builds a font path mapper, and creates the shared PxImageSupport instance. Until that has
 * happened, the constructor refuses to build an object. identifyImage and convertImage then split
 * a command with CommandLineParser, query the input through getImageInfo, and either write a text
 * report or render an edited image from assembled journal text, returning 0 or an error code.
 */
package com.norrovia.peer.pixami;

import com.pixami.core.PxImageSupport;
import com.pixami.core.PxJournal;
import com.pixami.core.PxPathMapper;
import com.pixami.core.PxUtility;
import com.norrovia.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

/**
 * All state is static, so every instance shares one PxImageSupport and one configuration; an
 * instance adds nothing beyond the initialization check in the constructor.
 */
public class ImageMagickLibrary {
	protected static Log log;

	public static class ImageInfo {
		public long m_iFileSize;
		public String m_strFileName;
		public String m_strFormat;
		public int m_iHeight;
		public int m_iWidth;
	}

	/**
	 * Carries a numeric code next to the message. The codes are negative and grouped by hundreds:
	 * -1xx for startup, -201 for use before start, and -3xx for single requests. Both request
	 * methods return a caught instance's code directly.
	 */
	public static class ImageMagickException extends java.lang.Exception {
		// Error codes
		public static final int IM_INVALID_PATH          = -101;
		public static final int IM_INVALID_PROPERTIES    = -103;
		public static final int IM_FAIL_LOAD_LIBRARY     = -104;
		public static final int IM_FAIL_INIT_LIBRARY     = -105;
		public static final int IM_NOT_INITIALIZED       = -201;
		public static final int IM_INVALID_IMAGE_FILE    = -301;
		public static final int IM_INVALID_ARGUMENTS     = -302;
		public static final int IM_FILE_SYSTEM           = -303;
		public static final int IM_RENDER_ERROR          = -304;

		private int    errorCode;

		public ImageMagickException(int    iErrorCode,
									String strErrorDesc)
		{
			super(strErrorDesc);

			errorCode =    iErrorCode;
		}

		public int getErrorCode()
		{
			return errorCode;
		}
	}

	/**
	 * Null means start has not completed. It is assigned only as start's last step, so a failed
	 * start leaves it null and a later call to start tries again.
	 */
	private static PxImageSupport imageSupport = null;
	private static String basePath;

	/**
	 * Succeeds only after start has set imageSupport; otherwise it throws IM_NOT_INITIALIZED.
	 */
	public ImageMagickLibrary() throws Throwable {
		if (imageSupport == null) {
			throw new ImageMagickException(ImageMagickException.IM_NOT_INITIALIZED,
										   encodedStrings[64]);
		}
	}

	/**
	 * When imageSupport is already set the whole body is skipped, so a second call with another
	 * base path changes nothing. The support object is created last, from the properties, library
	 * directory and font mapper built before it.
	 */
	public static void start(String strBasePath) throws Throwable {
		// Check if already initialized
		if (imageSupport == null) {
			basePath = strBasePath;

			// Get configuration properties from properties file
			Properties   propSettings = new Properties();
			FileInputStream fis = null;

			// Load the main properties file
			String strPropFilesPath = basePath +
									  encodedStrings[24];
			// A missing main file throws FileNotFoundException here, outside the try below, so it
			// reaches the caller as is rather than as IM_INVALID_PATH.
			fis = new FileInputStream(strPropFilesPath);
			try {
				propSettings.load(fis);

			}
			catch (Throwable e) {
				throw new ImageMagickException
				(ImageMagickException.IM_INVALID_PATH,
				 encodedStrings[28] + e.getMessage());
			}
			finally {
				fis.close();
			}

			// Load the optional local properties file
			strPropFilesPath += encodedStrings[16];
			// The local file's path is the main path plus a suffix. It is loaded into the same
			// Properties after the main file, so its entries replace keys with the same name.
			File propFile = new File(strPropFilesPath);
			if (propFile.exists()) {
				fis = new FileInputStream(propFile);
				try {
					propSettings.load(fis);

				}
				finally {
					fis.close();
				}
			}

			// Get properties
			String strLibraryDir =
				propSettings.getProperty(encodedStrings[30]);
			// Without a configured directory, a fixed subpath of basePath is used. Library paths
			// below are formed by plain concatenation with this value, so any path separator must
			// already be part of it.
			if (strLibraryDir == null) {
				strLibraryDir = basePath + encodedStrings[14];
			}
			String strDefaultFontPath =
				propSettings.getProperty(encodedStrings[13]);
			// The default font path is required; it seeds the path mapper and is the fallback path
			// for font mappings.
			if (null == strDefaultFontPath) {
				throw new ImageMagickException(
					ImageMagickException.IM_INVALID_PROPERTIES, encodedStrings[23]);
			}

			// Get the list of supporting libraries from the properties file
			String strPxLibrariesProperty = encodedStrings[20];

			// The key for the supporting library list is a base key plus the first word of a
			// system property. For example, a value "Windows 10" contributes "Windows". When the
			// property is absent, the base key alone is used.
			String strOSName = System.getProperties().getProperty(encodedStrings[27]);
			if (null != strOSName) {
				int iOsNameEnd = strOSName.indexOf(' ');
				if (iOsNameEnd >= 0) {
					strOSName = strOSName.substring(0, iOsNameEnd);
				}
				strPxLibrariesProperty += "" + strOSName;
			}
			log.debug(encodedStrings[21] + strPxLibrariesProperty);
			String strLibrariesString =
				propSettings.getProperty(strPxLibrariesProperty);

			// The list is split on ';' and each entry is loaded in order, e.g. "a.so;/opt/b.so"
			// loads the library directory plus "a.so", then "/opt/b.so" unchanged because it is
			// absolute. A failed load is only logged, so startup continues.
			if (null != strLibrariesString) {
				int iLibDelimiterPos = strLibrariesString.indexOf(";");
				String strSingleLibrary = strLibrariesString;
				do {
					// Stop once no libraries are left
					if (strLibrariesString == null) {
						break;
					}

					if (iLibDelimiterPos != -1) {
						strSingleLibrary =
							strLibrariesString.substring(0, iLibDelimiterPos);
						strLibrariesString =
							strLibrariesString.substring(iLibDelimiterPos +
														 1);
						iLibDelimiterPos = strLibrariesString.indexOf(";");
					}
					else {
						strSingleLibrary = strLibrariesString;
						strLibrariesString = null;
					}

					if (!(new File(strSingleLibrary)).isAbsolute()) {
						strSingleLibrary =
								strLibraryDir + strSingleLibrary;
					}
					try {
						log.debug(encodedStrings[25] + strSingleLibrary);
						System.load(strSingleLibrary);
					}
					catch (Throwable e) {
						log.debug(encodedStrings[26] + e.getMessage());
					}
				} while (null != strLibrariesString);
			}

			// Load directly the main library
			boolean bLoaded = false;
			// System.mapLibraryName adds the platform's library prefix and suffix. Unlike the
			// supporting libraries, a failure here aborts start with IM_FAIL_LOAD_LIBRARY.
			String strLibraryPath =
				strLibraryDir +
				System.mapLibraryName(encodedStrings[17]);
			try {
				System.load(strLibraryPath);
				bLoaded = true;
			}
			catch (Throwable e) {
				throw new ImageMagickException
				(ImageMagickException.IM_FAIL_LOAD_LIBRARY,
				 encodedStrings[22] + e.getMessage());
			}

			// Initialize the supporting object
			if (bLoaded) {
				// Maps font subtype names to font paths, falling back to the default font path.
				PxPathMapper pathMapper = new PxPathMapper(strLibraryDir);
				pathMapper.setDefaultPath(strDefaultFontPath);
				try {
					Enumeration e =
						propSettings.propertyNames();
					// The loop has no exit condition; it ends when nextElement throws
					// NoSuchElementException after the last key. The rest of initialization runs
					// in that catch block, so it starts only after every key has been scanned.
					while (true) {
						String strProperty =
							(String) e.nextElement();

						// A key containing the marker text defines a mapping named by the text
						// after the key's last dot, e.g. a key ending in ".bold" maps "bold" to
						// that key's value.
						if (strProperty.lastIndexOf(encodedStrings[18]) >= 0) {
							String strFontSubTypeName =
								strProperty.substring(strProperty.lastIndexOf(
								'.') + 1);
							pathMapper.defineMapping(strFontSubTypeName,
								propSettings.getProperty(strProperty,
									strDefaultFontPath + strFontSubTypeName
									+ ""));
						}
					}
				}
				catch (java.util.NoSuchElementException j) {
					// Journal data comes from the file named by one property when that property is
					// set, otherwise from another property's inline text; if neither is set, null
					// is passed on.
					String   strESPJFilePath =
						propSettings.getProperty(encodedStrings[15]);
					String	   ESPJData = null;
					if (strESPJFilePath != null) {
						ESPJData = PxUtility.readWholeFile(strESPJFilePath);

					}
					else {
						// Otherwise take the ESPJ data straight from the properties
						ESPJData = propSettings.getProperty(encodedStrings[19]);
					}
					try {
						// Any failure here becomes IM_FAIL_INIT_LIBRARY and leaves imageSupport
						// null.
						imageSupport = PxImageSupport.create(strLibraryDir,
																pathMapper,
																propSettings,
																ESPJData);
					}
					catch ( Throwable e ){
						throw new ImageMagickException(
							ImageMagickException.IM_FAIL_INIT_LIBRARY,
							encodedStrings[29] + e.getMessage() );
					}

				}
			}

		}
	}

	public static void stop() {
	}

	/**
	 * Any Throwable from the native query becomes IM_INVALID_IMAGE_FILE, so callers handle a
	 * single exception type.
	 */
	private PxImageSupport.ImageInfoEx getImageInfo(String strImage) throws ImageMagickException
	{
		// Query the support library for the file info
		try {
			return imageSupport.GetImageFileInfo(strImage);
		}
		catch(Throwable e) {
			throw new ImageMagickException
			(ImageMagickException.IM_INVALID_IMAGE_FILE,
			 encodedStrings[55] + e.getMessage());
		}
	}

	/**
	 * Writes a text report of the input's name, format, dimensions and size to the output file.
	 * Returns 0, the code of an ImageMagickException, or IM_FILE_SYSTEM for any other Exception.
	 */
	public int identifyImage(String strCommand) {
		try {
			// read parameters from strCommand
			CommandLineParser commandLineParser = new CommandLineParser(strCommand);
			String strFileInput = null;
			String strFileOutput = null;
			// skip the leading command token if present
			boolean isCommand = true;
			for (;;) {
				String strToken = commandLineParser.getNextToken();
				// Only the very first token may be the command word; a later token with the same
				// text is handled like any other.
				if (isCommand && strToken.equalsIgnoreCase(encodedStrings[3])) {
					isCommand = false;
					continue;
				} else {
					isCommand = false;
				}
				// options are skipped, one of them together with its value
				if (strToken.charAt(0) == '-') {
					if (strToken.equalsIgnoreCase(encodedStrings[11])) {
						strToken = commandLineParser.getNextToken();
					}
					continue;
				}
				// The first two non-option tokens become input and output. Parsing stops at the
				// output, so anything after it is never read.
				if (strFileInput == null){
					strFileInput = strToken;
				} else if (strFileOutput == null){
					strFileOutput = strToken;
					break;
				}
			}
			PxImageSupport.ImageInfoEx imageInfo = getImageInfo(strFileInput);
			// obtain files size
			long size = new File(strFileInput).length();
			// compose information string
			String strOutFileText = encodedStrings[5] + strFileInput + "\n" +
									encodedStrings[2] + imageInfo.m_strFormat + "\n" +
									encodedStrings[8] + Integer.toString(imageInfo.m_imageWidth) + "\n" +
									encodedStrings[6] + Integer.toString(imageInfo.m_imageHeight) + "\n";
			// Sizes above 1024 bytes are shown in whole kilobytes by integer division, e.g. 5000
			// bytes gives 4. Exactly 1024 takes the byte branch and prints 1024.
			if (size > 1024)
					strOutFileText += encodedStrings[9] + Long.toString(size / 1024) + encodedStrings[0];
			else
					strOutFileText += encodedStrings[9] + Long.toString(size) + encodedStrings[10];
			strOutFileText += encodedStrings[12] +
							   imageInfo.m_strFormat;
			File fOutFile = new File(strFileOutput);
			// FileOutputStream replaces any existing file. getBytes() encodes the report with the
			// platform default charset.
			FileOutputStream fileOut = new FileOutputStream(fOutFile);
			try {
				fileOut.write(strOutFileText.getBytes());
			} finally {
				fileOut.close();
			}
		} catch (ImageMagickException exie){
			log.error(encodedStrings[4] +
				exie.getErrorCode() + encodedStrings[7] +
				exie.getMessage());
			exie.printStackTrace();
			return exie.getErrorCode();
		} catch (Exception e){
			log.error(encodedStrings[1] +
				e.getMessage());
			e.printStackTrace();
			return ImageMagickException.IM_FILE_SYSTEM;
		}
		return 0;
	}

	/**
	 * Reads size, crop, antialiasing, colour and rotation options, then the input and output
	 * names. It turns them into journal text, has the support object render the edited image, and
	 * writes the bytes to the output file. Returns 0, an ImageMagickException's code, or
	 * IM_FILE_SYSTEM for any other Throwable.
	 */
	public int convertImage(String strCommand)
	{
		try {
			// decompose the request
			int iImageWidth = -1,
				iImageHeight = -1,
				iImageRotate = 0;
			boolean isHQAntialiasing = false;
			// No option changes the quality, so every render uses 95.
			int iImageQuality = 95;
			String strFileInput = null;
			String strFileOutput = null;
			String strCropColor = null;
			String strCropJustification = null;
			String strCropMode = null;

			CommandLineParser commandLineParser = new CommandLineParser(strCommand);

			// skip the leading command token if present
			boolean isCommand = true;
			String strToken = null;
			for (;;) {
				strToken = commandLineParser.getNextToken();
				if (isCommand && strToken.equalsIgnoreCase(encodedStrings[44])) {
					isCommand = false;
					continue;
				} else {
					isCommand = false;
				}

				// scan command parameters
				if (strToken.charAt(0) == '-' || strToken.charAt(0) == '+') {
					// Both '-' and '+' start an option here, unlike identifyImage, which only
					// accepts '-'. Each of these four options takes a size value.
					if (strToken.equalsIgnoreCase(encodedStrings[37]) || strToken.equalsIgnoreCase(encodedStrings[46]) || strToken.equalsIgnoreCase(encodedStrings[58]) || strToken.equalsIgnoreCase(encodedStrings[39])) {
						String strSizeOption = strToken;
						strToken = commandLineParser.getNextToken();
						// The value must be WIDTHxHEIGHT with a lower-case x, e.g. "640x480" gives
						// 640 and 480. Without an x it throws IM_INVALID_ARGUMENTS. A non-numeric
						// part throws NumberFormatException, which the final handler reports as
						// IM_FILE_SYSTEM.
						int iSeparator = strToken.indexOf("x");
						if (iSeparator == -1)
							throw new ImageMagickException(ImageMagickException.IM_INVALID_ARGUMENTS, encodedStrings[52] + strToken);
						int iParsedWidth = Integer.parseInt(strToken.substring(0, iSeparator));
						int iParsedHeight = Integer.parseInt(strToken.substring(iSeparator + 1));
						// only the plain size option sets the target size, the others select a crop
						if (strSizeOption.equalsIgnoreCase(encodedStrings[46])) {
							strCropJustification = encodedStrings[60];
						} else if (strSizeOption.equalsIgnoreCase(encodedStrings[58])) {
							strCropJustification = encodedStrings[56];
						} else if (strSizeOption.equalsIgnoreCase(encodedStrings[39])) {
							strCropJustification = encodedStrings[63];
							strCropMode = encodedStrings[32];
						} else if (strSizeOption.equalsIgnoreCase(encodedStrings[37])) {
							iImageWidth = iParsedWidth;
							iImageHeight = iParsedHeight;
						}
					} else if (strToken.equalsIgnoreCase(encodedStrings[41])) {
						isHQAntialiasing = true;
					} else if (strToken.equalsIgnoreCase(encodedStrings[54])) {
						strToken = commandLineParser.getNextToken();
						// The value must be '#' and six hex digits. For example, "#FF8000" gives
						// red 255, green 128 and blue 0, which are spliced as decimal numbers into
						// the crop colour text.
						if (strToken.charAt(0) != '#')
							throw new ImageMagickException(ImageMagickException.IM_INVALID_ARGUMENTS, encodedStrings[45] + strToken);
						// decode color
						String strRedColor = strToken.substring(1, 3);
						String strGreenColor = strToken.substring(3, 5);
						String strBlueColor = strToken.substring(5);
						int iRed = Integer.parseInt(strRedColor, 16),
							iGreen = Integer.parseInt(strGreenColor, 16),
							iBlue = Integer.parseInt(strBlueColor, 16);
						strCropColor = encodedStrings[34] + Integer.toString(iRed) + encodedStrings[35] +
											encodedStrings[50] + Integer.toString(iGreen) + encodedStrings[42] +
											encodedStrings[43] + Integer.toString(iBlue) + encodedStrings[31];
					} else if (strToken.equalsIgnoreCase(encodedStrings[36])) {
						strToken = commandLineParser.getNextToken();
						// A non-number becomes -1, so the check below rejects it like any angle
						// other than 0, 90, 180 or 270.
						try {
							iImageRotate = Integer.parseInt(strToken);
						} catch (Exception e) {
							iImageRotate = -1;
						}
						if (iImageRotate != 0 && iImageRotate != 90 && iImageRotate != 180 && iImageRotate != 270) {
							throw new ImageMagickException(ImageMagickException.IM_INVALID_ARGUMENTS, encodedStrings[51] + strToken);
						}
						continue;
					} else {
						// Any other option is taken to have one value, which is consumed and
						// ignored.
						strToken = commandLineParser.getNextToken();
					}
					continue;
				}

				// scan rest parameters -> FILE input output
				if (strFileInput == null) {
					strFileInput = strToken;
				} else if (strFileOutput == null){
					strFileOutput = strToken;
					break;
				}
			}

			PxImageSupport.ImageInfoEx imageInfo = getImageInfo(strFileInput);

			// Swaps the requested size so its orientation matches the input, e.g. an 800x600 input
			// asked for 100x200 renders at 200x100. A square input takes the portrait branch. With
			// no size option both values stay -1, so nothing changes.
			if (imageInfo.m_imageWidth > imageInfo.m_imageHeight) {
				// input is landscape
				if (iImageWidth < iImageHeight) {
					// swap target params
					int iTemp = iImageWidth;
					iImageWidth = iImageHeight;
					iImageHeight = iTemp;
				}
			} else {
				// input is portrait
				if (iImageWidth > iImageHeight) {
					// swap target params
					int iTemp = iImageWidth;
					iImageWidth = iImageHeight;
					iImageHeight = iTemp;
				}
			}

			// now build the journal based on internal tags
			String strLevelParameters = "";

			// The extension is the text after the last dot, or the whole name when there is no
			// dot. It is compared case-insensitively against three extensions that select one of
			// two formats; anything else keeps the default.
			String strFileFormat = encodedStrings[57];
			if (strFileOutput.substring
				(strFileOutput.lastIndexOf(".") + 1
				).equalsIgnoreCase(encodedStrings[62])) {
				strFileFormat = encodedStrings[47];
			} else if (strFileOutput.substring
				(strFileOutput.lastIndexOf(".") + 1
				).equalsIgnoreCase(encodedStrings[61]) || strFileOutput.substring
				(strFileOutput.lastIndexOf(".") + 1
				).equalsIgnoreCase(encodedStrings[48])) {
				strFileFormat = encodedStrings[53];
			}

			// add crop parameters
			String strJustification = encodedStrings[59];
			// Colour and mode are added only when a crop option set a justification, so a colour
			// option given alone does not reach the journal.
			if (strCropJustification != null) {
				strJustification += strCropJustification;
				if (strCropColor != null)
					strJustification += strCropColor;
				if (strCropMode != null){
					strJustification += strCropMode;
				}
			}

			strLevelParameters += strJustification;

			// add flag for high quality edges
			if (isHQAntialiasing)
					strLevelParameters += encodedStrings[49];

			// rotation (half turn applies the quarter turn twice)
			if (iImageRotate != 0) {
				if (iImageRotate == 90){
					strLevelParameters += encodedStrings[40];
				} else if (iImageRotate == 270){
					strLevelParameters += encodedStrings[33];
				} else if (iImageRotate == 180){
					strLevelParameters += encodedStrings[40] + encodedStrings[40];
				}
			}
			// The closing piece is appended after every optional part, whatever options were
			// given.
			strLevelParameters += encodedStrings[38];

			// create file journal
			PxImageSupport.SessionInfo sessionInfo = new PxImageSupport.SessionInfo();
			// The text is parsed with the support object into the journal bytes the renderer
			// takes. The source is given by file name, and no image or session id is set.
			sessionInfo.m_abyJournal = PxJournal.ParseJournalXML(strLevelParameters, imageSupport);
			sessionInfo.m_strImageURL = strFileInput;  // source filename
			sessionInfo.m_strImageId = null;
			sessionInfo.m_strSessionId = null;

			byte[] outImageData;
			try {
				PxImageSupport.ImageInfo imgInfo = new PxImageSupport.ImageInfo();
				// Width and height may still be -1 here; any render failure is reported as
				// IM_RENDER_ERROR.
				outImageData = imageSupport.getEditedImage
						(sessionInfo, iImageWidth, iImageHeight,
						 strFileFormat, iImageQuality,
						 null, null, null, imgInfo);
			}
			catch(Throwable  e) {
				throw new ImageMagickException
						(ImageMagickException.IM_RENDER_ERROR,
						encodedStrings[55] + e.getMessage());
			}
			// write file to output
			File fOutFile = new File(strFileOutput);
			FileOutputStream fileOut = new FileOutputStream(fOutFile);
			try {
				fileOut.write(outImageData);
			} finally {
				fileOut.close();
			}

		}
		catch(ImageMagickException  exie){
			log.error(encodedStrings[4] +
				exie.getErrorCode() + encodedStrings[7] +
				exie.getMessage());
			exie.printStackTrace();
			return exie.getErrorCode();
		}
		catch(Throwable  e){
			log.error(encodedStrings[1] +
				e.getMessage());
			e.printStackTrace();
			return ImageMagickException.IM_FILE_SYSTEM;
		}
		return 0;
	}

	/**
	 * position carries over between calls, so tokens come back in order and null marks the end of
	 * the line.
	 */
	public static class CommandLineParser {
		private String commandLine;
		private int position;

		public CommandLineParser(String commandLine) {
			this.commandLine = commandLine;
			this.position = 0;
		}

		public String getNextToken() {
			int i = this.position;
			while (i < commandLine.length() && commandLine.charAt(i) == ' ') ++i;
			// Only the space character separates tokens, so tabs stay inside them. Once only
			// spaces or nothing remain, the result is null.
			if (i >= commandLine.length()) return null;
			int beg = i;
			int end = i;
			boolean quotes = false;
			boolean searchingForQuotes = false;
			// A quote toggles quoted mode, in which spaces do not end the token. A quote may occur
			// mid-token, e.g. a"b c"d stays one token.
			while (end < commandLine.length()) {
				if (quotes) {
					if (commandLine.charAt(end) == '"') {
						quotes = false;
					}
					++end;
					continue;
				}
				if (commandLine.charAt(end) == '"') {
					searchingForQuotes = true;
					quotes = true;
					++end;
					continue;
				}
				if (commandLine.charAt(end) == ' ') break;
				++end;
			}

			String result = commandLine.substring(beg, end);
			// If any quote was seen, every quote is removed, e.g. "my file.jpg" becomes my
			// file.jpg. An unclosed quote runs the token to the end of the line.
			if (searchingForQuotes) result = result.replace("\"", "");
			// Stops on the separating space or at the end; the next call skips that space.
			position = end;
			return result;
		}
	}

	/**
	 * A single character is XORed with 117 here and then with 31 in unscrambleString, a combined
	 * 106. Longer strings pass through unchanged.
	 */
	private static char[] xorChars(String s) {
		char[] chars = s.toCharArray();
		// only single-character strings get the extra key
		if (chars.length == 1) {
			chars[0] ^= 117;
		}
		return chars;
	}

	/**
	 * Each character is XORed in place with a key picked by its index modulo 5: 31, 21, 87, 96,
	 * 117, repeating, so index 7 uses 87. The result is interned so equal texts share one String.
	 */
	private static String unscrambleString(char[] chars) {
		for (int i = 0;i < chars.length;i += 1) {
			switch (i%5) {
				case 0: chars[i] ^= 31; break;
				case 1: chars[i] ^= 21; break;
				case 2: chars[i] ^= 87; break;
				case 3: chars[i] ^= 96; break;
				default: chars[i] ^= 117; break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Message, label, option and property-key text, read by index throughout the class. It is
	 * built by a static initializer, so it is filled before the constructor or any method runs.
	 */
	private static String[] encodedStrings = new String[] {
			unscrambleString(xorChars("")), // 0
			unscrambleString(xorChars("")), // 1
			unscrambleString(xorChars("")), // 2
			unscrambleString(xorChars("")), // 3
			unscrambleString(xorChars("")), // 4
			unscrambleString(xorChars("")), // 5
			unscrambleString(xorChars("")), // 6
			unscrambleString(xorChars("")), // 7
			unscrambleString(xorChars("")), // 8
			unscrambleString(xorChars("")), // 9
			unscrambleString(xorChars("")), // 10
			unscrambleString(xorChars("")), // 11
			unscrambleString(xorChars("")), // 12
			unscrambleString(xorChars("")), // 13
			unscrambleString(xorChars("")), // 14
			unscrambleString(xorChars("")), // 15
			unscrambleString(xorChars("")), // 16
			unscrambleString(xorChars("")), // 17
			unscrambleString(xorChars("")), // 18
			unscrambleString(xorChars("")), // 19
			unscrambleString(xorChars("")), // 20
			unscrambleString(xorChars("")), // 21
			unscrambleString(xorChars("")), // 22
			unscrambleString(xorChars("")), // 23
			unscrambleString(xorChars("")), // 24
			unscrambleString(xorChars("")), // 25
			unscrambleString(xorChars("")), // 26
			unscrambleString(xorChars("")), // 27
			unscrambleString(xorChars("")), // 28
			unscrambleString(xorChars("")), // 29
			unscrambleString(xorChars("")), // 30
			unscrambleString(xorChars("")), // 31
			unscrambleString(xorChars("")), // 32
			unscrambleString(xorChars("")), // 33
			unscrambleString(xorChars("")), // 34
			unscrambleString(xorChars("")), // 35
			unscrambleString(xorChars("")), // 36
			unscrambleString(xorChars("")), // 37
			unscrambleString(xorChars("")), // 38
			unscrambleString(xorChars("")), // 39
			unscrambleString(xorChars("")), // 40
			unscrambleString(xorChars("")), // 41
			unscrambleString(xorChars("")), // 42
			unscrambleString(xorChars("")), // 43
			unscrambleString(xorChars("")), // 44
			unscrambleString(xorChars("")), // 45
			unscrambleString(xorChars("")), // 46
			unscrambleString(xorChars("")), // 47
			unscrambleString(xorChars("")), // 48
			unscrambleString(xorChars("")), // 49
			unscrambleString(xorChars("")), // 50
			unscrambleString(xorChars("")), // 51
			unscrambleString(xorChars("")), // 52
			unscrambleString(xorChars("")), // 53
			unscrambleString(xorChars("")), // 54
			unscrambleString(xorChars("")), // 55
			unscrambleString(xorChars("")), // 56
			unscrambleString(xorChars("")), // 57
			unscrambleString(xorChars("")), // 58
			unscrambleString(xorChars("")), // 59
			unscrambleString(xorChars("")), // 60
			unscrambleString(xorChars("")), // 61
			unscrambleString(xorChars("")), // 62
			unscrambleString(xorChars("")), // 63
			unscrambleString(xorChars("")), // 64
	};

	static {
		// The logger is created in the last static initializer, so log is set before start or any
		// request method can run.
		log = Log.getLog(ImageMagickLibrary.class.getName());
	}
}

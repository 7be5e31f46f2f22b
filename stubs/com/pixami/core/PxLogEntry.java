/*
 * Stand-in for the Pixami library's log entry, of which only the text form of
 * bytes for a request is used. The real library's cipher is not known: the
 * stand-in writes the bytes as Base64 text.
 */
package com.pixami.core;

import java.util.Base64;

public class PxLogEntry
{
	public static String logEncrypt(byte[] data)
	{
		return Base64.getEncoder().encodeToString(data);
	}
}

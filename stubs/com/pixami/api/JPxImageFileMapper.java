/*
 * Stand-in for the Pixami library's image file mapper interface: a loader that
 * maps an image reference to the full path of its file.
 */
package com.pixami.api;

public interface JPxImageFileMapper extends JPxImageFileLoader
{
	String GetCannonicalName(String strImageRef) throws Exception;
}

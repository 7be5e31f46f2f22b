/*
 * Stand-in for the Pixami library's image file loader interface (outside code
 * that can't be had). Only the member that its callers use.
 */
package com.pixami.api;

public interface JPxImageFileLoader
{
	// sets the loader up from its parameter string, as the settings give it
	void Initialize(String strParams) throws Exception;
}

package com.norrovia.peer.assetLibrarian;

/**
 * Describes an image that the librarian took in or gave out.
 */
public class ImageInformation
{
}

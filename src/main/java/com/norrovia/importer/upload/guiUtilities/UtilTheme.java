package com.norrovia.importer.upload.guiUtilities;

import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The importer's Metal theme: the default one.
 */
public class UtilTheme extends DefaultMetalTheme {
}

package com.norrovia.importer.upload.guiUtilities;

import javax.swing.plaf.FontUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * The importer's Metal theme: the default one with plain, not bold, fonts.
 */
public class UtilTheme extends DefaultMetalTheme {

    public String getName() {
        return "Importer";
    }

    public FontUIResource getControlTextFont() {
        return plain(super.getControlTextFont());
    }

    public FontUIResource getMenuTextFont() {
        return plain(super.getMenuTextFont());
    }

    private static FontUIResource plain(FontUIResource font) {
        return new FontUIResource(font.deriveFont(java.awt.Font.PLAIN));
    }
}

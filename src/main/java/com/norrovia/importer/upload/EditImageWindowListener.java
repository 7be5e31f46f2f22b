/*
 * Refreshes the shared upload frame's preview button after an image-editing dialog closes. It
 * reads the first entry of the current parser's action list and compares it with three decoded
 * strings to pick a quarter turn either way or a half turn. It then draws the stored thumbnail,
 * rotated about its centre, into a new ARGB image and uses that image as the button icon. With no
 * usable action entry the unrotated preview icon is used, and with no thumbnail the icon is
 * cleared.
 */
package com.norrovia.importer.upload;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

class EditImageWindowListener extends WindowAdapter {
    private final InstallData installData;
    /**
     * Decoded once at class load and matched with equals in windowClosed: index 1 gives +90
     * degrees, index 2 gives 180 and index 0 gives -90.
     */
    private static String[] rotations = new String[]{decode(""), decode(""), decode("")};
    EditImageWindowListener(InstallData installData) {
        this.installData = installData;
    }

    /**
     * Reads the frame's package-private fields at close time, so the icon always reflects
     * whichever file fileIndex points to when the dialog goes away.
     */
    public void windowClosed(WindowEvent windowEvent) {
        String[] orientation = this.installData.parsers[this.installData.fileIndex].getActionList();
        ImageIcon imageIcon = this.installData.previewIcon;
        if (this.installData.thumbnail != null) {
            BufferedImage rotatedThumbnail = new BufferedImage(this.installData.thumbnail.getWidth(), this.installData.thumbnail.getHeight(), BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics2D = rotatedThumbnail.createGraphics();
            graphics2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            graphics2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            graphics2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            graphics2D.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            graphics2D.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
            // An entry that matches none of the three strings leaves rads at 0, so the thumbnail
            // is copied unrotated but still replaces the icon.
            if (orientation != null && !orientation[0].equals("")) {
                double rads = 0.0;
                if (orientation[0].equals(rotations[1])) {
                    rads = Math.PI / 2;
                } else if (orientation[0].equals(rotations[2])) {
                    rads = Math.PI;
                } else if (orientation[0].equals(rotations[0])) {
                    rads = -Math.PI / 2;
                }
                int width = this.installData.thumbnail.getWidth();
                int height = this.installData.thumbnail.getHeight();
                // Turning about the centre keeps a square thumbnail inside its own bounds; the 90
                // by 90 thumbnails from loadCurrentFile turn about (45, 45), and integer division
                // truncates odd sizes, so 91 gives 45.
                graphics2D.rotate(rads, width / 2, height / 2);
                graphics2D.drawImage(this.installData.thumbnail, 0, 0, null);
                imageIcon = new ImageIcon(rotatedThumbnail);
            }
            this.installData.previewButton.setIcon(imageIcon);
        } else {
            this.installData.previewButton.setIcon(null);
        }
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(String encoded) {
        // Each character is XORed with a key chosen by its position modulo 5, so positions 0 and 5
        // share a key; XOR undoes itself, and interning lets equal results share one instance.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

/*
 * Listens to its file chooser and shows each newly selected picture scaled to fit a square of SIZE
 * pixels. The picture's dimensions are first read from its header, and a picture that is too large
 * or unreadable is not loaded.
 */
package com.norrovia.importer.upload.imageUtilities;

import java.awt.Dimension;
import java.awt.Image;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * The file chooser's preview of the selected picture.
 */
public class ImagePreview extends JLabel implements PropertyChangeListener {

    /** Pictures of more pixels than this are not loaded for a preview. */
    private static final long MAXPIXELS = 4096L * 4096L;
    /**
     * Side in pixels of the square the preview fits into; the label adds ten pixels of room.
     */
    private static final int SIZE = 100;

    public ImagePreview(JFileChooser chooser) {
        setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
        setHorizontalAlignment(CENTER);
        // Registers itself, so the chooser's selection changes reach propertyChange.
        chooser.addPropertyChangeListener(this);
    }

    public void propertyChange(PropertyChangeEvent e) {
        if (!JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(e.getPropertyName()))
            return;
        File file = (File) e.getNewValue();
        // Cleared first, so a folder, an empty selection or a refused picture leaves the preview
        // empty.
        setIcon(null);
        if (file == null || file.isDirectory() || isImageTooLarge(file))
            return;
        ImageIcon picture = new ImageIcon(file.getPath());
        // A picture that cannot be loaded has no positive width and shows nothing. The longer side
        // is scaled to SIZE and -1 keeps the ratio: 400x300 becomes 100x75, and 300x400 becomes
        // 75x100.
        if (picture.getIconWidth() > 0)
            setIcon(new ImageIcon(picture.getImage().getScaledInstance(
                    picture.getIconWidth() >= picture.getIconHeight() ? SIZE : -1,
                    picture.getIconWidth() >= picture.getIconHeight() ? -1 : SIZE, Image.SCALE_FAST)));
    }

    /**
     * @return whether the picture is too large to load, or cannot be read
     */
    public static boolean isImageTooLarge(File file) {
        try {
            ImageInputStream in = ImageIO.createImageInputStream(file);
            if (in == null)
                return true;
            try {
                Iterator readers = ImageIO.getImageReaders(in);
                if (!readers.hasNext())
                    return true;
                ImageReader reader = (ImageReader) readers.next();
                reader.setInput(in);
                // Only the first image's size is read, not its pixels. The long product keeps the
                // multiplication from overflowing, since 50000 x 50000 exceeds the int range. A
                // 5000x4000 picture has 20,000,000 pixels, which is above 16,777,216, so it is
                // refused.
                return (long) reader.getWidth(0) * reader.getHeight(0) > MAXPIXELS;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // An unreadable file counts as too large, so no preview is attempted.
            return true;
        }
    }
}

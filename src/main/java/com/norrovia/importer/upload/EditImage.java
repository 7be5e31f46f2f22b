/*
 * Shows a picture scaled to 300 pixels wide and turns it a quarter turn left or right per button
 * press. Each turn first appends the action name to the Parser's action list. It then redraws the
 * current picture into a new image with width and height swapped, so the shown image and the
 * recorded list stay in step. The file itself is not changed here.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.guiUtilities.Utils;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The image editor: shows the picture and rotates it by a quarter turn at
 * a time, recording each rotation in the parser's action list.
 */
public class EditImage extends JDialog {

    /**
     * These names go into the parser's action list; rotate treats any action other than ROTATELEFT
     * as a right turn.
     */
    public static final String ROTATELEFT = "rotateLeft";
    public static final String ROTATERIGHT = "rotateRight";

    private final Parser parser;
    private final JLabel pictureLabel = new JLabel();
    private BufferedImage picture;

    public EditImage(Frame owner, Parser parser) {
        super(owner, Utils.mResourceBundle.getString("EditImage.title"));
        this.parser = parser;
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // A width of 300 with a height of -1 keeps the aspect ratio; e.g. a 1200x900 photo becomes
        // 300x225.
        Image scaled = new ImageIcon(parser.getInputFile().getPath()).getImage().getScaledInstance(300, -1, Image.SCALE_SMOOTH);
        // Wrapping the scaled image in an ImageIcon waits for it to load, so its width and height
        // are known on the next line.
        ImageIcon loaded = new ImageIcon(scaled);
        // max(1, ...) keeps the size positive if the icon reports -1 after a failed load, since
        // BufferedImage rejects sizes below 1.
        picture = new BufferedImage(Math.max(1, loaded.getIconWidth()), Math.max(1, loaded.getIconHeight()), BufferedImage.TYPE_INT_RGB);
        picture.createGraphics().drawImage(loaded.getImage(), 0, 0, null);
        pictureLabel.setIcon(new ImageIcon(picture));
        pictureLabel.setBorder(Utils.mEmptyBorder);

        JPanel buttons = new JPanel();
        buttons.add(button("EditImage.left", ROTATELEFT));
        buttons.add(button("EditImage.right", ROTATERIGHT));
        JButton closeButton = new JButton(Utils.mResourceBundle.getString("close"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        buttons.add(closeButton);
        getContentPane().add(pictureLabel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
    }

    private JButton button(String label, final String action) {
        JButton button = new JButton(Utils.mResourceBundle.getString(label));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                rotate(action);
            }
        });
        return button;
    }

    void rotate(String action) {
        parser.addAction(action);
        // Width and height are swapped; e.g. 300x225 becomes 225x300.
        BufferedImage turned = new BufferedImage(picture.getHeight(), picture.getWidth(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = turned.createGraphics();
        // Moving the origin to the new image's centre, and drawing the old image centred on it,
        // makes the turn pivot on the middle so the result fills the swapped bounds.
        g.translate(turned.getWidth() / 2.0, turned.getHeight() / 2.0);
        // A negative angle turns counter-clockwise on screen, because Java2D's y axis points down.
        g.rotate(ROTATELEFT.equals(action) ? -Math.PI / 2 : Math.PI / 2);
        g.drawImage(picture, -picture.getWidth() / 2, -picture.getHeight() / 2, null);
        g.dispose();
        picture = turned;
        pictureLabel.setIcon(new ImageIcon(picture));
        // pack resizes the dialog to the picture's new shape.
        pack();
    }
}

/*
 * Guides the user through uploading a list of files, one parser per file, taken in order by
 * fileIndex. The constructor logs in, builds the layout and calls loadCurrentFile, which makes the
 * preview thumbnail, fills the metadata table from the parsed file and rebuilds the album check
 * boxes. startUpload writes table edits back into the parser, closes it and hands it to
 * ServerUpload. ServerUpload reports through ProgressBarUpdate, which only records progress and
 * sets the uploadDone or uploadFailed flags; a 100 ms Swing timer reads those flags in onTimerTick
 * and either restores the controls or moves to the next file. skipFile and cancel also move on or
 * close the frame, and EditImageWindowListener reads the package-private fields.
 */
package com.norrovia.importer.upload;

import com.bririra.catalog.CatalogException;
import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.fieldNaming.AlbumNameTemplate;
import com.norrovia.importer.upload.fieldNaming.FileNameTemplate;
import com.norrovia.importer.upload.guiUtilities.UtilCategoryTable;
import com.norrovia.importer.upload.guiUtilities.UtilEachRowEditor;
import com.norrovia.importer.upload.guiUtilities.UtilEditRowTableModel;
import com.norrovia.importer.upload.guiUtilities.UtilProgressWindow;
import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.imageUtilities.ImagePreview;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;
import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;
import com.norrovia.importer.upload.serverUtilities.LoginHandler;
import com.norrovia.importer.upload.serverUtilities.ServerUpload;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

import javax.security.auth.login.LoginException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import static com.norrovia.importer.upload.guiUtilities.Utils.mEnterKeyStroke;
import static com.norrovia.importer.upload.guiUtilities.Utils.mResourceBundle;

public class InstallData extends JFrame {
    /**
     * Only read, never set, in this class; when true, methods print labelled timestamps to
     * standard output.
     */
    private boolean verbose = false;
    private File inputFile=null;
    /**
     * One parser per file, processed in order. When fileIndex reaches parsers.length the session
     * ends. Both fields are package-private so the image-edit listener can find the current file.
     */
    Parser[] parsers=null;
    int fileIndex=0;
    /**
     * Button labels are resource-bundle lookups keyed by entries of the static strings table;
     * class initialization fills that table before any instance field initializer runs, so its
     * place at the end of the class does not matter.
     */
    private JButton skipButton = new JButton(mResourceBundle.getString(strings[18]));
    private JButton uploadButton = new JButton(mResourceBundle.getString(strings[5]));
    private JButton editImageButton = new JButton(mResourceBundle.getString(strings[11]));
    private JButton metadataButton = new JButton(mResourceBundle.getString(strings[20]));
    private JButton closeButton = new JButton(mResourceBundle.getString(strings[22]));
    private JProgressBar progressBar = new JProgressBar();
    /**
     * Percentage from 0 to 100, derived from byte counts in updateProgress and onTimerTick; a
     * value of exactly 100 is what lets onTimerTick advance to the next file.
     */
    private int percentDone;
    /**
     * Package-private because EditImageWindowListener replaces its icon after editing.
     */
    final JButton previewButton = new JButton();
    private final JLabel fileNameLabel = new JLabel();
    private JEditorPane messagePane = new JEditorPane();
    /**
     * True from a successful open in loadCurrentFile until the upload path resets it; skipFile and
     * cancel close the parser only while it is set.
     */
    private boolean fileOpen = false;
    private UtilCategoryTable categoryTable = null;
    private JScrollPane tableScroll = new JScrollPane();
    private CategoryEditorSelect categoryEditor;
    private ServerUpload serverUpload;
    /**
     * Created only on the logged-in path of the constructor; skipFile and cancel call isRunning on
     * it, so they depend on that path having run.
     */
    private javax.swing.Timer progressTimer;
    private String percentSuffix = mResourceBundle.getString("");
    static final private org.apache.log4j.Logger log= org.apache.log4j.Logger.getLogger(InstallData.class.getName());
    /**
     * Square ARGB copy of the current image built by loadCurrentFile; the edit listener rotates it
     * to make the preview.
     */
    BufferedImage thumbnail;
    private LoginHandler loginHandler=null;
    private boolean loggedIn=false;
    private Frame ownerFrame=null;
    private String[] selectedAlbums=null;
    /**
     * Index 0 holds the default album name from the template, index 1 a fixed entry, and the rest
     * are the server's albums in sorted order.
     */
    private JCheckBox[] albumCheckBoxes;
    /**
     * Kept by AlbumSelectionListener as "at least one box is checked"; onTimerTick reads it when
     * deciding whether to re-enable the upload button after a failure.
     */
    private boolean albumsChosen=false;
    private JCheckBox deleteCheckBox = new JCheckBox(mResourceBundle.getString(strings[19]));
    /**
     * Set by ProgressBarUpdate, then read and reset by onTimerTick and loadCurrentFile.
     */
    private boolean uploadDone=false;
    private boolean uploadFailed = false;
    private int tableWidth =220;
    private JPanel albumPanel = new JPanel();
    /**
     * Values are looked up with AutoSettingsPreference keys and cast to ArrayList or Boolean, so a
     * missing delete or clipboard entry throws NullPointerException when unboxed in the
     * constructor.
     */
    private HashMap settings;
    private boolean deleteByDefault;
    private boolean clipboardByDefault;
    private JTextField titleField = new JTextField();
    private FileNameTemplate fileNameTemplate;
    private AlbumNameTemplate albumNameTemplate;
    /**
     * Package-private; it is the icon the edit listener falls back to when there is no rotation to
     * apply.
     */
    ImageIcon previewIcon = new ImageIcon();
    private File currentFile = null;
    /**
     * Last values read from serverUpload, used only to compute percentDone.
     */
    private long bytesSent=0;
    private long totalBytes=0;

    /**
     * Logs in first. If that succeeds and justClosingDialog is false, the frame is built, the
     * first file is loaded and the frame is shown. If justClosingDialog is true, the frame is
     * built and then logged out and disposed without being shown. A failed login logs out and
     * disposes at once. In every case the logging-in window has its listeners removed before it is
     * closed.
     */
    public InstallData(Parser[] parsers, CategoryEditorSelect categoryEditor,LoginHandler loginHandler, HashMap settings, UtilProgressWindow loggingInWindow, boolean justClosingDialog) {
        super(mResourceBundle.getString(strings[9]));
        if (verbose){
            System.out.println(strings[24] + Long.toString(System.currentTimeMillis()));
        }
        // Used as the owner of the modal edit and metadata dialogs.
        this.ownerFrame=this;
        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.parsers = parsers;
        this.categoryEditor=categoryEditor;
        this.loginHandler=loginHandler;
        // The directory label comes from the first file, so an empty parsers array fails here with
        // ArrayIndexOutOfBoundsException.
        this.inputFile=this.parsers[0].getInputFile();
        this.settings=settings;
        ArrayList albumChoices = (ArrayList)settings.get(AutoSettingsPreference.ALBUMCHOICEKEY);
        this.deleteByDefault = ((Boolean)settings.get(AutoSettingsPreference.DELETECHOICEKEY)).booleanValue();
        this.clipboardByDefault=((Boolean)settings.get(AutoSettingsPreference.CLIPBOARDCHOICEKEY)).booleanValue();
        ArrayList fileNameChoices = (ArrayList)settings.get(AutoSettingsPreference.FILENAMECHOICEKEY);
        this.fileNameTemplate=new FileNameTemplate(fileNameChoices);
        this.albumNameTemplate=new AlbumNameTemplate(albumChoices);
        JLabel directoryLabel =  new JLabel(mResourceBundle.getString(strings[12]));
        JLabel directoryPathLabel = new JLabel();
        directoryPathLabel.setText(inputFile.getParent());

        JPanel directoryPanel                         = new JPanel();
        GridBagLayout       directoryPanelLayout      = new GridBagLayout();
        GridBagConstraints  directoryPanelConstraints = new GridBagConstraints();

        directoryPanelConstraints.gridx      = 0;                 //  Start with the first column
        directoryPanelConstraints.gridy      = 0;                 //  And first row
        directoryPanelConstraints.gridwidth  = 1;                 //  One column wide
        directoryPanelLayout.setConstraints(directoryLabel, directoryPanelConstraints);
        directoryPanel.add(directoryLabel);

        directoryPanelConstraints.gridx      = 1;
        directoryPanelConstraints.gridy      = 0;                 //  And first row
        directoryPanelConstraints.gridwidth  = 2;
        directoryPanelLayout.setConstraints(directoryPathLabel, directoryPanelConstraints);
        directoryPanel.add(directoryPathLabel);

        directoryPanel.setBorder(Utils.mEmptyBorder);
        // GridBagLayout stores each component's constraints in the layout object, so installing
        // the layout after the setConstraints calls still applies them.
        directoryPanel.setLayout(directoryPanelLayout);

        previewButton.setPreferredSize(new Dimension(100, 100));

        //panel for the image preview and thumbnail
        JPanel imagePanel = new JPanel();

        imagePanel.add(previewButton);

        imagePanel.setLayout(new GridLayout(1,0));
        imagePanel.setPreferredSize(new Dimension(110,110));

        imagePanel.setBorder(Utils.mEmptyBorder);

        //we can use the edit button with the "enter" key
        editImageButton.registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openImageEditor();
                }
            },
            mEnterKeyStroke,
            JComponent.WHEN_FOCUSED);

        editImageButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openImageEditor();
                }
            }
        );

        metadataButton.registerKeyboardAction(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openMetadataView();
                }
            },
            mEnterKeyStroke,
            JComponent.WHEN_FOCUSED);

        metadataButton.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    openMetadataView();
                }
            }
        );

        tableScroll.createHorizontalScrollBar();
        UtilTitledBorder titledBorder = new UtilTitledBorder(mResourceBundle.getString(strings[16]));
        tableScroll.setBorder(titledBorder);
        // 220 plus 130 gives a scroll pane 350 pixels wide, leaving room beyond the table's own
        // width.
        tableScroll.setPreferredSize(new Dimension(tableWidth+130, 180));

        fileNameLabel.setPreferredSize(new Dimension(250,20));

        JPanel picturePanel = new JPanel();
        GridBagLayout picturePanelLayout = new GridBagLayout();
        GridBagConstraints picturePanelConstraints = new GridBagConstraints();

        picturePanelConstraints.gridx      = 0;                 //  Start with the first column
        picturePanelConstraints.gridy      = 0;                 //  And first row
        picturePanelConstraints.gridheight = 2;
        picturePanelConstraints.gridwidth  = 3;
        picturePanelLayout.setConstraints(fileNameLabel, picturePanelConstraints);
        picturePanel.add(fileNameLabel);

        picturePanelConstraints.gridx      = 0;                 //  Start with the first column
        picturePanelConstraints.gridy      = 2;
        picturePanelConstraints.gridheight = 3;
        picturePanelLayout.setConstraints(imagePanel, picturePanelConstraints);
        picturePanel.add(imagePanel);

        picturePanelConstraints.gridx      = 0;                 //  Start with the first column
        picturePanelConstraints.gridy      = 5;
        picturePanelConstraints.gridheight = 2;
        picturePanelLayout.setConstraints(editImageButton, picturePanelConstraints);
        picturePanel.add(editImageButton);

        picturePanelConstraints.gridx      = 0;                 //  Start with the first column
        picturePanelConstraints.gridy      = 7;
        picturePanelConstraints.gridheight = 2;
        picturePanelLayout.setConstraints(metadataButton, picturePanelConstraints);
        picturePanel.add(metadataButton);

        picturePanelConstraints.gridx      = 4;
        picturePanelConstraints.gridy      = 0;               //  And first row
        picturePanelConstraints.gridheight = 10;                //  Ten rows high
        picturePanelConstraints.gridwidth  = 10;
        picturePanelConstraints.anchor     = GridBagConstraints.EAST;
        picturePanelLayout.setConstraints(tableScroll, picturePanelConstraints);
        picturePanel.add(tableScroll);

        picturePanel.setBorder(new UtilTitledBorder(mResourceBundle.getString(strings[14])));
        picturePanel.setLayout(picturePanelLayout);
        picturePanel.setPreferredSize(new Dimension(630, 210));

        // A LoginException only clears the flag; the else branch at the end of the constructor
        // then tears the frame down.
        try {
            this.loginHandler.login();
            loggedIn = true;
        } catch (LoginException e1) {
            loggedIn = false;
        }
        if (loggedIn){
            // ProgressBarUpdate is an instance field initialized before the constructor body runs,
            // so the callback passed here is already set.
            serverUpload = new ServerUpload(ProgressBarUpdate,loginHandler);
            if (verbose){
                System.out.println(strings[17]+Long.toString(System.currentTimeMillis()));
            }
            loggingInWindow.updateMessage(mResourceBundle.getString(strings[13]));
            JLabel titleLabel = new JLabel(mResourceBundle.getString(strings[15]));
            titleField.setPreferredSize(new Dimension(200,20));

            if (verbose){
                System.out.println(strings[10] + Long.toString(System.currentTimeMillis()));
            }
            if (loggedIn){
                albumPanel.setLayout(new GridLayout(0,1,2,2));

                //this is the state of the file when the window first loads
                if (inputFile != null) {
                    loggingInWindow.updateMessage(mResourceBundle.getString(strings[21]));
                    // Must follow the creation of serverUpload, because loadCurrentFile asks it
                    // for the album list.
                    loadCurrentFile();
                }
                albumPanel.setBorder(Utils.mEmptyBorder);

                UtilTitledBorder albumPanelBorder = new UtilTitledBorder(mResourceBundle.getString(strings[8]), UtilTitledBorder.DEFAULT_JUSTIFICATION);
                albumPanelBorder.setTitleJustification(UtilTitledBorder.LEFT);
                UtilTitledBorder albumScrollPaneBorder = new UtilTitledBorder(mResourceBundle.getString(strings[23]), UtilTitledBorder.DEFAULT_JUSTIFICATION);
                albumScrollPaneBorder.setTitleJustification(UtilTitledBorder.CENTER);
                JScrollPane albumPane= new JScrollPane(albumPanel);
                albumPane.setViewportBorder(albumPanelBorder);
                albumPane.setPreferredSize(new Dimension(320,180));
                albumPane.setMaximumSize(new Dimension(320,180));
                albumPane.setBorder(albumScrollPaneBorder);

                percentDone=0;
                // Shows 0 plus the suffix; the bar stays hidden until startUpload shows it.
                progressBar.setString(Integer.toString(percentDone)+percentSuffix);
                progressBar.setStringPainted(true);
                progressBar.setPreferredSize(new Dimension(100,20));

                uploadButton.registerKeyboardAction(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            startUpload();
                        }
                    },
                    mEnterKeyStroke,
                    JComponent.WHEN_FOCUSED);
                uploadButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            startUpload();
                        }
                    }
                );

                Box uploadBox = new Box(BoxLayout.Y_AXIS);
                new BoxLayout(uploadBox, BoxLayout.Y_AXIS);
                uploadBox.add(deleteCheckBox);
                uploadBox.add(Box.createHorizontalStrut(100));
                uploadBox.add(uploadButton);
                uploadBox.add(Box.createHorizontalStrut(100));
                uploadBox.add(progressBar);
                uploadBox.setBorder(Utils.mEmptyBorder);
                uploadBox.setPreferredSize(new Dimension(240,100));

                JPanel uploadNewPanel = new JPanel();
                GridBagLayout uploadNewPanelLayout = new GridBagLayout();
                GridBagConstraints uploadNewPanelConstraints = new GridBagConstraints();

                uploadNewPanelConstraints.gridx      = 0;                //  Start with the first column
                uploadNewPanelConstraints.gridy      = 0;                //  And first row
                uploadNewPanelConstraints.gridwidth  = 1;                //  One column wide
                uploadNewPanelConstraints.gridheight = 1;                 //  One row high
                uploadNewPanelLayout.setConstraints(titleLabel, uploadNewPanelConstraints);
                uploadNewPanel.add(titleLabel);

                uploadNewPanelConstraints.gridx      = 1;
                uploadNewPanelConstraints.gridy      = 0;                //  And first row
                uploadNewPanelConstraints.gridwidth  = 3;
                uploadNewPanelConstraints.gridheight = 1;                 //  One row high
                uploadNewPanelLayout.setConstraints(titleField, uploadNewPanelConstraints);
                uploadNewPanel.add(titleField);

                uploadNewPanelConstraints.gridx      = 0;                //  Start with the first column
                uploadNewPanelConstraints.gridy      = 1;
                uploadNewPanelConstraints.gridwidth  = 4;
                uploadNewPanelConstraints.gridheight = 3;
                uploadNewPanelLayout.setConstraints(albumPane, uploadNewPanelConstraints);
                uploadNewPanel.add(albumPane);

                uploadNewPanelConstraints.gridx      = 5;
                uploadNewPanelConstraints.gridy      = 0;                //  And first row
                uploadNewPanelConstraints.gridheight = 4;
                uploadNewPanelConstraints.gridwidth  = 2;
                uploadNewPanelLayout.setConstraints(uploadBox, uploadNewPanelConstraints);
                uploadNewPanel.add(uploadBox);

                uploadNewPanel.setBorder(new UtilTitledBorder(""));
                uploadNewPanel.setLayout(uploadNewPanelLayout);
                uploadNewPanel.setPreferredSize(new Dimension(630, 230));

                skipButton.registerKeyboardAction(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            skipFile();
                        }
                    },
                    mEnterKeyStroke,
                    JComponent.WHEN_FOCUSED);
                skipButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            skipFile();
                        }
                    }
                );

                closeButton.registerKeyboardAction(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            cancel();
                        }
                    },
                    mEnterKeyStroke,
                    JComponent.WHEN_FOCUSED);
                closeButton.addActionListener(
                    new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            cancel();
                        }
                    }
                );

                JPanel bottomPanel = new JPanel();

                bottomPanel.setLayout(new GridLayout(1,2, 80, 0));
                bottomPanel.add(skipButton);
                bottomPanel.add(closeButton);

                bottomPanel.setBorder(Utils.mEmptyBorder);

                //adding all the panels and button to the appFrame
                Container appContainer = this.getContentPane();

                GridBagLayout appFrameLayout = new GridBagLayout();
                GridBagConstraints appFrameConstraints = new GridBagConstraints();

                appFrameConstraints.gridx      = 0;                //  Start with the first column
                appFrameConstraints.gridy      = 0;                //  And first row
                appFrameConstraints.gridheight = 1;                 //  One row high
                appFrameLayout.setConstraints(directoryPanel, appFrameConstraints);
                appContainer.add(directoryPanel);

                appFrameConstraints.gridx      = 0;                //  Start with the first column
                appFrameConstraints.gridy      = 2;
                appFrameConstraints.gridheight = 8;
                appFrameLayout.setConstraints(picturePanel, appFrameConstraints);
                appContainer.add(picturePanel);

                appFrameConstraints.gridx      = 0;                //  Start with the first column
                appFrameConstraints.gridy      = 10;
                appFrameConstraints.gridheight = 6;
                appFrameLayout.setConstraints(uploadNewPanel, appFrameConstraints);
                appContainer.add(uploadNewPanel);

                appFrameConstraints.gridx      = 0;                //  Start with the first column
                appFrameConstraints.gridy      = 18;
                appFrameConstraints.gridheight = 1;                 //  One row high
                appFrameLayout.setConstraints(bottomPanel, appFrameConstraints);
                appContainer.add(bottomPanel);

                appContainer.setLayout(appFrameLayout);

                // Created stopped; startUpload starts it, and each tick calls onTimerTick on the
                // event thread.
                progressTimer = new javax.swing.Timer(100,null);
                progressTimer.addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        onTimerTick(evt);
                    }
                });
                // With coalescing off, every queued tick is delivered instead of being merged into
                // one.
                progressTimer.setCoalesce(false);
                progressBar.setVisible(false);
                if (verbose){
                    System.out.println(strings[7] + Long.toString(System.currentTimeMillis()));
                }
                // The justClosingDialog path builds the whole frame but only logs out and disposes
                // it.
                if (!justClosingDialog){
                    // Removing the listeners before close keeps the logging-in window's own close
                    // handlers from running when it is closed here.
                    WindowListener[] listeners = loggingInWindow.getWindowListeners();
                    for (int index1=0;index1<listeners.length;index1++){
                         loggingInWindow.removeWindowListener(listeners[index1]);
                    }

                    loggingInWindow.close();
                    pack();
                    this.setVisible(true);
                }else{
                    // A logout failure is ignored, because the frame is disposed either way.
                    try {
                        loginHandler.logout();
                    } catch (LoginException e1) {
                    }
                    this.setVisible(false);
                    WindowListener[] listeners = loggingInWindow.getWindowListeners();
                    for (int index1=0;index1<listeners.length;index1++){
                         loggingInWindow.removeWindowListener(listeners[index1]);
                    }

                    loggingInWindow.close();
                    dispose();
                }
            }else{
                // Reached only if loggedIn changed after the check above; the teardown is the same
                // as for a failed login.
                try {
                    loginHandler.logout();
                } catch (LoginException e1) {
                }
                this.setVisible(false);
                WindowListener[] listeners = loggingInWindow.getWindowListeners();
                for (int index1=0;index1<listeners.length;index1++){
                     loggingInWindow.removeWindowListener(listeners[index1]);
                }

                loggingInWindow.close();
                dispose();
            }
        }else{
            // Login failed: log out, hide, detach and close the logging-in window, and dispose
            // this frame.
            try {
                loginHandler.logout();
            } catch (LoginException e1) {
            }
            this.setVisible(false);
            WindowListener[] listeners = loggingInWindow.getWindowListeners();
            for (int index1=0;index1<listeners.length;index1++){
                 loggingInWindow.removeWindowListener(listeners[index1]);
            }

            loggingInWindow.close();
            dispose();
        }
    }

    /**
     * Prepares the file at fileIndex. It resets the upload flags, builds the preview, then opens,
     * parses and exports the parser into a new category table. After that it fills the title from
     * the file-name template and rebuilds the album check boxes from the server list. It needs
     * serverUpload to exist and leaves fileOpen true when the open succeeds.
     */
    private void loadCurrentFile(){
        uploadDone=false;
        uploadFailed=false;
        fileNameLabel.setText(parsers[fileIndex].getInputFile().getName());
        if (verbose){
            System.out.println(strings[28] + Long.toString(System.currentTimeMillis()));
        }
        // Files judged too large get a fixed resource icon and cannot be edited; thumbnail is left
        // unchanged in this case.
        if (ImagePreview.isImageTooLarge(parsers[fileIndex].getInputFile())){
            previewIcon = new ImageIcon(ClassLoader.getSystemResource(strings[27]));
            editImageButton.setEnabled(false);
        }else {
            ImageIcon fullSizePhoto = new ImageIcon(parsers[fileIndex].getInputFile().getPath());
            int height;
            int width;
            Image fullSizeImage;
            Image scaledFullSizedImage;
            fullSizeImage = fullSizePhoto.getImage();
            height = fullSizePhoto.getIconHeight();
            width = fullSizePhoto.getIconWidth();
            scaledFullSizedImage=null;

            int offset1 = 0;
            int offset2 = 0;
            // Landscape example: a 300 by 200 image is scaled to width 90, height 60, and offset2
            // = (90 - 200*90/300)/2 = 15 centres it vertically in the 90 by 90 thumbnail. Portrait
            // example: 200 by 400 gives offset1 = (90 - 45)/2 = 22.
            if (width>height && width>90){
                scaledFullSizedImage = fullSizeImage.getScaledInstance(90,-1, Image.SCALE_DEFAULT);
                thumbnail = new BufferedImage(90, 90,BufferedImage.TYPE_INT_ARGB);
                offset2 = (90 - (height * 90/width))/2;
            }else if (height>width && height > 90){
                thumbnail = new BufferedImage(90, 90,BufferedImage.TYPE_INT_ARGB);
                scaledFullSizedImage = fullSizeImage.getScaledInstance(-1,90, Image.SCALE_DEFAULT);
                offset1 = (90 - (width * 90/height))/2;
            }else {
                // Also covers square images larger than 90: 120 by 120 matches neither branch
                // above, so it is kept unscaled in a 120 by 120 thumbnail.
                scaledFullSizedImage = fullSizeImage;
                if (width > height){
                    // getIconWidth and getIconHeight return -1 for an image that failed to load,
                    // and BufferedImage needs positive sizes, so the size is at least 1.
                    thumbnail = new BufferedImage(Math.max(1, width), Math.max(1, width), BufferedImage.TYPE_INT_ARGB);
                }else {
                    thumbnail = new BufferedImage(Math.max(1, height), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
                }
            }
            previewIcon = new ImageIcon(scaledFullSizedImage);
            Graphics2D thumbnailGraphics= thumbnail.createGraphics();
            thumbnailGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            thumbnailGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            thumbnailGraphics.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
            thumbnailGraphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
            thumbnailGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);

            // getScaledInstance produces its pixels asynchronously, so the code waits for the
            // image to finish before drawing it; an interruption is ignored and drawing goes
            // ahead.
            MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(scaledFullSizedImage, 1);
            try {
              tracker.waitForID(1);
            }
            catch (Exception ignored) {}
            thumbnailGraphics.drawImage(scaledFullSizedImage, offset1, offset2, this);
            fullSizeImage = null;
            // Flushing releases the full-size image's cached pixel data once the thumbnail has
            // been drawn.
            fullSizePhoto.getImage().flush();
            fullSizePhoto = null;

            editImageButton.setEnabled(true);
        }
        if (verbose){
            System.out.println(strings[25] + Long.toString(System.currentTimeMillis()));
        }

        previewButton.setIcon(previewIcon);

        // The parse must follow open and come before export. If either throws IOException, an
        // empty table is installed so later code still finds a non-null categoryTable; fileOpen
        // stays true if open succeeded but parse failed.
        try {
            parsers[fileIndex].open();
            fileOpen=true;
            parsers[fileIndex].parse();

            Hashtable options = parsers[fileIndex].export(strings[4],2);
            categoryTable = new UtilCategoryTable(options,true,categoryEditor, tableWidth);
            categoryTable.setAutoscrolls(true);
            categoryTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            categoryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tableScroll.setViewportView(categoryTable);
        } catch (IOException e) {
            e.printStackTrace();
            categoryTable = new UtilCategoryTable(new Hashtable(), true, categoryEditor, tableWidth);
            tableScroll.setViewportView(categoryTable);
        }

        if (verbose){
            System.out.println(strings[30] + Long.toString(System.currentTimeMillis()));
        }

        titleField.setText(fileNameTemplate.getFormattedString(parsers[fileIndex]));
        titleField.setEditable(true);


        deleteCheckBox.setSelected(deleteByDefault);
        skipButton.setEnabled(true);
        metadataButton.setEnabled(true);
        categoryTable.setEnabled(true);
        deleteCheckBox.setEnabled(true);
        titleField.setEnabled(true);

        // Detaches the shared listener from the previous boxes before they are replaced, so the
        // discarded boxes no longer change albumsChosen or the upload button.
        if (albumCheckBoxes!=null){
            for (int index=0; index<albumCheckBoxes.length;index++){
                ItemListener[] listeners = albumCheckBoxes[index].getItemListeners();
                for (int index1=0;index1<listeners.length;index1++){
                     albumCheckBoxes[index].removeItemListener(listeners[index1]);
                }
            }
        }

        // If the album list cannot be fetched, the map stays empty, only the two fixed boxes
        // appear, and loggedIn is cleared so startUpload logs in again.
        HashMap albumMap=new HashMap();
        try {
            albumMap = serverUpload.getImageAlbumList();
        } catch (LoginException e) {
            this.loggedIn=false;
        } catch (CatalogException e) {
            this.loggedIn=false;
            e.printStackTrace();
        }
        // Two slots are reserved for the fixed boxes; with 3 server albums the array has 5 entries
        // and the server names fill indices 2 to 4.
        albumCheckBoxes=new JCheckBox[albumMap.size()+2];
        JCheckBox chosenBox;
        AlbumSelectionListener listener = new AlbumSelectionListener();
        String defaultAlbumName = albumNameTemplate.getFormattedString(parsers[fileIndex]);

        chosenBox = new JCheckBox(defaultAlbumName);
        albumCheckBoxes[0]=chosenBox;
        albumCheckBoxes[0].addItemListener(listener);

        chosenBox = new JCheckBox(strings[29]);
        albumCheckBoxes[1]=chosenBox;
        albumCheckBoxes[1].addItemListener(listener);
        // The TreeMap orders the album names by their keys' natural order before the boxes are
        // created.
        TreeMap sortedAlbumMap = new TreeMap(albumMap);
        String[] comboAlbums = new String[albumMap.size()+1];
        comboAlbums[0]=new String(mResourceBundle.getString(strings[26]));
        int counter=2;
        Iterator albumIterator = sortedAlbumMap.keySet().iterator();
        while (albumIterator.hasNext()){
            String albumName = (String)albumIterator.next();
            chosenBox = new JCheckBox(albumName);
            albumCheckBoxes[counter]=chosenBox;
            albumCheckBoxes[counter].addItemListener(listener);
            counter++;
        }
        JComboBox comboBox = new JComboBox(comboAlbums);
        comboBox.setEditable(true);

        albumPanel.removeAll();
        for (int index=0;index<albumCheckBoxes.length;index++){
            // A server album with the same name as the default is disabled so the same album is
            // not offered twice; index 0 itself stays enabled.
            if (defaultAlbumName.equals(albumCheckBoxes[index].getText()) && index != 0){
                albumCheckBoxes[index].setEnabled(false);
            }else {
                albumCheckBoxes[index].setEnabled(true);
            }
            albumPanel.add(albumCheckBoxes[index]);
        }

        // Exactly one of the two fixed boxes starts checked, which fires the listener;
        // albumsChosen and the upload button are then set again directly.
        if (clipboardByDefault){
            albumCheckBoxes[1].setSelected(true);
        }else {
            albumCheckBoxes[0].setSelected(true);
        }
        albumsChosen=true;
        uploadButton.setEnabled(true);
    }

    /**
     * Example: 512 of 2048 bytes gives 25. When both counts are zero the result is 100, and when
     * only bytesSent is zero it is 0. The multiplication is done in long, so large files do not
     * overflow.
     */
    private void updateProgress(){
        bytesSent=serverUpload.getCurrentBytesSent();
        totalBytes=serverUpload.getTotalCurrentBytes();
        currentFile=serverUpload.getCurrentFile();
        Long percent = new Long(0);
        if (bytesSent !=0 && totalBytes !=0 ){
            percent = new Long((bytesSent*100)/totalBytes);
        }else if (bytesSent ==0 && totalBytes ==0 ){
            percent = new Long(100);
        }
        percentDone=percent.intValue();
        // Uses the same lock on progressBar as the success path in onTimerTick, because this
        // method runs from the upload callback.
        synchronized (progressBar) {
            progressBar.setString(Integer.toString(percentDone)+percentSuffix);
            progressBar.setValue(percentDone);
            progressBar.repaint();
        }
    }
    /**
     * Runs every 100 ms while an upload is active. A failure is handled first: the timer stops, a
     * warning is shown, the flags are reset and the controls come back for the same file. On
     * completion the percentage is computed again, deletion is offered, and at exactly 100 the
     * next file is loaded or the session ends.
     */
    private void onTimerTick(ActionEvent evt) {
        if (uploadFailed){
            progressTimer.stop();
            JOptionPane.showMessageDialog(InstallData.this, mResourceBundle.getString(strings[31]),mResourceBundle.getString(strings[35]), JOptionPane.WARNING_MESSAGE);
            log.debug(strings[33]);
            uploadButton.setText(mResourceBundle.getString(strings[5]));
            progressBar.setVisible(false);
            uploadDone=false;
            uploadFailed=false;
            deleteCheckBox.setSelected(false);
            // Restores the edit button to the state loadCurrentFile would give it, since large
            // files cannot be edited.
            if (ImagePreview.isImageTooLarge(parsers[fileIndex].getInputFile())){
                editImageButton.setEnabled(false);
            }else{
                editImageButton.setEnabled(true);
            }
            skipButton.setEnabled(true);
            metadataButton.setEnabled(true);
            categoryTable.setEnabled(true);
            deleteCheckBox.setEnabled(true);
            titleField.setEnabled(true);
            for (int index=0; index<albumCheckBoxes.length;index++){
                albumCheckBoxes[index].setEnabled(true);
            }
            if (albumsChosen){
                uploadButton.setEnabled(true);
            }
            return;
        }
        if (uploadDone){
            bytesSent=serverUpload.getCurrentBytesSent();
            totalBytes=serverUpload.getTotalCurrentBytes();
            Long percent = new Long(0);
            if (bytesSent !=0 && totalBytes !=0 ){
                percent = new Long((bytesSent*100)/totalBytes);
            }else if (bytesSent ==0 && totalBytes ==0 ){
                percent = new Long(100);
            }
            percentDone=percent.intValue();
            progressTimer.stop();
            // The source file is deleted only after the user confirms, and only when the upload
            // completed.
            if (deleteCheckBox.isSelected()){
                if (JOptionPane.showConfirmDialog(InstallData.this, mResourceBundle.getString(strings[34]), mResourceBundle.getString(strings[35]), JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){
                    log.debug(strings[32]);
                    parsers[fileIndex].getInputFile().delete();
                }
            }
            // Below 100 the timer has already stopped and the bar is hidden, but the controls
            // startUpload disabled stay disabled.
            if (percentDone==100){
                synchronized (progressBar) {
                    progressBar.setString(Integer.toString(percentDone)+percentSuffix);
                    progressBar.setValue(percentDone);
                    progressBar.repaint();
                }
                uploadButton.setText(mResourceBundle.getString(strings[5]));
                fileIndex++;
                // When no files remain, the session logs out and disables the whole form, leaving
                // only the close button, whose label changes.
                if (fileIndex<parsers.length){
                    loadCurrentFile();
                }else {
                    if (loggedIn){
                        try {
                            loginHandler.logout();
                            loggedIn=false;
                        } catch (LoginException e) {
                        }
                    }
                    tableScroll.removeAll();
                    tableScroll.repaint();
                    editImageButton.setEnabled(false);
                    metadataButton.setEnabled(false);
                    categoryTable.setEnabled(false);
                    deleteCheckBox.setEnabled(false);
                    uploadButton.setEnabled(false);
                    titleField.setEnabled(false);
                    for (int index=0; index<albumCheckBoxes.length;index++){
                        albumCheckBoxes[index].setEnabled(false);
                    }
                    fileNameLabel.setText("");
                    previewButton.setIcon(null);
                    messagePane.setText("");
                    closeButton.setText(mResourceBundle.getString(strings[6]));
                    skipButton.setEnabled(false);
                }
            }
            progressBar.setVisible(false);
        }
    }
    /**
     * Runs when ServerUpload reports progress, completion or failure. Completion and failure only
     * set flags, so the visible reaction happens in onTimerTick. The commands are compared by
     * reference, so they match only when the event carries the constant instance itself.
     */
    public ActionListener ProgressBarUpdate = new ActionListener() {
        public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
            if (actionEvent.getActionCommand() == ServerUpload.PROGRESSACTION) {
                updateProgress();
                return;
            }
            if (actionEvent.getActionCommand() == ServerUpload.COMPLETEACTION) {
                uploadDone = true;
                return;
            }
            if (actionEvent.getActionCommand() == ServerUpload.FAILEDACTION){
                uploadFailed=true;
            }
        }
    };

    /**
     * Ignored once every file is done. Otherwise it disables the form and commits any pending cell
     * edit. It writes the table back into the parser, exports and closes the parser, and logs in
     * again if needed. Then it starts the timer and passes the checked album names and the title
     * to ServerUpload.
     */
    private void startUpload(){
        if (parsers.length>fileIndex){
            if (verbose){
                System.out.println(strings[2] + Long.toString(System.currentTimeMillis()));
            }

            percentDone=0;
            uploadButton.setText(mResourceBundle.getString(strings[1]));
            uploadButton.setEnabled(false);

            progressBar.setString(Integer.toString(percentDone)+percentSuffix);
            progressBar.setValue(percentDone);
            progressBar.setVisible(true);
            editImageButton.setEnabled(false);
            skipButton.setEnabled(false);
            metadataButton.setEnabled(false);
            categoryTable.setEnabled(false);
            deleteCheckBox.setEnabled(false);
            titleField.setEnabled(false);
            for (int index=0; index<albumCheckBoxes.length;index++){
                albumCheckBoxes[index].setEnabled(false);
            }

            try {
                // stopCellEditing commits a value still being typed, so the model holds it before
                // the rows are read.
                UtilEachRowEditor editor = (UtilEachRowEditor)categoryTable.getColumn(strings[0]).getCellEditor();
                if (editor!=null){
                    editor.stopCellEditing();
                }
                UtilEditRowTableModel model =(UtilEditRowTableModel)categoryTable.getModel();
                Hashtable modelColumns = categoryEditor.getEditorTable();
                if (verbose){
                    System.out.println(strings[3] + Long.toString(System.currentTimeMillis()));
                }
                Object fileMetaData=null;
                String metadataKey=null;
                Object tableMetadataValue=null;
                //this loops through the metadata entries in the table and only updates the value if it is not
                //equivalent to whats in the table
                for(int index=0;index<model.getRowCount();index++){
                    // Column 0 holds the metadata key and column 1 the value; only keys known to
                    // categoryEditor's table are written back.
                    metadataKey = (String)model.getValueAt(index, 0);
                    if (modelColumns.containsKey(metadataKey)){
                        fileMetaData =parsers[fileIndex].getMetadata(metadataKey);
                        // List values arrive as a Vector and are copied into a String[]. A null or
                        // empty-text cell gives an empty array, which removes the key.
                        if (categoryEditor.isListOfValues(metadataKey)){
                            Object tempValue=model.getValueAt(index, 1);
                            String[] currentValueArray=null;
                            if (tempValue!=null && !tempValue.toString().equals("")){
                                Vector currentValues = (Vector)tempValue;
                                currentValueArray = new String[currentValues.size()];
                                for (int counter=0; counter<currentValues.size();counter++){
                                    currentValueArray[counter]=(String)currentValues.elementAt(counter);
                                }
                            }else {
                                currentValueArray = new String[0];
                            }
                            // A non-empty list replaces an existing value with setMetadata or is
                            // added with insertMetadata when the file has none.
                            if (currentValueArray.length>0){
                                if (fileMetaData!=null && currentValueArray!=null && currentValueArray[0] !=null){
                                    parsers[fileIndex].setMetadata(metadataKey, currentValueArray);
                                }else {
                                    parsers[fileIndex].insertMetadata(metadataKey,currentValueArray);
                                }
                            }else {
                                parsers[fileIndex].removeMetadata(metadataKey);
                            }
                            continue;
                        }

                        // For single values, an empty string removes the key, a key missing from
                        // the file is inserted, and otherwise the value is set.
                        tableMetadataValue=model.getValueAt(index, 1);
                        if (tableMetadataValue.toString() == "" || ((String)tableMetadataValue).compareTo("") == 0){
                            parsers[fileIndex].removeMetadata (metadataKey);
                            continue;
                        }

                        if (fileMetaData==null){
                            parsers[fileIndex].insertMetadata(metadataKey,tableMetadataValue);
                            continue;
                        }
                        if (tableMetadataValue != fileMetaData){
                            parsers[fileIndex].setMetadata(metadataKey,tableMetadataValue);
                        }
                    }
                }


                // Export runs after all table edits have been applied and before the parser is
                // closed.
                Hashtable options = parsers[fileIndex].export(strings[4],1);
                parsers[fileIndex].close();

                // Covers the case where loadCurrentFile cleared loggedIn after failing to fetch
                // albums; a login that fails again is ignored here.
                if (!loggedIn){
                    try {
                        loginHandler.login();
                        loggedIn = true;
                    } catch (LoginException e1) {
                    }
                }

                // Started before uploadFile, so a flag set during or after the call is picked up
                // on the next tick.
                progressTimer.start();
                // Two passes, counting and then filling, size selectedAlbums exactly to the
                // checked boxes.
                int albumCount=0;
                for (int index=0;index<albumCheckBoxes.length;index++){
                    if (albumCheckBoxes[index].isSelected()){
                        albumCount++;
                    }
                }
                selectedAlbums = new String[albumCount];
                albumCount=0;
                for (int index=0;index<albumCheckBoxes.length;index++){
                    if (albumCheckBoxes[index].isSelected()){
                        selectedAlbums[albumCount]=albumCheckBoxes[index].getText();
                        albumCount++;
                    }
                }

                try {
                    serverUpload.uploadFile(parsers[fileIndex],options,selectedAlbums,titleField.getText());
                } catch (LoginException e) {
                    // A LoginException stops polling and disposes the frame without logging out.
                    progressTimer.stop();
                    dispose();
                } catch (CatalogException e) {
                    e.printStackTrace();
                    // The timer is already running, so its next tick shows the failure and
                    // restores the controls.
                    uploadFailed = true;
                }

            } catch (IOException e) {
                e.printStackTrace();
                // the timer's next tick reports the failure and enables the controls again
                uploadFailed = true;
                progressTimer.start();
            }
            // Cleared on every path, including when the IOException came before the parser was
            // closed.
            fileOpen=false;
        }
    }

    /**
     * Stops any running poll, closes an open parser, resets the upload controls and advances
     * fileIndex. It loads the next file if there is one, tears down the form at the end of the
     * list, and disposes the frame if fileIndex has gone past the end.
     */
    private void skipFile() {
        if(progressTimer.isRunning()){
            progressTimer.stop();
        }
        if (fileOpen){
            try {
                parsers[fileIndex].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            fileOpen=false;
        }
        progressBar.setVisible(false);
        deleteCheckBox.setSelected(deleteByDefault);
        uploadButton.setText(mResourceBundle.getString(strings[5]));
        fileIndex++;
        if (fileIndex<parsers.length){
            loadCurrentFile();
        }else if (parsers.length==fileIndex){
            // Same end-of-session teardown as in onTimerTick: log out, disable every control and
            // relabel the close button.
            if (loggedIn){
                try {
                    loginHandler.logout();
                    loggedIn=false;
                } catch (LoginException e) {
                }
            }
            tableScroll.removeAll();
            tableScroll.repaint();
            editImageButton.setEnabled(false);
            metadataButton.setEnabled(false);
            categoryTable.setEnabled(false);
            deleteCheckBox.setEnabled(false);
            uploadButton.setEnabled(false);
            titleField.setEnabled(false);
            for (int index=0; index<albumCheckBoxes.length;index++){
                albumCheckBoxes[index].setEnabled(false);
            }
            fileNameLabel.setText("");
            previewButton.setIcon(null);
            messagePane.setText("");
            closeButton.setText(mResourceBundle.getString(strings[6]));
            skipButton.setEnabled(false);
        }else {
            // Reached only when fileIndex is already beyond parsers.length, for example through a
            // second skip after the end.
            dispose();
        }
    }
    /**
     * Closes an open parser and stops polling before disposing. It logs out only while files
     * remain, because the end-of-list teardown has already logged out.
     */
    private void cancel(){
        if (fileOpen){
            try {
                parsers[fileIndex].close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (progressTimer.isRunning()){
            progressTimer.stop();
        }
        // Skipped when fileIndex equals parsers.length, because onTimerTick or skipFile has
        // already logged out by then.
        if (parsers.length!= fileIndex && loggedIn){
            try {
                loginHandler.logout();
                loggedIn=false;
            } catch (LoginException e) {
            }
        }
        dispose();
    }


    /**
     * Shared by every album box. After any change it rescans all boxes, enabling upload and
     * setting albumsChosen only if at least one is checked.
     */
    class AlbumSelectionListener implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            e.getItemSelectable();
            boolean somethingChecked=false;
            for (int index=0; index<albumCheckBoxes.length;index++){
                if (albumCheckBoxes[index].isSelected()){
                    somethingChecked=true;
                    break;
                }
            }
            if (!somethingChecked){
                uploadButton.setEnabled(false);
                albumsChosen=false;
            }else {
                uploadButton.setEnabled(true);
                albumsChosen=true;
            }
        }

    }

    /**
     * setVisible blocks until the modal dialog closes; windowClosed reaches the listener only when
     * the dialog is disposed, and the listener then redraws the preview from the parser's action
     * list.
     */
    private void openImageEditor(){
        JDialog dlg = new EditImage(ownerFrame,parsers[fileIndex]);
        // Passes this frame so the listener can read thumbnail, previewIcon and the current
        // parser.
        dlg.addWindowListener(new EditImageWindowListener(this));
        dlg.setModal(true);
        dlg.pack();
        dlg.setVisible(true);
    }
    /**
     * Opens a modal metadata dialog for the current file; its window listener does nothing when it
     * closes.
     */
    private void openMetadataView(){
        JDialog dlg = new MetadataView(ownerFrame,parsers[fileIndex], categoryEditor);
        dlg.addWindowListener(
                new WindowAdapter() {
                    public void windowClosed(WindowEvent event) {
                    }
                }
        );
        dlg.setModal(true);
        dlg.pack();
        dlg.setVisible(true);
    }


    /**
     * Each entry is decoded once at class initialization, first by decodeChars and then by
     * decodeString. The numeric indices used throughout the class select resource-bundle keys and
     * debug or log text, so reordering entries changes every lookup.
     */
    private static String[] strings = new String[]{
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    // First decoding step of the embedded strings: single characters get an extra XOR
    private static char[] decodeChars(String string) {
        // Only one-character strings get this extra XOR with 0x6a; longer strings pass through
        // unchanged.
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6a;
        }
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String decodeString(char[] chars) {
        // Works on the array in place, XORing each character with the key chosen by its position
        // modulo 5, then interns the resulting string.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 46;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 96;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 106;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}

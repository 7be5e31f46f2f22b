/*
 * Runs one batch upload of parsed media files inside a progress frame, then replaces that frame's
 * contents with links to the albums the upload created. The constructor reads the upload choices
 * from the settings map, logs in, starts ServerUpload on the batch, and starts a 100 ms Swing
 * timer. ServerUpload reports back through the ProgressBarUpdate listener, which records each
 * file's outcome and refreshes the bar, thumbnail and title. Each timer tick compares the files
 * sent with the batch size. Once they match, it stops the timer, builds the album panel, asks
 * about deleting the uploaded files or lists the failures, and logs out. The window-closing
 * listener reads the same counters to decide whether to close at once or to ask before cancelling.
 */
package com.norrovia.importer.upload;

import com.bririra.catalog.CatalogException;
import com.bririra.util.TypedStringTokenizer;
import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.guiUtilities.UtilExampleLabel;
import com.norrovia.importer.upload.guiUtilities.UtilFocusListener;
import com.norrovia.importer.upload.guiUtilities.UtilProgressWindow;
import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.imageUtilities.ImagePreview;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;
import com.norrovia.importer.upload.serverUtilities.BrowserLauncher;
import com.norrovia.importer.upload.serverUtilities.LoginHandler;
import com.norrovia.importer.upload.serverUtilities.ServerUpload;
import com.norrovia.peer.options.OptionsException;
import com.norrovia.peerServer.client.ImporterServiceFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.security.auth.login.LoginException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.Timer;

import org.apache.log4j.Logger;

/**
 * This class includes the logic for uploading a group of Parser objects representing media files to
 * the server through a web service.  A timer is used to show the upload progress in the GUI.
 */
public class GroupUpload extends JFrame {

    /**
     * Turns on the timestamp printouts in refreshProgress; nothing in the shown code sets it to
     * true.
     */
    private boolean verbose = false;

    /**
     * Assigned in the static block, which runs before the strings table is filled because static
     * initializers run in textual order.
     */
    private static Logger log;
    /**
     * The batch being uploaded; index i here matches index i of uploadedOk. It is set to null once
     * the final tick has finished with it.
     */
    private Parser[] parsers = null;
    private ImageIcon thumbnail = null;
    private JPanel filePanel = new JPanel();
    private JProgressBar progressBar = new JProgressBar();
    private int percentDone;
    private JButton thumbButton = new JButton();
    /**
     * Stays null if login fails in the constructor, which returns before creating it;
     * CloseConfirmListener is only attached after it exists.
     */
    private ServerUpload uploader;
    /**
     * Ticks every 100 ms on the Swing event thread, and the final tick stops it. Parsers and
     * uploader are nulled only after that stop, so no later tick sees them null.
     */
    private Timer pollTimer;
    /**
     * Index of the file now shown as in progress; refreshProgress moves it forward to the
     * uploader's files-sent count.
     */
    private int currentIndex;
    private boolean deleteAfterUpload;
    /**
     * Instance initializers like this look up bundle text using keys from the static strings
     * table, which is complete before any instance is built.
     */
    private String progressLabel = Utils.mResourceBundle.getString(strings[34]);
    private String ofText = Utils.mResourceBundle.getString(strings[5]);
    private LoginHandler loginHandler = null;
    /**
     * Read once in the constructor for the album and file-name choice lists and the delete,
     * thumbnail and clipboard flags. The casts throw if an entry is missing or of another type.
     */
    private HashMap settings;
    private boolean showThumbnails;
    /**
     * One flag per parser, filled in event order by ProgressBarUpdate and read only when deleting
     * after a partial success.
     */
    private boolean[] uploadedOk;
    /**
     * Counts both completed and failed events; it is the slot in uploadedOk that the next event
     * writes.
     */
    private int processedCount = 0;
    /**
     * Counts successful files only. The final tick compares it with parsers.length to choose
     * between the full and the partial delete prompt, or the failure list.
     */
    private int completedCount = 0;
    private boolean copyToClipboard;
    private JButton closeButton = new JButton(Utils.mResourceBundle.getString(strings[36]));
    private JButton linkButton = new JButton(Utils.mResourceBundle.getString(strings[33]));

    private File currentFile = null;
    /**
     * Written by the timer tick and by refreshProgress, and read by CloseConfirmListener. Zero, or
     * equal to filesSent, means nothing is pending, so the window may close without asking.
     */
    private long totalFiles = 0;
    private long filesSent = 0;
    /**
     * Byte counters for the file now being sent; refreshProgress turns them into percentDone.
     */
    private long currentBytesSent = 0;
    private long totalBytes = 0;

    /**
     * These four arrays are allocated on the final tick with one slot per new album, in the
     * TreeMap's key order. They share an index, which sendInvitation receives from the buttons.
     */
    private String[] albumUrls = null;
    private String[] inviteUrls = null;
    private String[] albumNames = null;
    private JTextField[] inviteFields = null;
    /**
     * First token of a system option value, placed between the server address and the path in
     * every album, invite and link URL. It stays null if no option key matches.
     */
    private String serverPrefix = null;

    /**
     * Receives ServerUpload's progress, complete and failed events; the uploader gets this
     * listener in the constructor.
     */
    public ActionListener ProgressBarUpdate = new ActionListener() {
        // Message logged at debug level for each failed file.
        private final String failedMessage = decodeWithKey("", new int[] {85, 94, 67, 76, 81});

        public void actionPerformed(ActionEvent e) {
            // Action commands are compared with ServerUpload's constants by ==, so they match only
            // when the event carries those same String instances.
            if (e.getActionCommand() == ServerUpload.PROGRESSACTION) {
                refreshProgress();
            }
            // Marks the file at processedCount as uploaded and advances the slot. This assumes one
            // complete or failed event per file, in parser order; any extra event would write past
            // the end of uploadedOk.
            if (e.getActionCommand() == ServerUpload.COMPLETEACTION) {
                uploadedOk[processedCount] = true;
                processedCount++;
                completedCount++;
            }
            // Leaves the file's flag false and advances the slot without raising completedCount.
            // That is how the final tick learns the batch was only partly uploaded.
            if (e.getActionCommand() == ServerUpload.FAILEDACTION) {
                uploadedOk[processedCount] = false;
                processedCount++;
                log.debug(failedMessage);
            }

        }
    };

    /**
     * Scratch holder for the percentage inside refreshProgress; it is cleared again at the end of
     * each branch there.
     */
    private Long percentValue;


    /**
     * Decides what the close box does, because the frame is set to DO_NOTHING_ON_CLOSE. It only
     * needs to act while an upload is still pending.
     */
    static class CloseConfirmListener extends WindowAdapter {

        private JFrame frame;
        private final GroupUpload owner;

        public CloseConfirmListener(GroupUpload owner, JFrame frame) {
            this.owner = owner;
            this.frame = frame;
        }

        /**
         * Reads the owner's counters, which the timer tick and refreshProgress keep current,
         * rather than asking the uploader.
         */
        public void windowClosing(WindowEvent e) {

            // With nothing pending, the frame can simply go away.
            if (owner.totalFiles == 0 || owner.totalFiles == owner.filesSent) {
                owner.dispose();
            }
            else {
                // The frame argument is only the dialog's parent; the result is acted on through
                // the owner.
                int confirmed =
                         JOptionPane.showConfirmDialog(
                         frame, Utils.mResourceBundle.getString(messages[1]),
                         Utils.mResourceBundle.getString(messages[0]),
                         JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                // Yes asks the uploader to cancel the rest of the group; the frame itself is not
                // disposed here. No, or closing the dialog, leaves the upload running.
                if (confirmed == JOptionPane.YES_OPTION) {
                    owner.uploader.cancelGroup();
                }
            }
        }
        /**
         * Bundle keys for the confirmation dialog: index 1 is its message and index 0 its title.
         */
        private static String[] messages = {
        decodeWithKey("", new int[] {103, 38, 60, 68, 24}),
        decodeWithKey("", new int[] {103, 38, 60, 68, 24}),
        };
    }

    /**
     * This constructor sets up the upload progress panel for the provided Parser objects and immediately
     * uses the ServerUpload component to start and track the uploads.
     * @param parsers An array of Parser objects representing media files we want to upload
     * @param loginHandler A valid LoginHandler object to make a connection to a server
     * @param settings The current desired settings for this upload.
     * @param window A UtilProgressWindow that is currently open during authorization and setup
     * @param showPanel A boolean indicating if the panel with the server address and user name should be displayed
     * @param skipWindow A boolean indicating if this frame stays hidden and the progress window is left open
     */
    public GroupUpload(Parser[] parsers, LoginHandler loginHandler, HashMap settings, UtilProgressWindow window, boolean showPanel, boolean skipWindow) {
        // The frame title comes from the bundle via the strings table, so class initialization
        // must have finished first.
        super(Utils.mResourceBundle.getString(strings[37]));

        // Closing is left entirely to CloseConfirmListener, which is added only when the frame is
        // shown.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        this.parsers = parsers;
        // One outcome flag per parser; this throws on a null parser array, and an empty array
        // makes the parsers[0] lookups below throw.
        uploadedOk = new boolean[this.parsers.length];
        currentIndex = 0;
        this.loginHandler = loginHandler;
        this.settings = settings;
        // The album and file-name choices are handed unchanged to uploadGroup; the three Boolean
        // flags are unboxed here and throw if absent.
        ArrayList albumChoices = (ArrayList) this.settings.get(AutoSettingsPreference.ALBUMCHOICEKEY);
        deleteAfterUpload = ((Boolean) this.settings.get(AutoSettingsPreference.DELETECHOICEKEY)).booleanValue();
        showThumbnails = ((Boolean) this.settings.get(AutoSettingsPreference.THUMBNAILCHOICEKEY)).booleanValue();
        copyToClipboard = ((Boolean) this.settings.get(AutoSettingsPreference.CLIPBOARDCHOICEKEY)).booleanValue();
        ArrayList fileNameChoices = (ArrayList) this.settings.get(AutoSettingsPreference.FILENAMECHOICEKEY);

        // The first file's thumbnail is loaded before any upload event arrives; refreshProgress
        // swaps it as files change.
        if (showThumbnails) {
            showThumbnail(this.parsers[currentIndex].getInputFile());

        }

        percentDone = 0;
        // The bar counts files, not bytes. For 4 parsers it starts at value 0 with the text
        // showing 0 of 4.
        progressBar.setMaximum(this.parsers.length);
        progressBar.setString(progressLabel + currentIndex + " " + ofText + " " + this.parsers.length);
        progressBar.setValue(currentIndex);
        progressBar.setPreferredSize(new Dimension(200, 20));
        progressBar.setStringPainted(true);

        Box progressVB = new Box(BoxLayout.Y_AXIS);
        progressVB.add(progressBar);

        Box progressHB = new Box(BoxLayout.X_AXIS);
        if (showThumbnails) {
            progressHB.add(thumbButton);
            progressHB.add(Box.createHorizontalStrut(8));
            thumbButton.setMinimumSize(new Dimension(70, 70));
            thumbButton.setPreferredSize(new Dimension(70, 70));
        }
        progressHB.add(progressVB);

        // The titled border names the file in progress and starts on the first one.
        filePanel.setBorder(new UtilTitledBorder(this.parsers[0].getInputFile().getName()));
        filePanel.setPreferredSize(new Dimension(350, 100));
        GridBagLayout fl = new GridBagLayout();
        GridBagConstraints fc = new GridBagConstraints();
        fc.gridx = 0;
        fc.gridy = 0;
        fc.anchor = GridBagConstraints.CENTER;
        fl.setConstraints(progressHB, fc);
        filePanel.add(progressHB);
        // The layout is installed after the box is added; the constraints were already registered
        // with the layout object beforehand.
        filePanel.setLayout(fl);

        // Login must succeed before the uploader is built. On failure the constructor returns with
        // uploader and pollTimer still null.
        try {
            loginHandler.login();
        } catch (LoginException loginExp) {
            // Login failed; close the progress window and this frame
            try {
                this.loginHandler.logout();
            } catch (LoginException logoutExp) {
                // don't care
            }
            // Shared teardown, repeated in the two upload-start catches below. It logs out, hides
            // and disposes this frame, and closes the caller's progress window.
            setVisible(false);
            // The progress window's listeners are removed first, so that closing it does not also
            // run whatever those listeners do on close.
            WindowListener wl[] = window.getWindowListeners();
            for (int q = 0; q < wl.length; q++) {
                window.removeWindowListener(wl[q]);
            }
            window.close();
            dispose();
            return;
        }
        // Header text made of the server address and user name around a separator from the strings
        // table; it is shown only when showPanel is true.
        JLabel loginLabel = new JLabel(new String(loginHandler.getServerAddress() + strings[35] + loginHandler.getUserName()));
        JPanel headerPanel = new JPanel();
        headerPanel.add(loginLabel);

        // The uploader reports through ProgressBarUpdate, so events may start arriving once
        // uploadGroup runs.
        uploader = new ServerUpload(parsers, ProgressBarUpdate, loginHandler);

        // The timer starts before uploadGroup, so the completion check is already polling when the
        // first files go out.
        pollTimer = new Timer(100, null);
        pollTimer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onTimerTick(e);
            }
        });
        // With coalescing off, ticks delayed behind a busy event thread are queued one by one
        // rather than merged.
        pollTimer.setCoalesce(false);
        pollTimer.start();

        // Passes the choice lists and clipboard flag through. A LoginException or CatalogException
        // here stops the timer and runs the same teardown as a failed login.
        try {
            uploader.uploadGroup(albumChoices, fileNameChoices, copyToClipboard);
        } catch (LoginException loginExp) {
            // The upload could not be started; log out and close the progress window and this frame
            pollTimer.stop();
            try {
                this.loginHandler.logout();
            } catch (LoginException logoutExp) {
                // don't care
            }
            setVisible(false);
            WindowListener wl[] = window.getWindowListeners();
            for (int q = 0; q < wl.length; q++) {
                window.removeWindowListener(wl[q]);
            }
            window.close();
            dispose();
            return;
        } catch (CatalogException e) {
            e.printStackTrace();
            pollTimer.stop();
            try {
                this.loginHandler.logout();
            } catch (LoginException logoutExp) {
                // don't care
            }
            setVisible(false);
            WindowListener wl[] = window.getWindowListeners();
            for (int q = 0; q < wl.length; q++) {
                window.removeWindowListener(wl[q]);
            }
            window.close();
            dispose();
            return;
        }

        // Layout the Progress Bar pane and its containing JFrame
        Container contentPane = getContentPane();
        // This GridBagLayout is kept on the content pane; the final tick casts getLayout() back to
        // it and reuses it.
        GridBagLayout contentLayout = new GridBagLayout();
        GridBagConstraints contentConstraints = new GridBagConstraints();
        contentConstraints.gridy = 0;
        contentConstraints.anchor = GridBagConstraints.CENTER;
        // With the header, the file panel moves down to row 3; without it, the file panel sits in
        // row 0 starting at column 0.
        if (showPanel) {
            contentConstraints.gridx = 1;
            contentConstraints.gridheight = 3;
            contentConstraints.gridwidth = 2;
            contentLayout.setConstraints(headerPanel, contentConstraints);
            contentPane.add(headerPanel);
            contentConstraints.gridy = 3;
            contentConstraints.gridheight = 3;
            contentConstraints.gridwidth = 4;
        } else {
            contentConstraints.gridx = 0;
            contentConstraints.gridheight = 3;
            contentConstraints.gridwidth = 4;
        }
        contentLayout.setConstraints(filePanel, contentConstraints);
        contentPane.add(filePanel);
        contentPane.setLayout(contentLayout);
        // Normally the caller's progress window is closed and replaced by this frame, which then
        // handles its own close requests.
        if (!skipWindow) {
            addWindowListener(new CloseConfirmListener(this, this));
            // Listeners are detached before closing the progress window, as in the failure paths.
            WindowListener wl[] = window.getWindowListeners();
            for (int q = 0; q < wl.length; q++) {
                window.removeWindowListener(wl[q]);
            }
            window.close();
            pack();

            setVisible(true);
        }
        else {
            // With skipWindow, this frame stays hidden and the progress window stays open. The
            // session is logged out here right after uploadGroup returns, while the timer keeps
            // polling.
            try {
                loginHandler.logout();
            } catch (LoginException loginExp) {
                // don't care
            }
        }

    }

    /** This method executes periodically and updates the status of the ServerUpload created
     * by this GroupUpload.  Once it determines that all the parsers in this object have been
     * processed, it stops the timer and shows links to the new albums, optionally deletes the
     * uploaded files and lists the files that failed to upload.
     * @param e The event generating the timer tick
     */
    private void onTimerTick(ActionEvent e) {
        // Completion is measured against the parser count rather than the uploader's own total.
        totalFiles = parsers.length;
        filesSent = uploader.getFilesSent();
        // A user name matching strings[0], ignoring case, gets no invitation buttons or fields and
        // is shown the link row instead.
        boolean isAdmin = true;
        if (loginHandler.getUserName().equalsIgnoreCase(strings[0])) {
            isAdmin = false;
        }

        // Everything below runs once. The timer is stopped here, so later ticks never arrive.
        if (totalFiles == 0 || totalFiles == filesSent) {
            percentDone = 100;
            // Same lock that refreshProgress takes around its bar updates.
            synchronized (progressBar) {
                progressBar.setString(progressLabel + (currentIndex + 1) + " " + ofText + " " + totalFiles);
                progressBar.setValue(currentIndex + 1);
            }
            pollTimer.stop();
            Box groupRegV = new Box(BoxLayout.Y_AXIS);
            groupRegV.add(Box.createHorizontalStrut(8));
            try {
                // Keys of the returned TreeMap are album names in sorted order; each value is
                // appended to the album URL.
                TreeMap newAlbumListing = uploader.getNewAlbumList();
                int newAlbumCount = newAlbumListing.size();
                JPanel rPanels[] = new JPanel[newAlbumCount];
                JButton viewRegButtons[] = new JButton[newAlbumCount];
                // The parallel arrays are replaced on this tick, so the button listeners read the
                // arrays built here.
                albumUrls = new String[newAlbumCount];
                JButton inviteButtons[] = new JButton[newAlbumCount];
                inviteUrls = new String[newAlbumCount];
                albumNames = new String[newAlbumCount];
                inviteFields = new JTextField[newAlbumCount];
                Box inviteV[] = new Box[newAlbumCount];
                Box buttonV[] = new Box[newAlbumCount];
                // Scans the system options for the key in strings[17] and keeps the first token of
                // its value as serverPrefix. If the key appears again, the last match wins.
                Map systemOptions = loginHandler.getOptions().systemOptions(strings[20]);
                Iterator sysIter = systemOptions.keySet().iterator();
                while (sysIter.hasNext()) {
                    Object currentKey = sysIter.next();
                    if (currentKey.equals(strings[17])) {
                        serverPrefix = new TypedStringTokenizer((String) systemOptions.get(currentKey)).toStringArray()[0];
                    }
                }
                // Row index shared by every parallel array; it increases once per album in
                // sorted-name order.
                int arrayCount = 0;
                Iterator newAlbumIter = newAlbumListing.keySet().iterator();
                while (newAlbumIter.hasNext()) {
                    Object newAlbum = newAlbumIter.next();
                    // The view URL is strings[18], then the server address, serverPrefix,
                    // strings[21] and the album's map value.
                    albumUrls[arrayCount] = new String(strings[18] + loginHandler.getServerAddress() + "" + serverPrefix + strings[21] + newAlbumListing.get(newAlbum));
                    viewRegButtons[arrayCount] = new JButton(Utils.mResourceBundle.getString(strings[24]));
                    viewRegButtons[arrayCount].setPreferredSize(new Dimension(80, 25));
                    // Listeners capture this final copy because arrayCount keeps changing after
                    // they are created.
                    final int savedCount = arrayCount;
                    viewRegButtons[arrayCount].addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                BrowserLauncher.openURL(albumUrls[savedCount]);
                            } catch (IOException bExcp) {
                                bExcp.printStackTrace();
                            }
                        }

                    });
                    // Enter on the focused button opens the same URL as a click.
                    viewRegButtons[arrayCount].registerKeyboardAction(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            try {
                                BrowserLauncher.openURL(albumUrls[savedCount]);
                            } catch (IOException bExcp) {
                                bExcp.printStackTrace();
                            }
                        }
                    }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
                    // Only admins get an invite button and an address field per album; for other
                    // users those array slots stay null.
                    if (isAdmin) {
                        inviteButtons[arrayCount] = new JButton(Utils.mResourceBundle.getString(strings[15]));
                        inviteButtons[arrayCount].setPreferredSize(new Dimension(80, 25));
                        inviteButtons[arrayCount].addActionListener(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                sendInvitation(savedCount);
                            }

                        });
                        inviteButtons[arrayCount].registerKeyboardAction(new ActionListener() {
                            public void actionPerformed(ActionEvent e) {
                                sendInvitation(savedCount);
                            }
                        }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);

                        // The field starts with the bundle text for strings[12]. sendInvitation
                        // treats that text, or empty text, as having no addresses.
                        inviteFields[arrayCount] = new JTextField(Utils.mResourceBundle.getString(strings[12]));
                        inviteFields[arrayCount].setHorizontalAlignment(JTextField.LEFT);
                        inviteFields[arrayCount].addFocusListener(new UtilFocusListener(inviteFields[arrayCount]));
                        inviteFields[arrayCount].setMinimumSize(new Dimension(250, 25));
                        inviteFields[arrayCount].setPreferredSize(new Dimension(300, 25));
                        inviteFields[arrayCount].setMaximumSize(new Dimension(300, 25));
                        // Invite URL is the view URL plus strings[10]; sendInvitation later cuts
                        // it at its last '&'.
                        inviteUrls[arrayCount] = new String(strings[18] + loginHandler.getServerAddress() + "" + serverPrefix + strings[21] + newAlbumListing.get(newAlbum) + strings[10]);
                        inviteV[arrayCount] = new Box(BoxLayout.Y_AXIS);
                        inviteV[arrayCount].add(Box.createRigidArea(new Dimension(50, 25)));
                        inviteV[arrayCount].add(Box.createVerticalStrut(10));
                        inviteV[arrayCount].add(inviteFields[arrayCount]);
                        inviteV[arrayCount].add(Box.createVerticalStrut(3));
                    }
                    // The view button is stacked on top, with the invite button under it for
                    // admins.
                    buttonV[arrayCount] = new Box(BoxLayout.Y_AXIS);
                    buttonV[arrayCount].add(viewRegButtons[arrayCount]);
                    if (isAdmin) {
                        buttonV[arrayCount].add(Box.createVerticalStrut(10));
                        buttonV[arrayCount].add(inviteButtons[arrayCount]);
                    }
                    buttonV[arrayCount].add(Box.createVerticalStrut(3));
                    // Album name kept for the invitation confirmation message.
                    albumNames[arrayCount] = new String((String) newAlbum);
                    rPanels[arrayCount] = new JPanel();
                    rPanels[arrayCount].setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString(strings[11]) + (String) newAlbum));
                    BoxLayout box = new BoxLayout(rPanels[arrayCount], BoxLayout.X_AXIS);
                    rPanels[arrayCount].setLayout(box);
                    rPanels[arrayCount].add(Box.createHorizontalStrut(10));
                    rPanels[arrayCount].add(buttonV[arrayCount]);
                    rPanels[arrayCount].add(Box.createHorizontalStrut(10));
                    if (isAdmin) {
                        rPanels[arrayCount].add(inviteV[arrayCount]);
                    }
                    rPanels[arrayCount].add(Box.createHorizontalStrut(10));
                    groupRegV.add(rPanels[arrayCount]);
                    groupRegV.add(Box.createGlue());
                    groupRegV.add(Box.createHorizontalStrut(8));
                    arrayCount++;
                }
            } catch (OptionsException optionsExp) {
                // A failure while building album rows keeps the rows added so far. The error is
                // shown in a dialog and the rest of the final screen is still built.
                optionsExp.printStackTrace();
                JOptionPane.showMessageDialog(this, Utils.mResourceBundle.getString("GroupUpload.albumsFailed") + optionsExp.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            } catch (LoginException loginExp) {
                loginExp.printStackTrace();
                JOptionPane.showMessageDialog(this, Utils.mResourceBundle.getString("GroupUpload.albumsFailed") + loginExp.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            } catch (CatalogException catalogExp) {
                catalogExp.printStackTrace();
                JOptionPane.showMessageDialog(this, Utils.mResourceBundle.getString("GroupUpload.albumsFailed") + catalogExp.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
            }
            // The scroller wraps every album row; it is sized for a few rows at a time.
            JScrollPane albumScroller = new JScrollPane(groupRegV);
            albumScroller.createVerticalScrollBar();
            albumScroller.setPreferredSize(new Dimension(450, 250));

            JPanel albumPanel = new JPanel();
            albumPanel.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString(strings[16])));
            albumPanel.add(albumScroller);


            // Close just disposes the frame; the logout happens later in this tick, not here.
            closeButton.registerKeyboardAction(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
            closeButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            JLabel noPrivLabel = null;
            UtilExampleLabel noPrivNote = null;
            // Non-admins get a label and a link button; admins get a note instead.
            if (!isAdmin) {
                noPrivLabel = new JLabel(Utils.mResourceBundle.getString(strings[9]));
                noPrivLabel.setHorizontalAlignment(JLabel.LEFT);
                noPrivLabel.setHorizontalTextPosition(JLabel.LEFT);
                noPrivLabel.setPreferredSize(new Dimension(300, 25));
                noPrivLabel.setMaximumSize(new Dimension(300, 25));
                // Both link listeners build the URL as text, server address and serverPrefix, then
                // text, taking the two parts from their own urlParts arrays.
                linkButton.addActionListener(new ActionListener() {
                    private final String[] urlParts = {
                        decodeWithKey("", new int[] {3, 52, 110, 95, 62}),
                        decodeWithKey("", new int[] {3, 52, 110, 95, 62})};

                    public void actionPerformed(ActionEvent e) {
                        try {
                            BrowserLauncher.openURL(new String(urlParts[0] + loginHandler.getServerAddress() + "" + serverPrefix + urlParts[1]));
                        } catch (IOException bExcp) {
                            bExcp.printStackTrace();
                        }
                    }
                });
                linkButton.registerKeyboardAction(new ActionListener() {
                    private final String[] urlParts = {
                        decodeWithKey("", new int[] {91, 11, 8, 29, 55}),
                        decodeWithKey("", new int[] {91, 11, 8, 29, 55})};

                    public void actionPerformed(ActionEvent e) {
                        try {
                            BrowserLauncher.openURL(new String(urlParts[1] + loginHandler.getServerAddress() + "" + serverPrefix + urlParts[0]));
                        } catch (IOException bExcp) {
                            bExcp.printStackTrace();
                        }
                    }
                }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
            } else {
                // Admin-only note placed in the same grid slot that the non-admin link row would
                // use.
                noPrivNote = new UtilExampleLabel(Utils.mResourceBundle.getString(strings[6]), false);
                noPrivNote.setHorizontalAlignment(JLabel.LEFT);
                noPrivNote.setHorizontalTextPosition(JLabel.LEFT);
                noPrivNote.setPreferredSize(new Dimension(250, 25));
                noPrivNote.setMaximumSize(new Dimension(300, 25));
            }

            JButton logoCompleteLabel = new JButton();
            // Logo loaded from a classpath resource named by strings[19].
            ImageIcon logoImageS = new ImageIcon(ClassLoader.getSystemResource(strings[19]));
            logoCompleteLabel.setIcon(logoImageS);
            logoCompleteLabel.setBorder(Utils.mEmptyBorder);
            logoCompleteLabel.setDisabledIcon(logoImageS);
            logoCompleteLabel.setEnabled(false);

            Container contentPane = getContentPane();
            // The progress view is removed, and the album view is laid out in the same frame.
            contentPane.removeAll();
            // Cast succeeds only because the constructor installed a GridBagLayout; the
            // early-return paths never reach here since the timer was never started or was stopped
            // there.
            GridBagLayout gblBack = (GridBagLayout) contentPane.getLayout();
            GridBagConstraints gbcBack = new GridBagConstraints();
            // Grid rows: the logo at rows 0 to 1, the album panel at rows 2 to 5, the note or link
            // row at rows 7 to 8, and the close box at row 9.
            gbcBack.gridx = 2;
            gbcBack.gridy = 0;
            gbcBack.gridheight = 2;
            gbcBack.gridwidth = 2;
            gbcBack.anchor = GridBagConstraints.CENTER;
            gblBack.setConstraints(logoCompleteLabel, gbcBack);
            contentPane.add(logoCompleteLabel);

            // The album panel spans all four columns under the logo.
            gbcBack.gridx = 0;
            gbcBack.gridy = 2;
            gbcBack.gridheight = 4;
            gbcBack.gridwidth = 4;
            gbcBack.anchor = GridBagConstraints.CENTER;
            gblBack.setConstraints(albumPanel, gbcBack);
            contentPane.add(albumPanel);

            // These constraints are shared by the admin and non-admin branches below; only the
            // component differs.
            gbcBack.gridx = 0;
            gbcBack.gridy = 7;
            gbcBack.gridwidth = 4;
            gbcBack.gridheight = 2;

            if (!isAdmin) {
                gbcBack.anchor = GridBagConstraints.CENTER;

                Box linkVB = new Box(BoxLayout.Y_AXIS);
                linkVB.add(Box.createVerticalStrut(10));
                Box labelButtonHB = new Box(BoxLayout.X_AXIS);
                labelButtonHB.setBorder(new UtilTitledBorder(""));
                labelButtonHB.add(noPrivLabel);
                labelButtonHB.add(Box.createHorizontalStrut(30));
                labelButtonHB.add(linkButton);
                linkVB.add(labelButtonHB);
                linkVB.add(Box.createVerticalStrut(10));

                gblBack.setConstraints(linkVB, gbcBack);
                contentPane.add(linkVB);
            } else {
                gbcBack.anchor = GridBagConstraints.CENTER;
                gblBack.setConstraints(noPrivNote, gbcBack);
                contentPane.add(noPrivNote);
            }

            // The close box takes one row in column 1 below everything else.
            gbcBack.gridheight = 1;
            gbcBack.gridx = 1;
            gbcBack.gridy = 9;

            Box closeBox = new Box(BoxLayout.Y_AXIS);
            closeBox.add(Box.createVerticalStrut(10));
            closeBox.add(closeButton);
            gblBack.setConstraints(closeBox, gbcBack);
            contentPane.add(closeBox);
            closeBox.add(Box.createVerticalStrut(10));

            // Reassigns the same layout object; the constraints were registered on it above.
            contentPane.setLayout(gblBack);

            // Delete prompts appear only when the delete choice was set. A partial failure then
            // gets a warning prompt, and the failure list dialog below is not shown.
            if (deleteAfterUpload) {
                // All files uploaded: one confirmation removes every input file. The boolean
                // results of File.delete are not checked.
                if (parsers.length == completedCount) {
                    int confirm = JOptionPane.showConfirmDialog(GroupUpload.this, Utils.mResourceBundle.getString(strings[7]),
                            Utils.mResourceBundle.getString(strings[23]), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (confirm == JOptionPane.YES_OPTION) {
                        log.debug(strings[1]);
                        // Deletion runs only after the user confirms; no file has been touched
                        // before this point.
                        for (int q = 0; q < parsers.length; q++) {
                            parsers[q].getInputFile().delete();
                        }
                    }
                }
                else {
                    // Partial success, for example 3 of 5 completed: the warning reads "3", the
                    // "of" text, "5", then the strings[3] text. Yes deletes only the three flagged
                    // files.
                    int confirm = JOptionPane.showConfirmDialog(GroupUpload.this,
                            new String(completedCount + " " + Utils.mResourceBundle.getString(strings[5]) + " " + parsers.length + " " + Utils.mResourceBundle.getString(strings[3])),
                            Utils.mResourceBundle.getString(strings[23]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                    if (confirm == JOptionPane.YES_OPTION) {
                        for (int q = 0; q < parsers.length; q++) {
                            // Unflagged files, the failed ones, are kept on disk.
                            if (uploadedOk[q]) {
                                parsers[q].getInputFile().delete();
                            }
                        }
                    }
                }
            }
            else if (parsers.length != completedCount) {
                // Without the delete choice, a partial batch gets a modal dialog with the same
                // count line and one read-only-looking row per failed name.
                JTextField failedStrandedLabel = new JTextField(completedCount + " " + Utils.mResourceBundle.getString(strings[5]) + " " + parsers.length + " " + Utils.mResourceBundle.getString(strings[22]));
                failedStrandedLabel.setEditable(false);
                failedStrandedLabel.setBorder(Utils.mEmptyBorder);
                // The failure list comes from the uploader; its length and each name are also
                // printed to standard output.
                String[] fails = uploader.getFailedList();
                System.out.println(strings[8] + fails.length);
                Box failedStrandedV = new Box(BoxLayout.Y_AXIS);
                for (int i = 0; i < fails.length; i++) {
                    System.out.println(strings[2] + fails[i]);
                    failedStrandedV.add(new JTextField(fails[i]));
                }
                JScrollPane failScrollPane = new JScrollPane(failedStrandedV);
                failScrollPane.setPreferredSize(new Dimension(360, 100));
                JPanel failListPanel = new JPanel();
                failListPanel.add(failScrollPane);
                failListPanel.setBorder(new UtilTitledBorder(Utils.mResourceBundle.getString(strings[4])));
                JButton failOk = new JButton(Utils.mResourceBundle.getString(strings[14]));
                // Created without a parent frame. Its OK button disposes it by click or by Enter.
                final JDialog failDialog = new JDialog();
                failOk.registerKeyboardAction(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        failDialog.dispose();
                    }
                }, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);
                failOk.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        failDialog.dispose();
                    }
                });
                JPanel inside = new JPanel();
                GridBagLayout gridBag = new GridBagLayout();
                GridBagConstraints c = new GridBagConstraints();
                c.gridy = 0;
                c.gridx = 0;
                c.anchor = GridBagConstraints.CENTER;
                c.gridheight = 1;
                c.gridwidth = 3;
                gridBag.setConstraints(failedStrandedLabel, c);
                inside.add(failedStrandedLabel);
                c.gridx = 0;
                c.gridy = 1;
                c.gridheight = 2;
                c.gridwidth = 3;
                gridBag.setConstraints(failListPanel, c);
                inside.add(failListPanel);
                c.gridx = 2;
                c.gridy = 3;
                c.gridheight = 1;
                c.gridwidth = 1;
                gridBag.setConstraints(failOk, c);
                inside.add(failOk);
                inside.setLayout(gridBag);
                failDialog.getContentPane().add(inside);
                failDialog.setTitle(Utils.mResourceBundle.getString(strings[13]));
                // Modal, so this tick waits in setVisible until the dialog is dismissed, and only
                // then decides whether to keep the frame.
                failDialog.setModal(true);
                failDialog.pack();
                failDialog.setVisible(true);
            }

            // With at least one success, the frame is repacked to fit the album view. With none,
            // it is disposed, since no albums are expected to show.
            if (completedCount > 0) {
                pack();
            } else {
                dispose();
            }
            // The session ends here on the shown-window path; the skipWindow path has already
            // logged out once in the constructor.
            try {
                loginHandler.logout();
            } catch (LoginException loginExp) {
                // don't care
            }
            // Released only after the timer has stopped, so no later tick reaches these fields.
            parsers = null;
            uploader = null;
        }

    }

    /**
     * Updates the progress bar to indicate the status of a currently running ServerUpload object.
     * In addition to updating the progress bar itself, this also updates the thumbnail
     * if a new file is currently being uploaded.
     */
    private void refreshProgress() {
        // Reads totals, files sent, byte counters and the current file from the uploader, which
        // must still be non-null when a progress event arrives.
        totalFiles = uploader.getTotalFiles();
        filesSent = uploader.getFilesSent();
        currentBytesSent = uploader.getCurrentBytesSent();
        totalBytes = uploader.getTotalCurrentBytes();
        currentFile = uploader.getCurrentFile();
        // UI updates happen only when the files-sent count has moved since the last event; events
        // within the same file only refresh the byte percentage.
        if (filesSent != this.currentIndex) {
            // The long count is narrowed to int for the index.
            this.currentIndex = new Long(filesSent).intValue();
            // When the count reaches the total there is no next file, so the thumbnail and border
            // keep showing the last one.
            if (currentIndex < totalFiles) {
                if (verbose) {
                    System.out.println(strings[30] + Long.toString(System.currentTimeMillis()));
                }
                if (showThumbnails) {
                    showThumbnail(currentFile);
                }
                if (verbose) {
                    System.out.println(strings[32] + Long.toString(System.currentTimeMillis()));
                }
                filePanel.setBorder(new UtilTitledBorder(currentFile.getName()));
            }
            // Locked against the timer tick's final update of the same bar.
            synchronized (progressBar) {
                progressBar.setString(progressLabel + this.currentIndex + " " + ofText + " " + totalFiles);
                progressBar.setValue(this.currentIndex);
            }
            percentDone = 0;
            if (verbose) {
                System.out.println(strings[31] + Long.toString(System.currentTimeMillis()));
            }
        }
        else if (totalFiles == 0 || totalFiles == filesSent) {
            // An event that arrives after the count has stopped moving at the total shows the
            // final position on the bar.
            synchronized (progressBar) {
                progressBar.setString(progressLabel + (currentIndex + 1) + " " + ofText + " " + totalFiles);
                progressBar.setValue(currentIndex + 1);
            }
        }
        // Percentage of the current file in bytes: 512 of 2048 sent gives 51200 / 2048 = 25.
        if (currentBytesSent != 0 && totalBytes != 0) {
            percentValue = new Long((currentBytesSent * 100) / totalBytes);
            percentDone = percentValue.intValue();
            currentFile = null;
            percentValue = null;
        }
        else if (currentBytesSent == 0 && totalBytes == 0) {
            // Nothing sent and nothing expected counts as finished, so the value is 100.
            percentValue = new Long(100);
            percentDone = percentValue.intValue();
            currentFile = null;
            percentValue = null;
        }
        else {
            // Only one counter is zero, for example 0 of 1000 bytes sent, so the value is 0.
            percentValue = new Long(0);
            percentDone = percentValue.intValue();
            currentFile = null;
            percentValue = null;
        }


    }

    /**
     * Sets the thumbnail on this panel to the icon representing the current file
     * @param current The current file
     */
    private void showThumbnail(File current) {
        ImageIcon foreignThumb = null;
        // Images that ImagePreview reports as too large are not loaded; a bundled placeholder
        // named by strings[29] is used instead.
        if (ImagePreview.isImageTooLarge(current)) {
            foreignThumb = new ImageIcon(ClassLoader.getSystemResource(strings[29]));
        } else {
            foreignThumb = new ImageIcon(current.getPath());
        }
        Image baseImage = foreignThumb.getImage();
        // The longer side is scaled to 60 pixels and -1 keeps the aspect ratio: 200x100 becomes
        // 60x30, and 100x300 becomes 20x60. Images of 60 pixels or less, such as 40x50, are used
        // unscaled.
        if (foreignThumb.getIconWidth() >= foreignThumb.getIconHeight() && foreignThumb.getIconWidth() > 60) {
            thumbnail = new ImageIcon(baseImage.getScaledInstance(60, -1, Image.SCALE_DEFAULT));
        } else if (foreignThumb.getIconHeight() > foreignThumb.getIconWidth() && foreignThumb.getIconHeight() > 60) {
            thumbnail = new ImageIcon(baseImage.getScaledInstance(-1, 60, Image.SCALE_DEFAULT));
        } else {
            thumbnail = foreignThumb;
        }
        // Flushes the loaded image's cached pixel data once the icon for the button has been made.
        baseImage.flush();
        baseImage = null;
        thumbButton.setIcon(thumbnail);
        // The button holds the icon, so the field is cleared at once rather than kept between
        // calls.
        thumbnail = null;
    }

    /**
     * This method interprets the contents of a text field and determines if it represents a valid email address or a
     * list of valid email addresses.  If it does, then an invitation to the album is sent to those addresses through
     * the importer service.  If not, then the invitation page of the album is opened in the browser.
     * @param index The index of the album from the list of GroupUpload albums generated.
     */
    private void sendInvitation(int index) {
        // Called by the invite button with the album's row index; inviteFields and inviteUrls must
        // have entries at that index, which only the admin rows create.
        String myEmails = inviteFields[index].getText();
        // Empty text, or the unchanged prompt text from strings[12], means no addresses were
        // entered.
        boolean noEmails = (myEmails.equals("") || myEmails.equals(Utils.mResourceBundle.getString(strings[12])));
        if (!noEmails) {
            TypedStringTokenizer ts = new TypedStringTokenizer(myEmails, "");
            String[] possibles = ts.toStringArray();
            // Each token is trimmed and checked in turn. The first one that fails a check marks
            // the whole text as not an address list and stops the loop.
            for (int i = 0; i < possibles.length; i++) {
                possibles[i] = possibles[i].trim();
                if (possibles[i].indexOf(" ") != -1) {
                    noEmails = true;
                    break;
                }
                int firstAt = possibles[i].indexOf("");
                if (firstAt <= 0 || possibles[i].indexOf("", firstAt + 1) != -1) {
                    noEmails = true;
                    break;
                }
                int lastDot = possibles[i].lastIndexOf("");
                if (lastDot <= firstAt + 1) {
                    noEmails = true;
                    break;
                }
                int length = possibles[i].length();
                // The part from the last separator to the end must span 3 to 5 characters,
                // counting the separator itself.
                if (length - lastDot <= 2 || length - lastDot >= 6) {
                    noEmails = true;
                    break;
                }
            }
        }
        // With no valid address list, the album's invitation page is opened in the browser instead
        // of sending anything.
        if (noEmails) {
            try {
                BrowserLauncher.openURL(inviteUrls[index]);
            } catch (IOException eExcp) {
                eExcp.printStackTrace();
            }
            return;
        }
        try {
            // The part from the last '&' onward is dropped, and the strings[28] regex is replaced
            // with strings[25]. A URL with no '&' makes substring throw, which the catch reports.
            String realUrl = inviteUrls[index].substring(0, inviteUrls[index].lastIndexOf('&')).replaceAll(strings[28], strings[25]);
            // The raw field text, not the trimmed tokens, is sent together with the adjusted URL.
            ImporterServiceFactory.getInstance().sendInvitation(myEmails, realUrl);
            JOptionPane.showMessageDialog(
                    this, new String(Utils.mResourceBundle.getString(strings[27]) + albumNames[index] + Utils.mResourceBundle.getString(strings[26])),
                    Utils.mResourceBundle.getString(strings[15]), JOptionPane.INFORMATION_MESSAGE);
            // Cleared only after a successful send, so a failed send keeps the typed addresses.
            inviteFields[index].setText("");
        } catch (Exception eExcp) {
            eExcp.printStackTrace();
            // Any failure, including a missing service, is printed and shown in an error dialog;
            // the field keeps its text.
            JOptionPane.showMessageDialog(this, Utils.mResourceBundle.getString("GroupUpload.invitationFailed") + eExcp.getMessage(), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    // Flips the first character of one-character strings
    private static char[] xorChars(String n) {
        // Only arrays of exactly one character are changed, by XOR of that character with 'd'. All
        // other lengths are returned as they are.
        char[] chars = n.toCharArray();
        for (;;) {
            if (chars.length != 1) {
                break;
            }

            // Both loops run their body at most once; the breaks make them act as plain blocks.
            for (;;) {
                char[] secretChars = chars;
                char tempChar = 'd';
                secretChars[0] = (char) (secretChars[0] ^ tempChar);
                break;
            }
            break;
        }
        return chars;
    }

    // Reverses the character obfuscation of the class's string table
    private static String decodeChars(char[] chars) {
        // Applies a repeating five-character XOR key by position: positions 0 and 3 use '+', 1
        // uses 'v', 2 uses 'y' and 4 uses 'd'. Position 7, for example, uses the key for 7 % 5 =
        // 2. The array is changed in place.
        char c = 'x';
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
            case 0:
                c = '+';
                break;
            case 1:
                c = 'v';
                break;
            case 2:
                c = 'y';
                break;
            case 3:
                c = '+';
                break;
            default:
                c = 'd';
            }
            chars[i] = (char) (chars[i] ^ c);
        }
        // Interned, so equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    // Reverses the character obfuscation of a string with the given five-value key
    private static String decodeWithKey(String text, int[] key) {
        // Same position-cycled XOR as decodeChars, but the five key values come from the caller,
        // so a key shorter than five entries would throw for longer text.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    static {
        // Runs before the strings table below is filled, because static initializers run in
        // textual order.
        log = Logger.getLogger(GroupUpload.class.getName());
    }

    /**
     * Bundle keys, resource names and URL parts used throughout the class by index. Each entry
     * goes through xorChars and then decodeChars, so a one-character entry is XORed twice at
     * position 0.
     */
    private static String[] strings = {
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//1
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//4
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//6
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//9
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//11
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//16
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//20
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//25
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),//30
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),// 35
        decodeChars(xorChars("")),
        decodeChars(xorChars("")),
        decodeChars(xorChars(""))};
}

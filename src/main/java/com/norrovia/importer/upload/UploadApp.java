/*
 * Builds and runs the uploader's main window: a multi-select file chooser with a preview
 * accessory, plus two buttons that pass the current selection to an UploadTask on a new thread.
 * The group button runs it with autoParse true and the install button with false. Startup logs in
 * through LoginHandler via connect(), which also loads the server-backed file-type, category and
 * auto-settings preferences and installs a chooser filter built from the extensions. If that login
 * fails, the process exits. Fields that UploadTask reads are package-visible, and pendingUploads
 * is what confirmExit checks before the application may quit.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.parser.MediaFileParserFactory;
import com.norrovia.importer.parser.ParserUtils;
import com.norrovia.importer.upload.guiUtilities.UtilProgressWindow;
import com.norrovia.importer.upload.guiUtilities.UtilTheme;
import com.norrovia.importer.upload.guiUtilities.UtilTitledBorder;
import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.imageUtilities.ImageFileView;
import com.norrovia.importer.upload.imageUtilities.ImageFilter;
import com.norrovia.importer.upload.imageUtilities.ImagePreview;
import com.norrovia.importer.upload.serverUtilities.AutoSettingsPreference;
import com.norrovia.importer.upload.serverUtilities.CategoryEditorSelect;
import com.norrovia.importer.upload.serverUtilities.FileTypePreference;
import com.norrovia.importer.upload.serverUtilities.LoginHandler;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Hashtable;

import javax.security.auth.login.LoginException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class UploadApp extends JFrame { 

	private static Logger logger = Logger.getLogger(UploadApp.class);
	/**
	 * When true, startup, upload and main print labelled timestamps to standard output; UploadTask
	 * reads this same static flag.
	 */
	static boolean debugEnabled = false;
	private final ParserUtils parserUtils = new ParserUtils();
	/**
	 * Extensions the chooser filter accepts. connect() fills it from the server preference on
	 * login and from the local parser factory on logout or failure; editSettings() refreshes it,
	 * and UploadTask passes it to the parser builder.
	 */
	String[] fileExtensions;

	final JFileChooser fileChooser = new JFileChooser();
	/**
	 * Enabled only while logged in, as set by refreshLoginState(), so the settings item inside it
	 * is reachable only then.
	 */
	private final JMenu accountMenu = new JMenu(Utils.mResourceBundle.getString(
			strings[46]));
	private final JMenuItem exitItem = new JMenuItem(Utils.mResourceBundle
			.getString(strings[25]));
	private final JMenuItem settingsItem = new JMenuItem(Utils.mResourceBundle
			.getString(strings[28]));
	private final JMenuItem aboutItem = new JMenuItem(Utils.mResourceBundle
			.getString(strings[33]));

	/**
	 * Null means categories have not been loaded this session; editSettings() then calls
	 * categoryEditor.init() first, and connect() resets it to null on every login change.
	 */
	Hashtable settingsTable;// hashtable of item categories
  CategoryEditorSelect categoryEditor;// taxonomy
	/**
	 * Created once in the constructor; connect() reuses it, resetting its server address before
	 * each login.
	 */
	LoginHandler loginHandler = null;
	Frame parentFrame = null;

	// auto gen tag settings
	HashMap autoSettingsMap = null;
	private FileTypePreference fileTypePreference;
	AutoSettingsPreference autoSettingsPreference = null;
	/**
	 * Number of upload windows still open. UploadTask changes it only while holding the lock on
	 * this frame, and confirmExit asks the user before quitting whenever it is above zero.
	 */
	int pendingUploads = 0;
	private final JButton installButton = new JButton(Utils.mResourceBundle
			.getString(strings[34]));
	private final JButton groupUploadButton = new JButton(Utils.mResourceBundle
			.getString(strings[38]));
	private final JLabel serverLabel = new JLabel("");
	private final JLabel userLabel = new JLabel("");
	/**
	 * Copy of loginHandler.hasLoggedIn(), refreshed at the end of connect(); it also picks which
	 * branch connect() takes on its next call.
	 */
	private boolean loggedIn = false;
	/**
	 * Set by WindowCloseListener when the progress window is asked to close. UploadTask clears it
	 * when it starts and checks it before opening an upload window.
	 */
	boolean closeRequested = false;
	/**
	 * Shared with UploadTask for uploads. Field initialisers run before the constructor body
	 * assigns parentFrame, so the owner passed here is the value parentFrame holds at that moment,
	 * which is null.
	 */
	final UtilProgressWindow progressWindow = new UtilProgressWindow(
			parentFrame, Utils.mResourceBundle
					.getString(strings[40]), Utils.mResourceBundle
					.getString(strings[42]));

	/**
	 * This is the main window of the uploader application
	 *  
	 */
	public UploadApp() {
		// application window with localized title
		super(Utils.mResourceBundle.getString(strings[24]));
		if (debugEnabled) {
			System.out.println(strings[36]
					+ Long.toString(System.currentTimeMillis()));
		}

		// respond to request of closing this window only this way
		// to give a chance to cancel closing by the user
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// start createing inner components of this application
		parentFrame = this;
		// A local startup progress window, separate from the field of the same name that uploads
		// use; it is closed once startup finishes on either path.
		final UtilProgressWindow progressWindow = new UtilProgressWindow(
				parentFrame, Utils.mResourceBundle
						.getString(strings[29]), Utils.mResourceBundle
						.getString(strings[24]));

		// show we're working on starting up
		progressWindow.open();
		progressWindow.setModal(true);
		progressWindow.pack(); // we can show progress on a slow machine
		progressWindow.setVisible(true);

		new Utils(parentFrame);
		// store initial values for two preference entries
		initPreferences();

		if (debugEnabled) {
			System.out.println(strings[50]
					+ Long.toString(System.currentTimeMillis()));
		}

		// ////////////////////////////////////////////////////////////////////
		// create menus
		final JMenuBar menuBar = new JMenuBar();
		super.setJMenuBar(menuBar);

		// listner for menuitems clicked later
		final MenuActionListener menuActionListener = new MenuActionListener();

		// create main menu items
		final JMenu fileMenu = new JMenu(Utils.mResourceBundle
				.getString(strings[27]));
		fileMenu.setMnemonic(KeyEvent.VK_F);
		menuBar.add(fileMenu);

		// create quit menu item
		exitItem.setMnemonic(KeyEvent.VK_X);
		exitItem.getAccessibleContext().setAccessibleDescription(
				Utils.mResourceBundle.getString(strings[47]));
		// Exit has no action command set; MenuActionListener identifies items by their source
		// object, not by their command.
		exitItem.addActionListener(menuActionListener);
		fileMenu.add(exitItem);

		// create account menu item
		accountMenu.setMnemonic(KeyEvent.VK_E);
		menuBar.add(accountMenu);

		// create menu item to edit user options
		settingsItem.setActionCommand(Utils.mResourceBundle
				.getString(strings[28]));
		settingsItem.addActionListener(menuActionListener);
		accountMenu.add(settingsItem);

		// create help main menu item
		final JMenu helpMenu = new JMenu(Utils.mResourceBundle
				.getString(strings[45]));
		helpMenu.setMnemonic(KeyEvent.VK_H);
		menuBar.add(helpMenu);

		// create about menu item
		aboutItem.setActionCommand(Utils.mResourceBundle
				.getString(strings[33]));
		aboutItem.setMnemonic(KeyEvent.VK_A);
		aboutItem.addActionListener(menuActionListener);
		helpMenu.add(aboutItem);

		if (debugEnabled) {
			System.out.println(strings[37]
					+ Long.toString(System.currentTimeMillis()));
		}

		// ////////////////////////////////////////////////////////////////////
		// loading icon for now unused
		final ImageIcon loading = new ImageIcon(Utils.mResourceBundle
				.getString(strings[31]));
		if (debugEnabled) {
			System.out.println(strings[41]
					+ Long.toString(System.currentTimeMillis()));
		}

		// ////////////////////////////////////////////////////////////////////
		// create file selection dialog
		// central panel contains file browser widget
		JPanel centralPanel = new JPanel();
		GridBagLayout centralLayout = new GridBagLayout();
		GridBagConstraints centralConstraints = new GridBagConstraints();
		centralConstraints.gridx = 0;
		centralConstraints.gridy = 0;
		centralConstraints.gridwidth = 1;
		// Constraints are stored on the layout object itself, so registering them before setLayout
		// is called still takes effect.
		centralLayout.setConstraints(fileChooser, centralConstraints);
		centralPanel.add(fileChooser);
		centralPanel.setLayout(centralLayout);
		centralPanel.setBorder(new UtilTitledBorder(Utils.mResourceBundle
				.getString(strings[23])));

		if (debugEnabled) {
			System.out.println(strings[44]
					+ Long.toString(System.currentTimeMillis()));
		}

		// Folders may be picked along with files, and several at once. No approve or cancel
		// buttons are shown because UploadTask reads getSelectedFiles() directly when an upload
		// button fires.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.setAccessory(new ImagePreview(fileChooser));
		fileChooser.setControlButtonsAreShown(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setAutoscrolls(true);
		// now create login handler and auto login
		String serverAddress = Utils.mUserPreference.get(
				strings[4],
				strings[5]);
		// connect() needs both the handler and the configured chooser, because it ends by
		// installing a filter built from fileExtensions.
		loginHandler = new LoginHandler(this, serverAddress);
		connect();
		// Only a successful auto-login builds the rest of the window; otherwise the process ends
		// at once with status 0.
		if (loggedIn) {
			if (debugEnabled) {
				System.out
						.println(strings[30]
								+ Long
										.toString(System.currentTimeMillis()));
			}

			// ////////////////////////////////////////////////////////////////////
			// this is the message text
			final JTextArea messageTextArea = new JTextArea(Utils.mResourceBundle
					.getString(strings[39]));
			messageTextArea.setLineWrap(false);
			messageTextArea.setEditable(false);
			messageTextArea.setPreferredSize(new Dimension(500, 25));
			messageTextArea.setBorder(Utils.mEmptyBorder);
			messageTextArea.setBackground(this.getBackground());

			// Prepare configurable button panel
			Box configPanel = new Box(BoxLayout.X_AXIS);
			configPanel.add(groupUploadButton);

			// config panel contains configuration buttons
			configPanel.add(Box.createHorizontalStrut(50));
			configPanel.add(installButton);

			// spacer panel
			Box authPanel = new Box(BoxLayout.X_AXIS);
			authPanel.add(Box.createHorizontalStrut(8));
			authPanel.add(Box.createHorizontalStrut(8));

			// lower panel contains the spacer panel and the buttons
			Box southPanel = new Box(BoxLayout.Y_AXIS);
			southPanel.setBorder(Utils.mEmptyBorder);
			southPanel.add(authPanel);
			southPanel.add(Box.createVerticalStrut(8));
			southPanel.add(configPanel);
			if (debugEnabled) {
				System.out.println(strings[49]
						+ Long.toString(System.currentTimeMillis()));
			}
			if (debugEnabled) {
				System.out.println(strings[43]
						+ Long.toString(System.currentTimeMillis()));
			}

			// //////////////////////////////////////////////////////////////////
			// // Listeners

			installButton.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UploadApp.this.startUpload(false);
				}
			}, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);

			// upload on click
			installButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UploadApp.this.startUpload(false);
				}
			});

			// upload on ENTER
			groupUploadButton.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UploadApp.this.startUpload(true);
				}
			}, Utils.mEnterKeyStroke, JComponent.WHEN_FOCUSED);

			// upload on click
			groupUploadButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					UploadApp.this.startUpload(true);
				}
			});

			if (debugEnabled) {
				System.out.println(strings[35]
						+ Long.toString(System.currentTimeMillis()));
			}
			// now finalize
			final JButton logoButton = new JButton();
			// The logo comes from the system class path. The button is disabled so clicks do
			// nothing, and the disabled icon is set to the same image so it is not drawn greyed.
			ImageIcon icon = new ImageIcon(ClassLoader.getSystemResource(strings[48]));
			logoButton.setIcon(icon);
			logoButton.setBorder(Utils.mEmptyBorder);
			logoButton.setDisabledIcon(icon);
			logoButton.setEnabled(false);
			if (debugEnabled) {
				System.out.println(strings[26]
						+ Long.toString(System.currentTimeMillis()));
			}
			final Container contentPane = this.getContentPane();
			final GridBagLayout mainLayout = new GridBagLayout();
			final GridBagConstraints mainConstraints = new GridBagConstraints();
			// Grid placement: the logo is in column 1, rows 0–1; the chooser panel spans columns
			// 0–1, rows 3–5; the message and buttons span four columns at rows 7 and 9. Rows 2 and
			// 6 hold no component, so GridBagLayout gives them no height.
			mainConstraints.gridx = 1;
			mainConstraints.gridy = 0;
			mainConstraints.gridwidth = 1;
			mainConstraints.gridheight = 2;
			mainConstraints.anchor = GridBagConstraints.CENTER;
			mainLayout.setConstraints(logoButton, mainConstraints);

			contentPane.add(logoButton);

			mainConstraints.gridx = 0;
			mainConstraints.gridy = 3;
			mainConstraints.gridwidth = 2;
			mainConstraints.gridheight = 3;
			mainConstraints.anchor = GridBagConstraints.CENTER;
			mainLayout.setConstraints(centralPanel, mainConstraints);
			contentPane.add(centralPanel);

			mainConstraints.gridx = 0;
			mainConstraints.gridy = 7;
			mainConstraints.gridheight = 2;
			mainConstraints.gridwidth = 4;
			mainConstraints.anchor = GridBagConstraints.CENTER;
			mainLayout.setConstraints(messageTextArea, mainConstraints);
			contentPane.add(messageTextArea);

			mainConstraints.gridx = 0;
			mainConstraints.gridy = 9;
			mainConstraints.gridheight = 2;
			mainConstraints.gridwidth = 4;
			mainConstraints.anchor = GridBagConstraints.CENTER;
			mainLayout.setConstraints(southPanel, mainConstraints);
			contentPane.add(southPanel);

			// setLayout after the adds is fine, because each component's constraints were already
			// stored with setConstraints on this layout.
			contentPane.setLayout(mainLayout);
			fileChooser.resetChoosableFileFilters();
			// Uses the extensions connect() just loaded; the array length is passed alongside the
			// array itself.
			fileChooser.setFileFilter(new ImageFilter(fileExtensions.length, fileExtensions));
			MediaFileParserFactory parserFactory = new MediaFileParserFactory();
			fileChooser.setFileView(new ImageFileView(parserFactory));
			if (debugEnabled) {
				System.out.println(strings[32]
						+ Long.toString(System.currentTimeMillis()));
			}
		} else {
			System.exit(0);
		}
		// startup done
		progressWindow.close();

		// force confirmation of close (unless no pending actions)
		this.addWindowListener(new WindowAdapter() {

			// confirmExit returns false unless uploads are pending and the user answers No. Every
			// other close therefore ends the process, and a No leaves the frame open because the
			// close operation is DO_NOTHING_ON_CLOSE.
			public void windowClosing(WindowEvent e) {
				if (!confirmExit()) {
					System.exit(0);
				}
			}
		});
	}

	// //////////////////////////////////////////////////////////////////////
	// Listeners

	static class WindowCloseListener extends WindowAdapter {

		private final UploadApp outer;

		public WindowCloseListener(UploadApp uploadApp) {

			outer = uploadApp;
		}

		/**
		 * Only records the request. UploadTask reads closeRequested before opening an upload
		 * window and strips the progress window's listeners when it aborts.
		 */
		public void windowClosing(WindowEvent e) {

			outer.closeRequested = true;
		}
	}

	/**
	 * Compares the event source with each item, so the localized action commands set on the
	 * settings and about items play no part here.
	 */
	class MenuActionListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			Object src = e.getSource();

			if (src == exitItem) {
				if (!confirmExit()) {
					System.exit(0);
				}
			}

			if (src == settingsItem) {
				editSettings(e);
			}

			if (src == aboutItem) {
				showAbout(e);
			}
		}
	}

	/**
	 * Loads categories and auto settings lazily, then shows the modal dialog. Because setVisible
	 * blocks until the dialog closes, the reads that follow see the user's edits; the method then
	 * rebuilds the chooser filter from the new extensions. A LoginException anywhere hands off to
	 * connect(), which takes its logout branch if loggedIn is still true.
	 */
	void editSettings(ActionEvent e) {

		try {
			if (settingsTable == null) {
				categoryEditor.init();
			}

			if (autoSettingsMap == null) {
				autoSettingsPreference.init();
			}

			EditUserPreferencesDialog preferencesDialog = new EditUserPreferencesDialog(
					this, autoSettingsPreference, categoryEditor,
					fileTypePreference);
			preferencesDialog.setModal(true);
			preferencesDialog.pack();
			preferencesDialog.setVisible(true);

			// Storing the table makes it non-null, so later calls skip categoryEditor.init().
			settingsTable = (Hashtable) categoryEditor.getSettings();

			// update file browser

			FileView fileView = fileChooser.getFileView();

			fileChooser.resetChoosableFileFilters();
			fileExtensions = (String[]) fileTypePreference
					.getSettings();
			fileChooser.setFileFilter(new ImageFilter(fileExtensions.length,
					fileExtensions));
			fileChooser.setFileView(fileView);

			// Also read by UploadTask; once it is non-null, neither method calls init() on auto
			// settings again until connect() clears it.
			autoSettingsMap = (HashMap) autoSettingsPreference.getSettings();
		} catch (LoginException err) {
			connect();
		}

		return;
	}

	/**
	 * Modal, so this returns only after the about dialog is closed.
	 */
	void showAbout(ActionEvent e) {

		AppAboutDialog aboutDialog = new AppAboutDialog(this);
		aboutDialog.setModal(true);
		aboutDialog.pack();
		aboutDialog.setVisible(true);

	}

	/**
	 * The upload runs on its own thread so this event-thread call can go on to open the progress
	 * window. autoParse selects GroupUpload when true and InstallData when false inside
	 * UploadTask.
	 */
	private void startUpload(final boolean autoParse) {

		// construct file array
		if (debugEnabled) {
			System.out.println(strings[22]
					+ Long.toString(System.currentTimeMillis()));
		}

		Thread uploadthrd = new Thread(new UploadTask(this, autoParse));
		uploadthrd.start();
		progressWindow.open();
		progressWindow.setModal(true);
	}

	/**
	 * Any long below 1, including an absent entry read as 0, becomes 1; values of 1 or more stay
	 * as they are. For example, a stored -3 or 0 becomes 1, and a stored 5 stays 5. One entry is a
	 * system preference and the other a user preference.
	 */
	private void initPreferences() {

		if (1 > Utils.mSystemPreference.getLong(
				strings[2], 0)) {
			Utils.mSystemPreference.putLong(strings[2],
					1);
		}

		if (1 > Utils.mUserPreference.getLong(
				strings[3], 0)) {
			Utils.mUserPreference.putLong(
					strings[3], 1);
		}

	}

	/**
	 * Enables or disables the account menu and both upload buttons together, and fills the server
	 * and user labels or clears them, so the UI state always matches one handler query.
	 */
	private void refreshLoginState() {

		loggedIn = loginHandler.hasLoggedIn();

		if (loggedIn) {
			accountMenu.setEnabled(true);
			serverLabel.setText(loginHandler.getServerAddress());
			userLabel.setText(loginHandler.getUserName());
			groupUploadButton.setEnabled(true);
			installButton.setEnabled(true);

		} else {
			accountMenu.setEnabled(false);
			serverLabel.setText("");
			userLabel.setText("");
			groupUploadButton.setEnabled(false);
			installButton.setEnabled(false);
		}

		return;
	}

	/**
	 * Toggles the session. When logged out it re-reads the server address, auto-logs in, rebuilds
	 * the three preference objects and loads file types eagerly. When logged in it logs out and
	 * drops them. The chooser filter is rebuilt afterwards on every path, and the login state is
	 * refreshed last.
	 */
	final void connect() {

		try {
			// now create login handler and auto login
			if (!loggedIn) {
				String serverAddress = Utils.mUserPreference.get(
						strings[4],
						strings[5]);
				// The address is re-read on each call, so a changed preference takes effect on the
				// next login.
				loginHandler.setServerAddress(serverAddress);
				Utils.mUserPreference.get(
						strings[6], "");
				loginHandler.autoLogin();
				fileTypePreference= new FileTypePreference(loginHandler);
				categoryEditor = new CategoryEditorSelect(loginHandler);
				autoSettingsPreference = new AutoSettingsPreference(loginHandler);
				// Cleared so editSettings() and UploadTask reload them lazily for the new session.
				// File types are loaded here instead, because the filter below needs extensions
				// now.
				autoSettingsMap = null;
				settingsTable=null;
				fileExtensions=null;
				fileTypePreference.init();
				fileExtensions = (String[]) fileTypePreference
						.getSettings();
			} else {
				loginHandler.logout();
				autoSettingsMap = null;
				settingsTable=null;
				fileExtensions=null;
				fileTypePreference=null;
				categoryEditor=null;
				autoSettingsPreference=null;
				MediaFileParserFactory parserFactory = new MediaFileParserFactory();
				// Without a session, the extensions come from the locally known parser types
				// instead of the server preference.
				fileExtensions =parserFactory.getMediaFileName();
			}
		} catch (LoginException e) {
			// Only the not-registered case shows an error dialog; any other login failure falls
			// through to the same silent reset.
			if (e.getMessage().equals(LoginHandler.PEERNOTREGISTERED)) {
				JOptionPane
						.showMessageDialog(this, Utils.mResourceBundle
								.getString(strings[7]),
								Utils.mResourceBundle
										.getString(strings[8]),
								JOptionPane.ERROR_MESSAGE);
			}
			autoSettingsMap = null;
			settingsTable=null;
			fileExtensions=null;
			fileTypePreference=null;
			categoryEditor=null;
			autoSettingsPreference=null;
			MediaFileParserFactory parserFactory = new MediaFileParserFactory();
			fileExtensions =parserFactory.getMediaFileName();
			// force cleanup
			try {
				loginHandler.logout();
			} catch (LoginException exp) {

			}
		}

    // The current file view is kept and set again around the filter reset.
    FileView fileView = fileChooser.getFileView();
    fileChooser.resetChoosableFileFilters();  // get rid of old stuff    
    fileChooser.setFileFilter(new ImageFilter(fileExtensions.length, fileExtensions));
    fileChooser.setFileView(fileView);
		// now sync
		refreshLoginState();
	}

	/**
	 * Returns true, meaning stay open, only when at least one upload is pending and the user picks
	 * No. With none pending, no dialog appears and it returns false. Closing the dialog yields
	 * CLOSED_OPTION, not NO_OPTION, so that also lets callers exit.
	 */
	final boolean confirmExit() {

		// do not exit if the user declines while uploads are pending
		if ((pendingUploads > 0)
				&& (JOptionPane.showConfirmDialog(this, Utils.mResourceBundle
						.getString(strings[1]), Utils.mResourceBundle
						.getString(strings[0]),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE) == JOptionPane.NO_OPTION)) {
			return true;
		}

		return false;
	}

	/**
	 * Changes the characters only when the input has exactly one character, XORing it with 40. For
	 * any other length the loop breaks at once and the characters come back unchanged.
	 */
	private static char[] decodeChars(final String s) {

		char[] a = s.toCharArray();
		for (int i = 0; i < 1; i++) {
			if (a.length == 0 || a.length >= 2) {
				break;
			}
			a[i] ^= 40;
		}
		return a;
	}

	/**
	 * XORs each character in place with one of five constants chosen by its position mod 5, so
	 * positions 0, 5 and 10 share a key. For example, index 7 gives 7 % 5 = 2 and uses the third
	 * constant. The result is interned.
	 */
	private static String decodeString(final char[] a) {

		for (int i = 0; i < a.length; i++) {
			a[i] ^= (i % 5) == 0 ? 32 : (i % 5) == 1 ? 49
					: (i % 5) == 2 ? 93 : (i % 5) == 3 ? 46 : 40;
		}
		return new String(a).intern();
	}

	/**
	 * Keys for the resource bundle, preferences and system properties, plus console prefixes.
	 * Every use reads a fixed index, so reordering entries changes what each call site reads.
	 */
	private static String[] strings;

	static {
		// Filled during class initialisation, so the table is ready before any instance field
		// initialiser, such as the menu items, reads from it.
		strings = new String[] {
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars("")),
				decodeString(decodeChars(""))

		};
	}

	/**
	 * Configures log4j from a properties path taken from the table, prints three system
	 * properties, installs the Metal look and feel with a custom theme, then builds, sizes and
	 * shows the frame. Any exception during that setup is printed and main returns; the
	 * constructor itself may end the process if login fails.
	 */
	public static void main(final String[] args) {
		final long startTime = System.currentTimeMillis();

		if (debugEnabled) {
			System.out.println(strings[15] + startTime);
		}
		PropertyConfigurator.configure(strings[11]);
		System.out.println(strings[17]
				+ System.getProperties().getProperty(strings[12]));
		System.out.println(strings[14]
				+ System.getProperties().getProperty(strings[10]));
		System.out.println(strings[21]
				+ System.getProperties().getProperty(strings[20]));
		logger.debug(strings[18]);
			try {
				MetalLookAndFeel.setCurrentTheme(new UtilTheme());
				UIManager.setLookAndFeel(new MetalLookAndFeel());

				if (debugEnabled) {
					System.out.println(strings[16]
							+ Long.toString(System.currentTimeMillis()));
				}

				final JFrame mainFrame = new UploadApp();
				if (debugEnabled) {
					System.out.println(strings[13]
							+ Long.toString(System.currentTimeMillis()));
				}
				// Packs after construction so the size comes from whatever the constructor laid
				// out.
				mainFrame.pack();
				mainFrame.setVisible(true);

			} catch (Exception e) {
				e.printStackTrace();
			}

		final long endTime = System.currentTimeMillis();

		if (debugEnabled) {
			System.out.println(strings[19] + endTime);
			System.out.println(strings[9]
					+ Long.toString(endTime - startTime));
		}
	}
}

/*
 * Runs a modal sign-in dialog prefilled with a LoginHandler's server address, user name and
 * password. On OK, accept trims the server and user text and stores all three values back on the
 * LoginHandler. It also points the ImporterServiceFactory's service at the same server and clears
 * the canceled flag before hiding. Cancel only hides. After the modal dialog returns, the caller
 * reads isCanceled to tell the two outcomes apart.
 */
package com.norrovia.importer.upload;

import com.norrovia.importer.upload.guiUtilities.Utils;
import com.norrovia.importer.upload.serverUtilities.LoginHandler;
import com.norrovia.peerServer.client.ImporterServiceFactory;
import com.norrovia.peerServer.client.PeerServiceException;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The sign-in dialog: asks for the server address, the user name and the
 * password, offering those that the LoginHandler holds, and sets them on the
 * LoginHandler and on the ImporterService.
 */
public class EditServerConfig extends JDialog {

	private final LoginHandler loginHandler;
	final JTextField serverField = new JTextField(25);
	final JTextField userField = new JTextField(25);
	final JPasswordField passwordField = new JPasswordField(25);
	/**
	 * The flag starts true, so closing with Cancel or the window frame counts as cancelled; only
	 * accept sets it false.
	 */
	private boolean canceled = true;

	/**
	 * @param mode the caller's mode of the dialog (LoginHandler passes 2)
	 */
	public EditServerConfig(Frame owner, LoginHandler loginHandler, int mode) {
		// The true makes the dialog modal, so setVisible(true) blocks the caller until a button or
		// the window frame hides it.
		super(owner, Utils.mResourceBundle.getString("EditServerConfig.title"), true);
		this.loginHandler = loginHandler;
		serverField.setText(loginHandler.getServerAddress());
		userField.setText(loginHandler.getUserName());
		char[] password = loginHandler.getPassword();
		// A null password from the handler shows as an empty field.
		passwordField.setText(password == null ? "" : new String(password));

		JPanel fields = new JPanel(new GridLayout(3, 2, 5, 5));
		fields.setBorder(Utils.mEmptyBorder);
		fields.add(new JLabel(Utils.mResourceBundle.getString("EditServerConfig.server")));
		fields.add(serverField);
		fields.add(new JLabel(Utils.mResourceBundle.getString("EditServerConfig.user")));
		fields.add(userField);
		fields.add(new JLabel(Utils.mResourceBundle.getString("EditServerConfig.password")));
		fields.add(passwordField);

		JButton okButton = new JButton(Utils.mResourceBundle.getString("EditServerConfig.ok"));
		JButton cancelButton = new JButton(Utils.mResourceBundle.getString("EditServerConfig.cancel"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				accept();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		JPanel buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(cancelButton);
		// Pressing Enter in any field presses OK.
		getRootPane().setDefaultButton(okButton);

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
	}

	void accept() {
		String server = serverField.getText().trim();
		String user = userField.getText().trim();
		loginHandler.setServerAddress(server);
		loginHandler.setUserName(user);
		// The password is taken from the field as a char array and handed over untrimmed.
		loginHandler.setPassword(passwordField.getPassword());
		try {
			ImporterServiceFactory.getInstance().setServerAddress(server);
		} catch (PeerServiceException e) {
			// the factory creates its service without failing
		}
		// This runs even when setServerAddress threw a PeerServiceException, because the exception
		// is ignored above; accept therefore always ends as a confirmed sign-in.
		canceled = false;
		setVisible(false);
	}

	public boolean isCanceled() {
		return canceled;
	}
}

/*
 * Builds JAAS LoginContext objects for one fixed configuration name. Before each LoginContext is
 * built, one setting is copied from an environment map into the JVM system properties. The map
 * comes from the caller or is created empty, and is never null once a constructor has run.
 */
package com.norrovia.peer.security.auth.login;

import java.util.HashMap;
import java.util.Map;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class LoginContextFactory {
    /**
     * Built once at class load. Index 0 and 1 are constructor log text, 2 is the configuration
     * name, 3 is a log prefix, and 4 is both the environment key and the system property name.
     */
    private static String[] messages = new String[]{decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    static final Logger logger = Logger.getLogger(LoginContextFactory.class.getName());
    Map environment = null;

    public LoginContextFactory() {
        logger.debug(messages[1]);
        this.environment = new HashMap();
    }

    public LoginContextFactory(Map env) {
        this.environment = null;
        // This is logged before the null check, so a null map logs as "null".
        logger.debug(messages[0] + env);
        if (env != null) {
            // The caller's map is kept itself, so later changes to it show up in later
            // applySystemProperties calls.
            this.environment = env;
            return;
        }
        this.environment = new HashMap();
    }

    public Map getEnvironment() {
        return this.environment;
    }

    public LoginContext createLoginContext(Subject subject) throws LoginException {
        applySystemProperties();
        return new LoginContext(messages[2], subject);
    }

    public LoginContext createLoginContext(CallbackHandler callbackHandler) throws LoginException {
        applySystemProperties();
        return new LoginContext(messages[2], callbackHandler);
    }

    void applySystemProperties() throws LoginException {
        // A non-String value under this key throws ClassCastException here.
        String value = (String) this.environment.get(messages[4]);
        // System.setProperty rejects an empty name. The property is JVM-wide and stays set for
        // every later login.
        if (value != null && messages[4].length() > 0) {
            System.setProperty(messages[4], value);
        }
        logger.debug(messages[3] + System.getProperties());
    }

    /**
     * Returns the array unchanged unless it holds exactly one character; every other length
     * returns on the loop's first pass. A one-character array is XORed with 80 here, then with 56
     * at index 0 in decodeString, which gives a net mask of 104.
     */
    private static char[] decodeChars(String string) {
        char[] chars = string.toCharArray();
        int length;
        do {
            length = chars.length;
            if (length != 1) {
                return chars;
            }
        } while (length == 0);
        // a single-character string gets an extra mask on its only character
        chars[0] = (char) (80 ^ chars[0]);
        return chars;
    }

    /**
     * Changes the array in place and returns the interned result. For example, index 7 uses key
     * 13, since 7 % 5 is 2.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 101;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}

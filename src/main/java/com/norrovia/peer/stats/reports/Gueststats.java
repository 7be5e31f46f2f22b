/*
 * Loads a properties file from a fixed path when constructed, then answers text and integer
 * lookups whose keys are the current prefix joined to the asked name. If loading fails, the
 * constructor logs the error and carries on. Properties is already created by then, so lookups
 * still work and fall back to "" or 0 for keys that were not read.
 */
package com.norrovia.peer.stats.reports;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import org.apache.log4j.Logger;

public class Gueststats {
    /**
     * Decoded once per class load. A relative value resolves against the process working
     * directory.
     */
    private static String propertiesPath = decodeString("".toCharArray());
    protected Logger logger = Logger.getLogger(getClass());
    private Properties properties;
    /**
     * Joined with no separator: prefix "a." and name "b" look up "a.b".
     */
    private String propertyPrefix = "";

    public Gueststats() {
        try {
            loadProperties();
        } catch (GueststatsException e) {
            this.logger.error(e.getMessage(), e);
        }
    }

    private void loadProperties() throws GueststatsException {
        try {
            this.properties = new Properties();
            FileInputStream in = new FileInputStream(new File(propertiesPath));
            try {
                this.properties.load(in);
            } finally {
                // Closes the stream even when load throws, before the catch blocks run.
                in.close();
            }
        } catch (FileNotFoundException fe) {
            this.logger.error(fe.getMessage(), fe);
            // Logged here and rethrown, and the constructor then logs the wrapped exception again.
            throw new GueststatsException(fe.getMessage());
        } catch (IOException ie) {
            this.logger.error(ie.getMessage(), ie);
            throw new GueststatsException(ie.getMessage());
        }
    }

    public void setPropteryPrefix(String prefix) {
        this.propertyPrefix = prefix;
    }

    /**
     * Returns "" for a missing key, never null.
     */
    public String getProp(String prop) {
        String text = this.properties.getProperty(this.propertyPrefix + prop);
        if (text == null) {
            return "";
        }
        return text;
    }

    public int getInt(String prop) {
        String text = this.properties.getProperty(this.propertyPrefix + prop);
        if (text == null) {
            // A missing key yields 0.
            return Integer.parseInt("0");
        }
        // A present value that is not a decimal int throws NumberFormatException to the caller.
        return Integer.parseInt(text);
    }

    /**
     * Rewrites the array in place. For example, index 9 takes key 114 because 9 % 5 is 4.
     */
    private static String decodeString(char[] chars) {
        int length = chars.length;
        int index = 0;
        // each character is XORed with a key that cycles every five positions
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 114;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        }
        return new String(chars).intern();
    }
}

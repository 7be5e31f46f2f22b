/*
 * Keeps a per-user settings table that is stored as a named blob in a BlobCatalog, along with a
 * fixed table that maps setting keys to editor-kind constants. The constructor fills the editor
 * table. init() must run before set, get or getSettings. It logs in, reads the caller's blob into
 * settings, loads a system options map and logs out. set() changes the in-memory table and then
 * writes the whole table back inside its own login/logout. getComboValues() turns the options map
 * into the choices for the one combo-box key.
 */
package com.norrovia.importer.upload.serverUtilities;

import com.bririra.catalog.CatalogException;
import com.bririra.identity.PUID;
import com.bririra.util.TypedStringTokenizer;
import com.norrovia.importer.upload.guiUtilities.UtilPreferences;
import com.norrovia.peer.blob.BlobCatalog;
import com.norrovia.peer.blob.BlobInfo;
import com.norrovia.peer.options.OptionsException;

import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

public class CategoryEditorSelect implements UtilPreferences {

     /**
      * Null until init() runs; after that it holds the stored blob's table or a new empty one.
      */
     private Hashtable settings = null;
     /**
      * Filled once by the constructor; keys are entries of strings and values are one of the three
      * constants below.
      */
     private Hashtable editorTypes = new Hashtable();
     private BlobCatalog blobCatalog = null;
     /**
      * isListOfValues compares by identity, so the table must hold these exact Integer instances
      * and not equal copies.
      */
     public static final Integer JTEXTFIELD = new Integer(1);
     public static final Integer JCOMBOBOX = new Integer(2);
     public static final Integer JCHECKBOX = new Integer(3);
     private LoginHandler loginHandler;
     private PUID userPuid = null;
     /**
      * Last catalog record that loadSettings or set matched or created.
      */
     private BlobInfo blobInfo = null;
     /**
      * Set by init() from system options; it becomes an empty Hashtable if that lookup throws
      * OptionsException, and getComboValues then yields nothing.
      */
     private Map options = null;

     /**
      * Built once at class load; 0 to 3 are editor keys, 4 the options group, 5 the settings blob
      * name, 6 a debug message, 7 the second findByOwner argument.
      */
     private static String[] strings = {fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
             fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
             fromXorChars(toXorChars("")),
             fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
             fromXorChars(toXorChars(""))};

     private static final Logger logger = Logger.getLogger(CategoryEditorSelect.class.getName());

     public CategoryEditorSelect(LoginHandler loginHandler)
     {
         this.loginHandler = loginHandler;
         putEditorTypes(editorTypes);
     }

     public Hashtable getEditorTable() {
         return editorTypes;
     }

     /**
      * If login fails, settings is still set to an empty table before the exception is rethrown,
      * so getSettings returns a table and not null; logout runs in every case and its own failure
      * is ignored.
      */
     public void init() throws LoginException {
         settings = null;
         try {
             loginHandler.login();
             blobCatalog = loginHandler.getBlobCatalog();
             userPuid = loginHandler.getUserPUID();
             loadSettings();
             options = loginHandler.getOptions().systemOptions(strings[4]);
         } catch (OptionsException oe) {
             // Settings were already loaded at this point; only options falls back to empty.
             oe.printStackTrace();
             options = new Hashtable();
         } catch (LoginException ex) {
             settings = new Hashtable();
             throw ex;
         } finally {
             try {
                 loginHandler.logout();
             } catch (LoginException ex) {
                 //ignore
             }
         }
     }


     /**
      * A null key does nothing and a null value removes the entry; the full table, not just the
      * changed key, is then saved to the owner's blob named strings[5], updating it if found and
      * creating it otherwise.
      */
     public void set(Object key, Object value) {
         if (key != null) {
             if (value == null) {
                 settings.remove(key);
             } else {
                 settings.put(key, value);
             }
             logger.debug(strings[6]);
             try {
                 loginHandler.login();
                 List targetBlobList = blobCatalog.findByOwner(
                         userPuid, strings[7]);
                 boolean found = false;
                 if (!targetBlobList.isEmpty()) {
                     for (Iterator i = targetBlobList.iterator(); i.hasNext(); ) {
                         blobInfo = (BlobInfo) i.next();
                         if ((blobInfo.getName()).equals(strings[5])) {
                             // The first record with a matching name is the one updated; any later
                             // duplicates are left as they are.
                             blobInfo.setBlob(settings);
                             blobCatalog.updateInfo(blobInfo);
                             found = true;
                             break;
                         }
                     }
                 }
                 if (!found) {
                     blobInfo = new BlobInfo();
                     blobInfo.setOwnerPUID(userPuid);
                     blobInfo.setTargetPUID(userPuid);
                     blobInfo.setCreated(new Timestamp(System.currentTimeMillis()));
                     blobInfo.setName(strings[5]);
                     blobInfo.setBlob(settings);
                     blobInfo = (BlobInfo) blobCatalog.create(blobInfo);
                 }
             } catch (LoginException ex2) {
               //ignore
             } catch (CatalogException ce) {
                 // A catalog failure during lookup or update falls back to creating a new record;
                 // if that also fails, the error is only printed.
                 blobInfo = new BlobInfo();
                 blobInfo.setOwnerPUID(userPuid);
                 blobInfo.setTargetPUID(userPuid);
                 blobInfo.setCreated(new Timestamp(System.currentTimeMillis()));
                 blobInfo.setName(strings[5]);
                 blobInfo.setBlob(settings);
                 try {
                     blobInfo = (BlobInfo) blobCatalog.create(blobInfo);
                 } catch (CatalogException ex) {
                     ex.printStackTrace();
                 }
             } finally {
                 try {
                     loginHandler.logout();
                 } catch (LoginException ex3) {
                   //ignore
                 }
             }
         }
     }

     public Object get(Object key) {
         // Only the settings blob name returns anything, and what it returns is the whole table;
         // every other key gives null.
         if (key.equals(strings[5])) {
             return settings;
         }
         return null;
     }

     public Object getSettings() {
         return settings;
     }

     /**
      * Runs inside init's login; the first owned blob whose name matches wins, and a missing blob
      * or a CatalogException leaves an empty table.
      */
     private void loadSettings() {
         try {
             List targetBlobList = blobCatalog.findByOwner(userPuid, strings[7]);
             boolean found = false;
             if (targetBlobList.size() > 0) {
                 for (Iterator i = targetBlobList.iterator(); i.hasNext(); ) {
                     blobInfo = (BlobInfo) i.next();
                     if ((blobInfo.getName()).equals(strings[5]))
                     {
                         found = true;
                         // The cast relies on the blob having been written by set, which stores a
                         // Hashtable.
                         settings = (Hashtable)blobInfo.getBlob();
                         break;
                     }
                 }
             }
             if (!found) {
                 settings = new Hashtable();
             }
         } catch (CatalogException e) {
             settings = new Hashtable();
         }
     }

     /**
      * Three keys map to the text-field kind and one, strings[2], to the combo-box kind.
      */
     private void putEditorTypes(Hashtable types)
     {
         types.put(strings[0], JTEXTFIELD);
         types.put(strings[1], JTEXTFIELD);
         types.put(strings[3], JTEXTFIELD);
          types.put(strings[2], JCOMBOBOX);
     }

     /**
      * Only the combo key yields values: every option value is split by TypedStringTokenizer and
      * each token is appended in map iteration order; any other key gives an empty Vector.
      */
     public Vector getComboValues(Object key)
     {
         Vector trackValues = new Vector();
         if(key.equals(strings[2])) {
           for(Object k: options.keySet()) {
             String text = (String)options.get(k);
             TypedStringTokenizer tst = new TypedStringTokenizer(text);
             String[] tokens = tst.toStringArray();
             for (int i=0; i<tokens.length; i++) {
               trackValues.addElement(tokens[i]);
             }
           }
         }
         return trackValues;
    }

    /**
     * @param key entry
     * @return true if entry is JCOMBOBOX, false otherwise
     */
    public boolean isListOfValues(Object key) {
        if(editorTypes.get(key)==JCOMBOBOX) {
            return true;
        }
        return false;
    }

    // First step of decoding an obfuscated string constant
    private static char[] toXorChars(String string) {
        // Returns the array unchanged unless it has exactly one char, in which case that char is
        // XORed with 0x6b.
        char[] c = string.toCharArray();
        int length;
        do {
            length = c.length;
            if (length != 1) {
                return c;
            }
        } while (length == 0);
        c[0] = (char)(c[0] ^ 0x6b);
        return c;
    }

    // Second step of decoding: xors every char with a five-value key
    private static String fromXorChars(char[] chars)
    	{
    	// The key repeats every five positions; for example index 7 gives 7 % 5 = 2, so that char
    	// is XORed with 64.
    	int length = chars.length;
    	int i = 0;
    	while(i < length)
    		{
    		int key;
    		switch(i % 5)
    			{
    			case 0:
    				key = 120;
    				break;

    			case 1:
    				key = 66;
    				break;

    			case 2:
    				key = 64;
    				break;

    			case 3:
    				key = 86;
    				break;

    			default:
    				key = 107;
    				break;
    			}
    		chars[i] = (char)(chars[i] ^ key);
    		i++;
    		}
    	// Interning makes equal results share one String instance.
    	return (new String(chars)).intern();
    	}
}

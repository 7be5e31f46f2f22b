/*
 * Builds one Parser for each file found in a list of files and directories and puts the settings
 * entries into each parser as metadata. All the work happens in the constructor, and
 * getFileParsers hands back the result. If no settings table is passed in, the
 * CategoryEditorSelect is initialised and its settings are used. countFiles sizes the arrays.
 * collectFiles then gathers directory contents, filtered by extension and skipping hidden and
 * dot-prefixed files, in the same order, so each parser lines up with its file. parseDirectory
 * builds parsers for the files under one directory.
 */
package com.norrovia.importer.upload.serverUtilities;

import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.imageUtilities.ImageFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.security.auth.login.LoginException;

public class CreateFileParsers {

    /**
     * When true, timing messages carrying the current millisecond clock are printed.
     */
    private static boolean verbose;
    /**
     * Message prefixes plus, at index 2, the second argument passed to every Parser.
     */
    private static String[] strings;

    static {
        strings = new String[]{fromXorChars("".toCharArray()), fromXorChars("".toCharArray()),
                fromXorChars("".toCharArray()), fromXorChars("".toCharArray())};
        verbose = false;
    }

    /**
     * Stays null unless at least one file is counted.
     */
    private Parser[] fileParsers = null;
    private String[] extensions;
    private Hashtable settings;
    private CategoryEditorSelect editor;

    /**
     * When editorTypes is true, list-of-values keys are inserted as String arrays; otherwise every
     * value is inserted as stored.
     */
    public CreateFileParsers(Hashtable settingsTable, CategoryEditorSelect editor, String[]
    includes, boolean editorTypes, File[] includeFileNames) throws LoginException {

            this.extensions = includes;
            this.settings = settingsTable;
            this.editor = editor;
            try
            {
              // A LoginException from editor.init() leaves the constructor through the catch
              // below.
              if(settings == null) {
                editor.init();
                settings = (Hashtable)editor.getSettings();
              }
              if(includeFileNames==null) {
                  return;
              }
              if(includeFileNames.length==0) {
                  return;
              }
              int j=includeFileNames.length;
              ImageFilter filter = new ImageFilter(extensions.length, extensions);
              // Counts the files in every input directory, recursively, plus each top-level file
              // that is neither hidden nor dot-prefixed; this sizes fileParsers, and y marks the
              // next free slot.
              int count = countFiles(includeFileNames,filter);
              if(verbose)
                           System.out.println(strings[3] + Long.toString(System.currentTimeMillis()));
              if(j==0 || count==0) return; // avoid initializing an array with no parsers
              fileParsers = new Parser[count]; // count of all files in all subdirectories
              int y=0;
              for(int i=0; i<j; i++) {
                  if(includeFileNames[i].isDirectory()) {
                      // set parsers from all files in directory
                      // accumulate number of parsers created, then add them to queue
                      File fs[] = new File[1]; fs[0]=includeFileNames[i];
                      Parser[] directoryParsers = new Parser[countFiles(fs, filter)];
                      // The directory's parsers go into fileParsers starting at y, and the copy
                      // loop advances y by their count.
                      directoryParsers = parseDirectory(includeFileNames[i], editorTypes);
                      for(int z=0; z<directoryParsers.length; z++, y++) {
                        fileParsers[y] = directoryParsers[z];
                      }
                  }
                  else { // only one file to parse, might have non-file metadata settings
                      // A top-level file gets its parser directly, without the extension filter.
                      fileParsers[y] = new Parser(includeFileNames[i], strings[2]);
                      Object key;

                      Enumeration en;
                      for(en=settings.keys();en.hasMoreElements(); ) {
                          key = en.nextElement();
                          // if editorTypes is true, list-of-values entries are inserted as string arrays
                          if(editorTypes) {
                            // For example, a Vector holding "a" and "b" becomes a String array
                            // {"a","b"}; an empty Vector passes the null/empty test but fails the
                            // size check, so nothing is inserted.
                            if(editor.isListOfValues(key)) {
                              Object value = settings.get(key);
                              // skip if value is null or empty
                              if(value==null || value.toString().equals("")) continue;
                              Vector values = (Vector)value;
                              String[] valueArray = new String[values.size()];
                              if(values.size()>0) {
                                for(int st=0; st<values.size(); st++){
                                    valueArray[st] = (String)values.elementAt(st);
                                }
                                fileParsers[y].insertMetadata(key, valueArray);
                              }
                            }
                            else {
                              fileParsers[y].insertMetadata(key, settings.get(key));
                            }
                          }
                          else {
                            fileParsers[y].insertMetadata(key, settings.get(key));
                          }
                      }
                      // Only this branch advances y here; the directory branch advances it inside
                      // its copy loop.
                      y++;
                  }
              }
            }
            catch(LoginException ex2)
            {
              throw ex2;
            }
    }

    /**
     * Lists the directory's direct children through the filter, flattens them recursively, and
     * gives each file a parser carrying the same metadata rules as the constructor.
     */
    private Parser[] parseDirectory(File directory, boolean editorTypes) {

        if(verbose)
                     System.out.println(strings[1] + Long.toString(System.currentTimeMillis()));
        int numberParsers=0;
        ImageFilter filterFiles = new ImageFilter(extensions.length, extensions);
        // countFiles and collectFiles receive the same list, so the count matches the files
        // collected.
        File[] list = directory.listFiles(filterFiles);
        numberParsers = countFiles(list,filterFiles); // counts the files in all folders and subfolders
        // creates one parser for each file found
        Parser[] parsers = new Parser[numberParsers];
        File files[] = collectFiles(list, filterFiles, numberParsers);
        Object key;
        Enumeration en;
        for(int i=0; i<numberParsers; i++) {
            parsers[i] = new Parser(files[i], strings[2]);
            // settings are inserted as metadata
           for(en=settings.keys();en.hasMoreElements(); ) {
                key = en.nextElement();
                // if editorTypes is true, list-of-values entries are inserted as string arrays
                if(editorTypes) {
                  if(editor.isListOfValues(key)) {
                    Object value = settings.get(key);
                    // skip if value is null or empty
                    if(value==null || value.toString().equals("")) continue;
                    Vector values = (Vector)value;
                    String[] valueArray = new String[values.size()];
                    if(values.size()>0) {
                      for(int st=0; st<values.size(); st++){
                          valueArray[st] = (String)values.elementAt(st);
                      }
                      parsers[i].insertMetadata(key, valueArray);
                    }
                  }
                  else {
                    parsers[i].insertMetadata(key, settings.get(key));
                  }
                }
                else {
                  parsers[i].insertMetadata(key, settings.get(key));
                }
            }
        }
        if(verbose)
                     System.out.println(strings[0] + Long.toString(System.currentTimeMillis()));
        return parsers;
    }

    /**
     * Recursive; subdirectory listings go through the filter, a null listing adds nothing, and
     * files that are hidden or whose names start with "." are not counted. For example, a.jpg,
     * .b.jpg and sub/c.jpg give 2 if the filter accepts all three.
     */
    private int countFiles(File subFolders[], ImageFilter filter) {
        int count=0;
        for(int i=0; i<subFolders.length; i++) {
            if(subFolders[i].isDirectory()) {  // found a directory
                File[] contents = subFolders[i].listFiles(filter);
                if(contents!=null) {
                    count+= countFiles(contents, filter); // found more subdirectories
                }
             }
             else { // found file
                 // skip hidden files and files with the excluded prefix
                 if(subFolders[i].isHidden() || subFolders[i].getName().startsWith(".")) continue;
                 count++;
             }
        }
        return count;
    } //countFiles

    /**
     * Walks in the same order and with the same exclusions as countFiles, so size must equal
     * countFiles for the same input or the array will not fit.
     */
    private File[] collectFiles(File[] files, ImageFilter filter, int size) {
      File[] newFiles = new File[size];
      int nf=0;
      for(int i=0; i<files.length; i++) {
        if(files[i].isDirectory()) {
          File[] list = files[i].listFiles(filter);
          if(list==null) continue;
          // Each subdirectory is recounted to size its own sub-array before it is merged.
          int count = countFiles(list, filter);
          File[] subFiles = new File[count];
          subFiles = collectFiles(list, filter, count);
          for(int gr=0; gr<count; gr++) {
            // nf is shared by subdirectory and file entries, so files keep their traversal order.
            newFiles[nf++] = subFiles[gr];
          }
          continue;
        }
        // exclude hidden files
        if(!files[i].isHidden() && !files[i].getName().startsWith("."))
          newFiles[nf++] = files[i];
      }
      return newFiles;
    }

    /**
     * Null when the input was null or empty, or when no file was counted.
     */
    public Parser[] getFileParsers() {
        return fileParsers;
    }

    // Decodes an obfuscated string constant by xoring every char with a five-value key
    private static String fromXorChars(char xorChars[])
    	{
    	// The key repeats every five positions; for example index 6 gives 6 % 5 = 1, so that char
    	// is XORed with 127, and the result is interned.
    	int length = xorChars.length;
    	int i = 0;
    	while(i < length)
    		{
    		int keyChar;
    		switch(i % 5)
    			{
    			case 0:
    				keyChar = 11;
    				break;

    			case 1:
    				keyChar = 127;
    				break;

    			case 2:
    				keyChar = 86;
    				break;

    			case 3:
    				keyChar = 106;
    				break;

    			default:
    				keyChar = 87;
    				break;
    			}
    		xorChars[i] = (char)(xorChars[i] ^ keyChar);
    		i++;
    		}
    	return (new String(xorChars)).intern();
    }

}

package com.norrovia.importer.upload.serverUtilities;

import com.norrovia.importer.parser.Parser;
import com.norrovia.importer.upload.imageUtilities.ImageFilter;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.security.auth.login.LoginException;

public class CreateFileParsers {

    private static boolean decoded;
    private static String[] strings;

    static {
        strings = new String[]{fromXorChars("".toCharArray()), fromXorChars("".toCharArray()),
                fromXorChars("".toCharArray()), fromXorChars("".toCharArray())};
        decoded = false;
    }

    private Parser[] fileParsers = null;
    private String[] extensions;
    private Hashtable settings;
    private CategoryEditorSelect editor;

    public CreateFileParsers(Hashtable t, CategoryEditorSelect editor, String[]
    includes, boolean editorTypes, File[] includeFileNames) throws LoginException {

            this.extensions = includes;
            this.settings = t;
            this.editor = editor;
            try
            {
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
              int count = countFiles(includeFileNames,filter);
              if(decoded)
                           System.out.println(strings[3] + Long.toString(System.currentTimeMillis()));
              if(j==0 || count==0) return; // avoid initializing an array with no parsers
              fileParsers = new Parser[count]; // count of all files in all subdirectories
              int y=0;
              for(int i=0; i<j; i++) {
                  if(includeFileNames[i].isDirectory()) {
                      // set parsers from all files in directory
                      // accumulate number of parsers created, then add them to queue
                      File fs[] = new File[1]; fs[0]=includeFileNames[i];
                      Parser[] temp = new Parser[countFiles(fs, filter)];
                      temp = parseDirectory(includeFileNames[i], editorTypes);
                      for(int z=0; z<temp.length; z++, y++) {
                        fileParsers[y] = temp[z];
                      }
                  }
                  else { // only one file to parse, might have non-file metadata settings
                      fileParsers[y] = new Parser(includeFileNames[i], strings[2]);
                      Object o; String s="";

                      Enumeration en;
                      for(en=settings.keys();en.hasMoreElements(); ) {
                          o = en.nextElement();
                          // if editorTypes is true, list-of-values entries are inserted as string arrays
                          if(editorTypes) {
                            if(editor.isListOfValues(o)) {
                              Object oo = settings.get(o);
                              // skip if value is null or empty
                              if(oo==null || oo.toString().equals("")) continue;
                              Vector temp = (Vector)oo;
                              String[] tempString = new String[temp.size()];
                              if(temp.size()>0) {
                                for(int st=0; st<temp.size(); st++){
                                    tempString[st] = (String)temp.elementAt(st);
                                }
                                fileParsers[y].insertMetadata(o, tempString);
                              }
                            }
                            else {
                              fileParsers[y].insertMetadata(o, settings.get(o));
                            }
                          }
                          else {
                            fileParsers[y].insertMetadata(o, settings.get(o));
                          }
                      }
                      y++;
                  }
              }
            }
            catch(LoginException ex2)
            {
              throw ex2;
            }
    }

    private Parser[] parseDirectory(File f, boolean editorTypes) {

        if(decoded)
                     System.out.println(strings[1] + Long.toString(System.currentTimeMillis()));
        int numberParsers=0;
        ImageFilter filterFiles = new ImageFilter(extensions.length, extensions);
        File[] list = f.listFiles(filterFiles);
        numberParsers = countFiles(list,filterFiles); // counts the files in all folders and subfolders
        // creates one parser for each file found
        Parser[] temp = new Parser[numberParsers];
        File list1[] = collectFiles(list, filterFiles, numberParsers);
        Object o;
        String s="";
        Enumeration en;
        for(int i=0; i<numberParsers; i++) {
            temp[i] = new Parser(list1[i], strings[2]);
            // settings are inserted as metadata
           for(en=settings.keys();en.hasMoreElements(); ) {
                o = en.nextElement();
                // if editorTypes is true, list-of-values entries are inserted as string arrays
                if(editorTypes) {
                  if(editor.isListOfValues(o)) {
                    Object oo = settings.get(o);
                    // skip if value is null or empty
                    if(oo==null || oo.toString().equals("")) continue;
                    Vector temp2 = (Vector)oo;
                    String[] tempString = new String[temp2.size()];
                    if(temp2.size()>0) {
                      for(int st=0; st<temp2.size(); st++){
                          tempString[st] = (String)temp2.elementAt(st);
                      }
                      temp[i].insertMetadata(o, tempString);
                    }
                  }
                  else {
                    temp[i].insertMetadata(o, settings.get(o));
                  }
                }
                else {
                  temp[i].insertMetadata(o, settings.get(o));
                }
            }
        }
        if(decoded)
                     System.out.println(strings[0] + Long.toString(System.currentTimeMillis()));
        return temp;
    }

    private int countFiles(File subFolders[], ImageFilter filter) {
        int count=0;
        for(int i=0; i<subFolders.length; i++) {
            if(subFolders[i].isDirectory()) {  // found a directory
                File[] temp = subFolders[i].listFiles(filter);
                if(temp!=null) {
                    count+= countFiles(temp, filter); // found more subdirectories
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

    private File[] collectFiles(File[] files, ImageFilter filter, int size) {
      File[] newFiles = new File[size];
      int nf=0;
      for(int i=0; i<files.length; i++) {
        if(files[i].isDirectory()) {
          File[] list = files[i].listFiles(filter);
          if(list==null) continue;
          int count = countFiles(list, filter);
          File[] list1 = new File[count];
          list1 = collectFiles(list, filter, count);
          for(int gr=0; gr<count; gr++) {
            newFiles[nf++] = list1[gr];
          }
          continue;
        }
        // exclude hidden files
        if(!files[i].isHidden() && !files[i].getName().startsWith("."))
          newFiles[nf++] = files[i];
      }
      return newFiles;
    }

    public Parser[] getFileParsers() {
        return fileParsers;
    }

    // Decodes an obfuscated string constant by xoring every char with a five-value key
    private static String fromXorChars(char xorChars[])
    	{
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

/*
 * Keeps a long counter in a text file so its value survives restarts, storing it in decimal on the
 * file's first line. Every read and write goes through the file; no copy is held in memory.
 * createCounterFileIfNeeded creates the file and writes 0 only when the file did not exist, and
 * both the read and increment paths call it first, so callers need no setup step. All public
 * methods are synchronized on the instance. That orders calls made through one object, but not
 * calls through separate objects on the same path.
 */
package com.norrovia.peer.assetLibrarian;

import com.norrovia.log.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class NonVolitileCounter
{
    static final Log log;
    String path;

    private static String[] strings = {
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare(""))};

    static
    {
        log = Log.getLog(NonVolitileCounter.class.getName());
    }

    NonVolitileCounter(String pathToCounterFile)
    {
        path = pathToCounterFile;
    }

    /**
     * Creates the non-volitile counter file if it does not yet exist.
     *
     * @exception IOException
     *              thrown if problems building counters
     */
    public synchronized void createCounterFileIfNeeded()
       throws IOException, SecurityException
    {
        File counterFile = new File( path );

        // createNewFile returns true only when it actually created the file. An existing value is
        // therefore never reset here.
        boolean created = counterFile.createNewFile();

        if( created )
        {
            // A new file is empty, and writing 0 gives incrementCounterValue a line it can parse.
            resetCounterValue();

            log.info(strings[2]+created);
            log.info(strings[3]);
        }
    }

    /**
     * Get the current value of the non-volitile counter.
     *
     * @exception IOException
     *              thrown if problems reading counters
     *
     * @return
     *      the current counter value
     */
    public synchronized String getCounterValue()
       throws IOException
    {
        createCounterFileIfNeeded();

        log.debug(strings[0]);

        File inCounterFile = new File(path);
        FileInputStream inStream = new FileInputStream(inCounterFile);
        BufferedReader buffReader =
            new BufferedReader(new InputStreamReader(inStream));
        // Only the first line is read. An empty file yields null.
        String counterAsString = buffReader.readLine();
        buffReader.close();
        inStream.close();

        return counterAsString;
    }
    //getCounterValue


    /**
     * Increment the counter and store the new value.
     *
     * @return
     *            the new counter value
     */
    public synchronized String incrementCounterValue()
        throws IOException
    {
        log.debug( strings[5]);

        // The nested calls lock this same instance again. Java monitors are reentrant, so they do
        // not block.
        createCounterFileIfNeeded();

        String counterAsString = getCounterValue();

        // Throws NumberFormatException when the line is null or not a decimal long. For example, a
        // stored "41" becomes 42, which is written back and returned as "42". Long.MAX_VALUE plus
        // 1 wraps to Long.MIN_VALUE.
        long currentValue = new Long(counterAsString).longValue();
        long newValue = currentValue+1;
        String valueAsString = Long.toString(newValue);

        // open output file
        File outCounterFile = new File(path);
        // FileOutputStream truncates the file, so the new line replaces the old value instead of
        // following it.
        FileOutputStream outStream = new FileOutputStream(outCounterFile);
        PrintStream pStream = new PrintStream(outStream);
        pStream.println(valueAsString);

        pStream.close();
        outStream.close();

        log.debug(strings[4]);


        return valueAsString;
    }
    //incrementCounterValue()


    /**
     * Reset the counter to zero.
     */
    public synchronized void resetCounterValue()
    throws IOException
    {
        log.debug(strings[1]);
        String valueAsString = Long.toString(0);

        // open output file
        File outCounterFile = new File(path);
        // Overwrites the whole file with the single line "0", using the same truncating write as
        // incrementCounterValue.
        FileOutputStream outStream = new FileOutputStream(outCounterFile);
        PrintStream pStream = new PrintStream(outStream);
        pStream.println(valueAsString);

        pStream.close();
        outStream.close();
    }
    //resetCounterValue()



    // decoding of the scrambled string constants

    private static char[] prepare(String scrambled)
    {
        // Returns the characters unchanged unless there is exactly one, which is then XORed with
        // this class's own mask.
        char[] chars = scrambled.toCharArray();
        int length;

        do
        {
            length = chars.length;
            if( length != 1 )
            {
                return chars;
            }
        }
        while( length == 0 );

        chars[0] ^= 0x59;
        return chars;
    }


    private static String unscramble(char[] chars)
    {
        int index = 0;

        while( index < chars.length )
        {
            int key;
            // Same scheme as in the other classes here, with this class's own five position-based
            // keys.
            switch( index % 5 )
            {
                case 0:
                    key = 30;
                    break;
                case 1:
                    key = 62;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 89;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }

}

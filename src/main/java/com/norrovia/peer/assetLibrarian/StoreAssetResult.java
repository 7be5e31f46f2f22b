/*
 * Holds the outcome of storing one asset: its ID, the elapsed time, whether and how it was
 * converted, and image information for input and output. The caller fills the fields through
 * setters and reads them back through getters. toString formats them as a multi-line report, and
 * printDebugInfo writes that report to the log at info level.
 */
package com.norrovia.peer.assetLibrarian;

import com.norrovia.log.Log;

import java.text.DecimalFormat;

public class StoreAssetResult
{
    static final Log log;
    long elapsedTime;     // in milliseconds
    String assetId;
    /**
     * Starts false and can only be switched to true through setWasConverted; nothing clears it.
     */
    boolean wasConverted = false;
    String conversionString;
    ImageInformation inputImageInformation;
    ImageInformation outputImageInformation;

    private static String[] strings = {
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare("")), unscramble(prepare("")),
            unscramble(prepare("")), unscramble(prepare(""))};

    static
    {
        log = Log.getLog(StoreAssetResult.class.getName());
    }

    public StoreAssetResult()
    { }


    public String getFormattedTime()
    {
        // Dividing by 1000.0 rather than 1000 keeps the fraction. The default-locale NumberFormat
        // then rounds to at most three fraction digits and groups thousands: in an English locale
        // 1534 ms gives "1.534" and 1234567 ms gives "1,234.567". A unit text from the string
        // table is appended afterwards.
        double seconds = elapsedTime / 1000.0;  // 1/1000 of a second
        String formattedTime = DecimalFormat.getInstance().format(seconds);

        formattedTime += strings[7];

        return formattedTime;
    }

    public long getElapsedTime()
    { return elapsedTime; }

    public void setElapsedTime(long value)
    { elapsedTime = value; }

    public String getAssetID()
    { return assetId; }

    public void setAssetID(String value)
    { assetId = value; }

    public boolean getWasConverted()
    { return wasConverted; }

    public void setWasConverted()
    {
        wasConverted = true;
    }

    public String getConversionString()
    { return conversionString; }

    public void setConversionString(String value)
    { conversionString = value; }

    public ImageInformation getInputImageInformation()
    {
        ImageInformation retObj = inputImageInformation;
        return retObj;
    }

    public void setInputImageInformation(ImageInformation value)
    {
        inputImageInformation = value;
    }

    public ImageInformation getOutputImageInformation()
    {
        ImageInformation retObj = outputImageInformation;
        return retObj;
    }

    public void setOutputImageInformation(ImageInformation value)
    {
        outputImageInformation = value;
    }


    public void printDebugInfo()
    {
        log.info(toString());
    }


    public String toString()
    {
        String aString;
        // The value of the system property named by strings[0] is placed between fields as a
        // separator. If that property is unset, getProperty returns null and concatenation inserts
        // the text "null" instead.
        String systemProperty = System.getProperties().getProperty(strings[0]);

        aString =
             systemProperty
              + strings[6] + getAssetID()
              + systemProperty
              + strings[3] + getWasConverted()
              + systemProperty
              + strings[4] + getConversionString()
              + systemProperty
              + strings[5] + getFormattedTime()
              + systemProperty
              + systemProperty
        ;

        // Each image block is added only when its object is present.
        if( inputImageInformation != null )
        {
            aString += strings[2]
                      + inputImageInformation
                      + systemProperty;
        }
        // This is a reference comparison. When input and output are the same object, the block is
        // printed once, under the input heading.
        if( (outputImageInformation != null)
                       && (outputImageInformation != inputImageInformation) )
        {
            aString += strings[1]
                     + outputImageInformation
                     + systemProperty;
        }

       return aString;
   }



    // decoding of the scrambled string constants

    private static char[] prepare(String scrambled)
    {
        // Same single-character rule as in the other classes, with a different mask.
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

        chars[0] ^= 0x11;
        return chars;
    }


    private static String unscramble(char[] chars)
    {
        int index = 0;

        while( index < chars.length )
        {
            int key;
            // XORs in place with five position-based keys specific to this class, then interns the
            // result.
            switch( index % 5 )
            {
                case 0:
                    key = 62;
                    break;
                case 1:
                    key = 124;
                    break;
                case 2:
                    key = 45;
                    break;
                case 3:
                    key = 87;
                    break;
                default:
                    key = 17;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        }

        return new String(chars).intern();
    }
}

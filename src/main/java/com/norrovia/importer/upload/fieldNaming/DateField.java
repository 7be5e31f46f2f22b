/*
 * Gives the file's last-modified time, formatted by a SimpleDateFormat pattern that defaults to
 * yyyy-MM-dd and can be edited in a text field once that field is created.
 */
package com.norrovia.importer.upload.fieldNaming;

import com.norrovia.importer.parser.Parser;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The date of the file, in a date pattern that is this part's data.
 */
public class DateField extends FieldComponent {

    private String pattern = "yyyy-MM-dd";
    /**
     * The field is transient, so after deserialization the next getDataComponent call builds a new
     * field from pattern.
     */
    private transient JTextField patternField;

    public DateField() {
    }

    public DateField(String pattern) {
        this.pattern = pattern;
    }

    public String getValue(Parser parser) {
        // The file's modification time is used, not any EXIF date the parser has read.
        return new SimpleDateFormat(getCurrentValue()).format(new Date(parser.getInputFile().lastModified()));
    }

    public JComponent getDataComponent() {
        if (patternField == null)
            patternField = new JTextField(pattern);
        return patternField;
    }

    public String getCurrentValue() {
        // Once the field exists, its current text takes precedence, though pattern itself is not
        // updated.
        return patternField == null ? pattern : patternField.getText();
    }
}

/*
 * Reads a reader's lines into an ordered list of trimmed, non-blank strings and serves them by
 * count and index; before BuildTemplateFromFile runs, the count is 0 and every lookup returns
 * null.
 */
package com.norrovia.importer.parser;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

public class RequestTemplate {

	private Vector fields = null;
	
	public void BuildTemplateFromFile(BufferedReader bufferedReader) throws IOException {
		String line;
		
		fields = new Vector();
		
		while( (line = bufferedReader.readLine()) != null) {
			String trimmed = line.trim();
			if( trimmed.length() == 0 )
				continue;
			
			fields.addElement(trimmed);
			
		}
		
	}
	
	public long GetNumFields() {
		if( fields != null )
			return fields.size();
		return 0;
	}
	
	public String GetIndexedField(int n) {
		
		// A negative n passes this check and makes Vector.elementAt throw
		// ArrayIndexOutOfBoundsException.
		if( fields == null || n >= fields.size() )
			return null;
		
		return (String)fields.elementAt(n);
	
	}

}

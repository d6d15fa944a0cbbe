package org.cyvolin;

/**
 * Thrown to indicate malformed BibTeX input. The message tells the line and column.
 */
public class ParseException extends Exception {

	public ParseException(String message){
		super(message);
	}
}

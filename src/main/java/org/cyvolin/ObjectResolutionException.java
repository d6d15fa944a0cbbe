package org.cyvolin;

/**
 * Thrown to indicate that a string name has not been matched to a {@link BibTeXString string macro} in the {@link BibTeXDatabase current database}.
 * 
 */
public class ObjectResolutionException extends IllegalArgumentException {

	public ObjectResolutionException(Key key){
		// The message is the key as written, not the lower-cased form.
		super(key.getValue());
	}
}

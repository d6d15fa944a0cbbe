package org.cyvolin;

/**
 * A reference to another database, searched after the including one.
 *
 * @see BibTeXDatabase#resolveString(Key)
 * @see BibTeXDatabase#resolveEntry(Key)
 */
public class BibTeXInclude extends BibTeXObject {

	private BibTeXDatabase database = null;

	public BibTeXInclude(BibTeXDatabase database){
		this.database = database;
	}

	public BibTeXDatabase getDatabase(){
		return this.database;
	}
}

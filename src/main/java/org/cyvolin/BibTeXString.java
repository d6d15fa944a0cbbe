/*
 * Holds a named string macro: the name that field values use to refer to it, and the value those
 * references expand to.
 */
package org.cyvolin;

import java.io.Serializable;

/**
 * A string macro, written as <code>@string{name = value}</code>.
 */
public class BibTeXString extends BibTeXObject implements Serializable {

	private Key key = null;

	private Value value = null;

	public BibTeXString(Key key, Value value){
		this.key = key;
		this.value = value;
	}

	public Key getKey(){
		return this.key;
	}

	public Value getValue(){
		return this.value;
	}
}

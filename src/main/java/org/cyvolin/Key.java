package org.cyvolin;

import java.io.Serializable;
import java.util.Locale;

/**
 * A BibTeX key.
 * 
 * <p>
 * Keys are used as identifiers for:
 * </p>
 * <ul>
 * <li> {@link BibTeXString String macros}
 * <li> {@link BibTeXEntry Bibliographic entries}
 * <li> User-defined fields in {@link BibTeXEntry Bibliographic entries}
 * </ul>
 * 
 * <p>
 * Key equality is defined so that keys that differ only in their character casing are identified as one and the same key.
 * </p>
 */
public class Key implements Serializable {

	private String value = null;

	/**
	 * This is computed once on first use and used only for equality and hashing. Because it is
	 * transient, it is rebuilt after deserialization.
	 */
	private transient String normalizedValue = null;

	public Key(String key){
		setValue(key);
	}

	@Override
	public String toString(){
		return getValue();
	}

	@Override
	public int hashCode(){
		return getNormalizedValue().hashCode();
	}

	@Override
	public boolean equals(Object object){

		if(object instanceof Key){
			Key that = (Key)object;

			return getNormalizedValue().equals(that.getNormalizedValue());
		}

		return false;
	}

	public String getValue(){
		return this.value;
	}

	/**
	 * A null key is rejected, so value is never null.
	 */
	private void setValue(String key){

		if(key == null){
			throw new IllegalArgumentException();
		}

		this.value = key;
	}

	private String getNormalizedValue(){

		if(this.normalizedValue == null){
			// Locale.US keeps case folding independent of the device locale, so "ABC" and "abc"
			// are always equal and share a hash.
			this.normalizedValue = getValue().toLowerCase(Locale.US);
		}

		return this.normalizedValue;
	}
}

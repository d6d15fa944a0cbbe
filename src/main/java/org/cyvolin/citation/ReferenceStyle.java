/*
 * Maps entry types to EntryFormat objects; type lookups ignore case because Key compares
 * lowercased values.
 */
package org.cyvolin.citation;

import org.cyvolin.Key;
import org.cyvolin.KeyMap;

public class ReferenceStyle {

	private KeyMap<EntryFormat> formats = new KeyMap<EntryFormat>();

	public EntryFormat getFormat(Key type){
		return this.formats.get(type);
	}

	public void addFormat(Key type, EntryFormat format){
		this.formats.put(type, format);
	}
}

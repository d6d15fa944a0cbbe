/*
 * Stores every parsed BibTeX object in insertion order and indexes includes, string macros and
 * entries separately, so lookups by key are direct. addObject and removeObject keep the list and
 * the indexes in step. The resolve methods search this database first, then each included database
 * in turn.
 */
package org.cyvolin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A container representing the whole content of a BibTeX file.
 */
public class BibTeXDatabase {

	private List<BibTeXObject> objects = new ArrayList<BibTeXObject>();
	private List<BibTeXInclude> includes = new ArrayList<BibTeXInclude>();
	private KeyMap<BibTeXString> strings = new KeyMap<BibTeXString>();
	private KeyMap<BibTeXEntry> entries = new KeyMap<BibTeXEntry>();

	public void addObject(BibTeXObject object){
		objects.add(object);

		if(object instanceof BibTeXInclude){
			BibTeXInclude include = (BibTeXInclude)object;

			includes.add(include);
		} else

		if(object instanceof BibTeXString){
			BibTeXString string = (BibTeXString)object;

			// For strings and entries alike, keys compare ignoring case, so a second object whose
			// key differs only in case replaces the first in the map while both stay in objects.
			strings.put(string.getKey(), string);
		} else

		if(object instanceof BibTeXEntry){
			BibTeXEntry entry = (BibTeXEntry)object;

			entries.put(entry.getKey(), entry);
		}
	}

	public void removeObject(BibTeXObject object){
		objects.remove(object);

		if(object instanceof BibTeXInclude){
			BibTeXInclude include = (BibTeXInclude)object;

			includes.remove(include);
		} else

		if(object instanceof BibTeXString){
			BibTeXString string = (BibTeXString)object;

			strings.remove(string.getKey());
		} else

		if(object instanceof BibTeXEntry){
			BibTeXEntry entry = (BibTeXEntry)object;

			entries.remove(entry.getKey());
		}
	}

	public List<BibTeXObject> getObjects(){
		return Collections.unmodifiableList(objects);
	}

	public BibTeXString resolveString(Key key){
		BibTeXString string = strings.get(key);
		if(string == null){

			// Includes are searched in the order added and recursively, so the first match in a
			// depth-first walk wins.
			for(BibTeXInclude include : includes){
				BibTeXDatabase database = include.getDatabase();

				string = database.resolveString(key);
				if(string != null){
					break;
				}
			}
		}

		return string;
	}

	public Map<Key, BibTeXString> getStrings(){
		return Collections.unmodifiableMap(strings);
	}

	public BibTeXEntry resolveEntry(Key key){
		BibTeXEntry entry = entries.get(key);
		if(entry == null){

			for(BibTeXInclude include : includes){
				BibTeXDatabase database = include.getDatabase();

				entry = database.resolveEntry(key);
				if(entry != null){
					break;
				}
			}
		}

		return entry;
	}

	/**
	 * The returned map is a read-only live view: callers see later additions but cannot modify it.
	 */
	public Map<Key, BibTeXEntry> getEntries(){
		return Collections.unmodifiableMap(entries);
	}
}

package org.cyvolin;

import java.util.Map;

/**
 * A bibliographic entry, written as <code>@type{key, field = value, ...}</code>.
 */
public class BibTeXEntry extends BibTeXObject {

	private Key type = null;

	private Key key = null;

	private KeyMap<Value> fields = new KeyMap<Value>();

	public BibTeXEntry(Key type, Key key){
		this.type = type;
		this.key = key;
	}

	public Key getType(){
		return this.type;
	}

	public Key getKey(){
		return this.key;
	}

	/**
	 * @return the value, or <code>null</code> if the entry has no such field
	 */
	public Value getField(Key key){
		return this.fields.get(key);
	}

	/**
	 * The live field map, in insertion order.
	 */
	public Map<Key, Value> getFields(){
		return this.fields;
	}

	/**
	 * A field with an already present name replaces the previous value, keeping its position.
	 */
	public void addField(Key key, Value value){
		this.fields.put(key, value);
	}

	public void addAllFields(Map<Key, Value> fields){
		this.fields.putAll(fields);
	}

	/**
	 * Entries are identified by key alone, so a merge can skip an entry that is already present.
	 */
	@Override
	public int hashCode(){
		return getKey().hashCode();
	}

	@Override
	public boolean equals(Object object){

		if(object instanceof BibTeXEntry){
			BibTeXEntry that = (BibTeXEntry)object;

			return getKey().equals(that.getKey());
		}

		return false;
	}
}

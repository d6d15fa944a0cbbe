package org.cyvolin;

/**
 * A value written exactly as given, without delimiters, such as <code>year = 2001</code>.
 */
public class KeyValue extends Value {

	private String value = null;

	public KeyValue(String value){
		this.value = value;
	}

	@Override
	protected String format(){
		return this.value;
	}

	@Override
	public String toUserString(){
		return this.value;
	}
}

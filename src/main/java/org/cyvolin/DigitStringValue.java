package org.cyvolin;

/**
 * A number written without delimiters, such as <code>year = 2001</code>.
 */
public class DigitStringValue extends Value {

	private String value = null;

	public DigitStringValue(String value){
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

package org.cyvolin;

/**
 * A string in braces or double quotes. The content is kept as written, inner braces included.
 */
public class StringValue extends Value {

	private String string = null;

	private Style style = null;

	public StringValue(String string, Style style){
		this.string = string;
		this.style = style;
	}

	@Override
	protected String format(){

		if(this.style == Style.QUOTED){
			return "\"" + this.string + "\"";
		}

		return "{" + this.string + "}";
	}

	@Override
	public String toUserString(){
		return this.string;
	}

	public enum Style {
		BRACED,
		QUOTED,
	}
}

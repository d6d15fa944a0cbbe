/*
 * Holds values joined with # as one value. format writes each part in its own BibTeX form with " #
 * " between parts, while toUserString joins the parts' display text with no separator.
 */
package org.cyvolin;

import java.util.ArrayList;
import java.util.List;

/**
 * Values joined with <code>#</code>.
 */
public class ConcatenatedValue extends Value {

	private List<Value> values = null;

	public ConcatenatedValue(List<Value> values){
		// The list is copied, so later changes to the caller's list do not change this value.
		this.values = new ArrayList<Value>(values);
	}

	@Override
	protected String format(){
		StringBuilder sb = new StringBuilder();

		for(Value value : this.values){

			if(sb.length() > 0){
				sb.append(" # ");
			}

			sb.append(value.format());
		}

		return sb.toString();
	}

	@Override
	public String toUserString(){
		StringBuilder sb = new StringBuilder();

		for(Value value : this.values){
			sb.append(value.toUserString());
		}

		return sb.toString();
	}
}

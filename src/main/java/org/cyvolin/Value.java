package org.cyvolin;

import java.io.Serializable;

/**
 * Abstract superclass for field and string values.
 */
public abstract class Value implements Serializable {

	protected abstract String format();

	/**
	 * The app's display and export code reads field values through this method.
	 */
	public abstract String toUserString();
}

package org.cyvolin;

/**
 * A class whose instances are required to have a resolved/unresolved status.
 *
 */
public interface Resolvable {
	/**
	 * @return <code>true</code> if the instance is resolved
	 */
	boolean isResolved();
}

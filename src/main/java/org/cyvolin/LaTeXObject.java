package org.cyvolin;

/**
 * Abstract superclass for LaTeX file elements.
 */
public abstract class LaTeXObject {
}

package org.cyvolin;

/**
 * <p>
 * The abstract superclass of BibTeX file elements.
 * </p>
 * 
 * @see BibTeXDatabase
 */
public abstract class BibTeXObject {
}

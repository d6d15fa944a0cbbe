package org.cyvolin.citation;

/**
 * The citation format of one entry type, as stored by {@link ReferenceStyle}.
 */
public class EntryFormat {
}

package lorvevel.com.bibref;

import org.cyvolin.Key;

/**
 * BibTeX field keys that BibData reads and AddReferenceFragment writes, and the pieces that the
 * citation exporters put between fields.
 */
public class Constant {
    public static final Key KEY_AUTHOR = new Key("author");
    public static final Key KEY_TITLE = new Key("title");
    public static final Key KEY_YEAR = new Key("year");
    public static final Key KEY_MONTH = new Key("month");
    public static final Key KEY_KEY = new Key("key");
    public static final Key KEY_JOURNAL = new Key("journal");
    public static final Key KEY_URL = new Key("url");
    public static final Key KEY_VOLUME = new Key("volume");
    public static final Key KEY_NUMBER = new Key("number");
    public static final Key KEY_PAGES = new Key("pages");
    public static final Key KEY_PUBLISHER = new Key("publisher");

    public static final String COMMA_SEPERATOR = ", ";
    public static final String FULLSTOP_SEPERATOR = ". ";
    // Quotes the title.
    public static final String AUTHOR_SEPERATOR = "\"";
    public static final String OPEN_SEPERATOR = "(";
    public static final String CLOSE_SEPERATOR = ")";
    public static final String PAGE_SEPERATOR = "pp. ";
    public static final String DOUBLEDOT_SEPERATOR = ":";
    public static final String NUMBER_SEPERATOR = ", no. ";
    public static final String SPACE_SEPERATOR = " ";
    public static final String DOUBLECOMMA_SEPERATOR = ";";
    // One reference a line in the exported text.
    public static final String ENTER_SEPERATOR = "\n";

    // A typed value is written to the .bib file as a braced BibTeX value.
    public static final String OPEN_BRACKET = "{";
    public static final String CLOSE_BRACKET = "}";
}

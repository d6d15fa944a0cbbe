/*
 * Parses two entries and checks the exact plain-text citation that each of five styles builds for
 * both. One entry has every field the styles use; the other has only author, title and year. The
 * expected strings also pin down the separators each style keeps where optional fields are
 * missing.
 */
package lorvevel.com.bibref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Iterator;

import org.cyvolin.BibTeXEntry;
import org.junit.Test;

/**
 * Each citation style's layout, with all its optional fields and with none of them.
 */
public class BibDataTest {

    @Test
    public void eachStyleLaysOutItsFields() throws Exception {
        // The test relies on getEntries() returning entries in file order, so the first next() is
        // the full article and the second is the bare misc entry.
        Iterator<BibTeXEntry> entries = BibControl.parseBibTex(
                "@article{full, author = {Carol}, title = {Beta}, journal = {J}, publisher = {P}, year = 2001,"
                + " month = {Jan}, volume = 12, number = 3, pages = {1-10}}\n"
                + "@misc{bare, author = {Bob}, title = {Alpha}, year = 2010}").getEntries().values().iterator();
        BibData full = new BibData(entries.next());
        BibData bare = new BibData(entries.next());

        assertEquals("Carol, \"Beta\". J. P. 12. 3(2001):pp. 1-10. ", full.exportPlainText("MLA"));
        assertEquals("Bob, \"Alpha\". (2010). ", bare.exportPlainText("MLA"));
        assertEquals("Carol, (2001). \"Beta\". J. P. 12(3), 1-10", full.exportPlainText("APA"));
        assertEquals("Bob, (2010). \"Alpha\". ", bare.exportPlainText("APA"));
        assertEquals("Carol, \"Beta\". J. 12, no. 3(2001). :1-10", full.exportPlainText("Chicago"));
        assertEquals("Bob, \"Alpha\". (2010). :", bare.exportPlainText("Chicago"));
        assertEquals("Carol, 2001. \"Beta\". J. P. 12(3), pp. 1-10. ", full.exportPlainText("Harvard"));
        assertEquals("Bob, 2010. \"Alpha\". . ", bare.exportPlainText("Harvard"));
        assertEquals("Carol, Beta. J. 2001 Jan;12(3):1-10", full.exportPlainText("Vancouver"));
        assertEquals("Bob, Alpha. 2010 ;:", bare.exportPlainText("Vancouver"));
        // Style names must match exactly, case included: a lowercase name gives null rather than
        // any style.
        assertNull(full.exportPlainText("mla"));
    }
}

/*
 * Tests the BibTeX parser, formatter and database by parsing text through the shared parse helper.
 * Results are checked either as a flattened string from describe, as exact exception messages, or
 * by identity of resolved objects. The round trip feeds the formatter's output into a new parser,
 * so parser and formatter must agree on syntax. Each test builds its own parser, and only
 * resolution subclasses one.
 */
package org.cyvolin;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class BibTeXParserTest {

	@Test
	public void roundTrip() throws Exception {
		// The input mixes stray leading text, a macro, a comment holding nested braces and a fake
		// entry, a # concatenation, an escaped quote and a parenthesised entry; only the two real
		// entries may show up.
		String text = "Text before % @ \n@STRING{jo = \"J. Obs.\"}\n"
			+ "@comment{skipped {nested} @misc{no, title = {x}}}\n"
			+ "@Article{Smith2001,\n  Author = {Smith, {J}ohn},\n  journal = jo # \" Letters\",\n"
			+ "  title = \"On {\\\"}Q\",\n  year = 2001,\n}\n"
			+ "@book(Doe99, title = {B}, crossref = {Smith2001})\n";
		BibTeXDatabase database = parse(new BibTeXParser(), text);
		// Fields keep their input order and spelling. Braced and quoted text become StringValue,
		// bare 2001 becomes KeyValue, and jo # " Letters" becomes ConcatenatedValue joining the
		// macro's J. Obs. with " Letters".
		String expected = "Article Smith2001: Author=StringValue:Smith, {J}ohn; journal=ConcatenatedValue:J. Obs. Letters; "
			+ "title=StringValue:On {\\\"}Q; year=KeyValue:2001; \n"
			+ "book Doe99: title=StringValue:B; crossref=StringValue:Smith2001; \n";
		assertEquals(expected, describe(database));

		StringWriter writer = new StringWriter();
		new BibTeXFormatter().format(database, writer);
		assertEquals(expected, describe(parse(new BibTeXParser(), writer.toString())));
	}

	@Test
	public void resolution() throws Exception {
		final List<String> checks = new ArrayList<String>();
		// These overrides record each check in call order, with null meaning not found; because
		// they don't throw, unresolved names pass here, while a plain parser throws (see
		// assertUnresolved).
		BibTeXParser parser = new BibTeXParser(){

			@Override
			public void checkStringResolution(Key key, BibTeXString string){
				checks.add(key + "=" + (string == null ? null : string.getValue().toUserString()));
			}

			@Override
			public void checkCrossReferenceResolution(Key key, BibTeXEntry entry){
				checks.add(key + "->" + (entry == null ? null : entry.getKey()));
			}
		};
		BibTeXDatabase database = parse(parser, "@string{a = {A}}\n@misc{k, x = A # b, crossref = {Base}}\n"
			+ "@misc{m, crossref = {nope}}\n@misc{base}");
		// Base finds base, which is written later in different case, so crossref lookup ignores
		// case and sees the whole text.
		assertEquals("[A=A, b=null, Base->base, nope->null]", checks.toString());
		// A resolves to its macro text, while the undefined b stays as its own name.
		assertEquals("Ab", database.resolveEntry(new Key("k")).getField(new Key("x")).toUserString());

		assertUnresolved("@misc{k, x = undefined}", "undefined");
		assertUnresolved("@misc{k, crossref = {nope}}", "nope");
	}

	@Test
	public void malformed() throws Exception {
		// Each text lacks one piece of syntax: '=', a closing brace, the key, a comma, the opening
		// brace or the field name.
		String[] texts = {"@article{k,\n  title {x}}", "@article{k, title = {x}", "@article{k, title = {x",
			"@article{, title = {x}}", "@article{k title = {x}}", "@article k, title = {x}}", "@article{k, = {x}}"};
		for(String text : texts){

			try {
				parse(new BibTeXParser(), text);
				fail(text);
			} catch(ParseException pe){
				assertTrue(pe.getMessage(), pe.getMessage().startsWith("Line "));
			}
		}

		try {
			parse(new BibTeXParser(), texts[0]);
		} catch(ParseException pe){
			// Columns count from 1: in "  title {x}}" the brace sits at column 9, where '=' is
			// expected.
			assertTrue(pe.getMessage(), pe.getMessage().startsWith("Line 2, column 9: expected '='"));
		}
	}

	@Test
	public void caseInsensitiveLookup() throws Exception {
		BibTeXDatabase database = parse(new BibTeXParser(), "@article{Key1, TiTle = {T}}");
		BibTeXEntry entry = database.getEntries().values().iterator().next();
		assertEquals("T", entry.getField(new Key("title")).toUserString());
		assertEquals("TiTle", entry.getFields().keySet().iterator().next().getValue());
		assertNull(entry.getField(new Key("author")));
		// Entry equality here holds despite a different type and a different key case.
		assertTrue(database.getEntries().values().contains(new BibTeXEntry(new Key("misc"), new Key("KEY1"))));
	}

	@Test
	public void include() throws Exception {
		// Both databases define t and f, so lookups from outer must prefer its own objects over
		// the included ones.
		BibTeXDatabase inner = parse(new BibTeXParser(), "@string{s = {inner}}\n@string{t = {inner}}\n@misc{e}\n@misc{f}");
		BibTeXDatabase outer = parse(new BibTeXParser(), "@string{t = {outer}}\n@misc{f}");
		outer.addObject(new BibTeXInclude(inner));
		assertSame(inner.getStrings().get(new Key("s")), outer.resolveString(new Key("S")));
		assertSame(inner.getEntries().get(new Key("e")), outer.resolveEntry(new Key("E")));
		assertSame(outer.getStrings().get(new Key("t")), outer.resolveString(new Key("t")));
		assertSame(outer.getEntries().get(new Key("f")), outer.resolveEntry(new Key("f")));
		assertNull(outer.resolveEntry(new Key("g")));

		StringWriter writer = new StringWriter();
		new BibTeXFormatter().format(outer, writer);
		// The formatter writes only outer's own objects, each followed by a blank line, and not
		// the included database.
		assertEquals("@string{t = {outer}}\n\n@misc{f\n}\n\n", writer.toString());
	}

	private static BibTeXDatabase parse(BibTeXParser parser, String text) throws Exception {
		return parser.parse(new StringReader(text));
	}

	private static void assertUnresolved(String text, String key) throws Exception {

		try {
			parse(new BibTeXParser(), text);
			fail(text);
		} catch(ObjectResolutionException ore){
			assertEquals(key, ore.getMessage());
		}
	}

	/**
	 * Builds one line per entry, "type key: " then name=ValueClass:userString; for each field.
	 */
	private static String describe(BibTeXDatabase database){
		StringBuilder sb = new StringBuilder();
		for(BibTeXEntry entry : database.getEntries().values()){
			sb.append(entry.getType() + " " + entry.getKey() + ": ");
			for(Map.Entry<Key, Value> field : entry.getFields().entrySet()){
				Value value = field.getValue();
				sb.append(field.getKey() + "=" + value.getClass().getSimpleName() + ":" + value.toUserString() + "; ");
			}
			sb.append("\n");
		}
		return sb.toString();
	}
}

package org.cyvolin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads BibTeX text into a {@link BibTeXDatabase}.
 *
 * <p>
 * Text outside <code>@</code> blocks is skipped (a lone <code>@</code> included), as are
 * <code>@comment</code> and <code>@preamble</code> blocks. An instance parses one input at a time.
 * </p>
 */
public class BibTeXParser {

	private static final Key CROSSREF = new Key("crossref");

	private Reader reader = null;

	private BibTeXDatabase database = null;

	/**
	 * The peeked character, or -2 when none is waiting.
	 */
	private int next = -2;

	/**
	 * The position of the next unread character.
	 */
	private int line = 1;

	private int column = 1;

	/**
	 * The reader is not closed.
	 *
	 * @throws ParseException if the input is malformed
	 * @throws ObjectResolutionException from the default resolution checks
	 */
	public BibTeXDatabase parse(Reader reader) throws IOException, ParseException {
		this.reader = new BufferedReader(reader);
		this.database = new BibTeXDatabase();
		this.next = -2;
		this.line = 1;
		this.column = 1;

		while(skipTo('@')){
			read();
			skipSpace();

			// An '@' not followed by a name is plain text.
			String type = readName();
			if(type.isEmpty()){
				continue;
			}

			String keyword = type.toLowerCase(Locale.US);
			if(keyword.equals("comment")){
				skipSpace();

				if(peek() == '{' || peek() == '('){
					skipBlock(readOpen());
				}
			} else

			if(keyword.equals("preamble")){
				skipBlock(readOpen());
			} else

			if(keyword.equals("string")){
				parseString(readOpen());
			} else {
				parseEntry(new Key(type), readOpen());
			}
		}

		// Cross-references may point forward, so they are checked once everything is read.
		for(BibTeXEntry entry : this.database.getEntries().values()){
			Value value = entry.getField(CROSSREF);

			if(value != null){
				Key key = new Key(value.toUserString());

				checkCrossReferenceResolution(key, this.database.resolveEntry(key));
			}
		}

		return this.database;
	}

	/**
	 * Called for each macro reference with the macro it resolved to, or <code>null</code>.
	 *
	 * @throws ObjectResolutionException if <code>string</code> is <code>null</code>
	 */
	public void checkStringResolution(Key key, BibTeXString string){

		if(string == null){
			throw new ObjectResolutionException(key);
		}
	}

	/**
	 * Called for each <code>crossref</code> field with the entry it resolved to, or <code>null</code>.
	 *
	 * @throws ObjectResolutionException if <code>entry</code> is <code>null</code>
	 */
	public void checkCrossReferenceResolution(Key key, BibTeXEntry entry){

		if(entry == null){
			throw new ObjectResolutionException(key);
		}
	}

	private void parseString(int close) throws IOException, ParseException {
		skipSpace();

		String name = readName();
		if(name.isEmpty()){
			throw error("expected a string name");
		}

		skipSpace();
		expect('=');

		Value value = readValue();

		expect(close);

		this.database.addObject(new BibTeXString(new Key(name), value));
	}

	private void parseEntry(Key type, int close) throws IOException, ParseException {
		skipSpace();

		StringBuilder sb = new StringBuilder();
		for(int c = peek(); c > ' ' && c != ',' && c != close && c != '{' && c != '}'; c = peek()){
			sb.append((char)read());
		}

		if(sb.length() == 0){
			throw error("expected an entry key");
		}

		BibTeXEntry entry = new BibTeXEntry(type, new Key(sb.toString()));

		skipSpace();

		while(peek() != close){

			if(peek() != ','){
				throw error("expected ',' or '" + (char)close + "'");
			}

			read();
			skipSpace();

			// A trailing comma is allowed.
			if(peek() == close){
				break;
			}

			String name = readName();
			if(name.isEmpty()){
				throw error("expected a field name");
			}

			skipSpace();
			expect('=');

			entry.addField(new Key(name), readValue());
		}

		read();

		this.database.addObject(entry);
	}

	/**
	 * Reads one value or several joined with <code>#</code>, and the space after it.
	 */
	private Value readValue() throws IOException, ParseException {
		List<Value> values = new ArrayList<Value>();

		while(true){
			skipSpace();
			values.add(readSimpleValue());
			skipSpace();

			if(peek() != '#'){
				break;
			}

			read();
		}

		return (values.size() == 1) ? values.get(0) : new ConcatenatedValue(values);
	}

	private Value readSimpleValue() throws IOException, ParseException {
		int c = peek();

		if(c == '{' || c == '"'){
			read();

			String string = readDelimited(c == '{' ? '}' : '"');

			return new StringValue(string, (c == '{') ? StringValue.Style.BRACED : StringValue.Style.QUOTED);
		} else

		if(c >= '0' && c <= '9'){
			StringBuilder sb = new StringBuilder();

			while(peek() >= '0' && peek() <= '9'){
				sb.append((char)read());
			}

			return new KeyValue(sb.toString());
		}

		String name = readName();
		if(name.isEmpty()){
			throw error("expected a value");
		}

		Key key = new Key(name);
		BibTeXString string = this.database.resolveString(key);

		checkStringResolution(key, string);

		return new ReferenceValue(key, string);
	}

	/**
	 * Reads up to the closing delimiter at brace depth zero, which is consumed but not returned.
	 */
	private String readDelimited(int close) throws IOException, ParseException {
		StringBuilder sb = new StringBuilder();

		for(int depth = 0; ; ){
			int c = peek();

			if(c == -1){
				throw error("unterminated value");
			} else

			if(c == '}' && depth == 0 && close != '}'){
				throw error("unbalanced '}'");
			}

			read();

			if(c == close && depth == 0){
				return sb.toString();
			}

			depth += (c == '{') ? 1 : ((c == '}') ? -1 : 0);

			sb.append((char)c);
		}
	}

	/**
	 * Skips a block whose opening delimiter has been read, nested braces included.
	 */
	private void skipBlock(int close) throws IOException, ParseException {
		readDelimited(close);
	}

	/**
	 * @return the matching closing delimiter
	 */
	private int readOpen() throws IOException, ParseException {
		skipSpace();

		int c = peek();
		if(c == '{' || c == '('){
			read();

			return (c == '{') ? '}' : ')';
		}

		throw error("expected '{' or '('");
	}

	private String readName() throws IOException {
		StringBuilder sb = new StringBuilder();

		for(int c = peek(); c > ' ' && "{}(),=#\"@".indexOf(c) < 0; c = peek()){
			sb.append((char)read());
		}

		return sb.toString();
	}

	private void expect(int expected) throws IOException, ParseException {

		if(peek() != expected){
			throw error("expected '" + (char)expected + "'");
		}

		read();
	}

	private void skipSpace() throws IOException {

		while(Character.isWhitespace(peek())){
			read();
		}
	}

	/**
	 * @return <code>true</code> if the character was found before the end of input
	 */
	private boolean skipTo(int c) throws IOException {

		while(peek() != -1 && peek() != c){
			read();
		}

		return (peek() == c);
	}

	private int peek() throws IOException {

		if(this.next == -2){
			this.next = this.reader.read();
		}

		return this.next;
	}

	private int read() throws IOException {
		int c = peek();

		this.next = -2;

		if(c == '\n'){
			this.line++;
			this.column = 1;
		} else

		if(c != -1){
			this.column++;
		}

		return c;
	}

	private ParseException error(String message) throws IOException {
		int c = peek();

		String found = (c == -1) ? "end of input" : ("'" + (char)c + "'");

		return new ParseException("Line " + this.line + ", column " + this.column + ": " + message + ", found " + found);
	}
}

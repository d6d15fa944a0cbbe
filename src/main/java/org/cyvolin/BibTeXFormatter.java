package org.cyvolin;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

/**
 * Writes a {@link BibTeXDatabase} as BibTeX text that {@link BibTeXParser} reads back.
 */
public class BibTeXFormatter {

	/**
	 * Objects are written in database order. Includes write nothing. The writer is flushed, not
	 * closed.
	 */
	public void format(BibTeXDatabase database, Writer writer) throws IOException {

		for(BibTeXObject object : database.getObjects()){

			if(object instanceof BibTeXString){
				BibTeXString string = (BibTeXString)object;

				writer.write("@string{" + string.getKey().getValue() + " = " + string.getValue().format() + "}\n\n");
			} else

			if(object instanceof BibTeXEntry){
				BibTeXEntry entry = (BibTeXEntry)object;

				writer.write("@" + entry.getType().getValue() + "{" + entry.getKey().getValue());

				for(Map.Entry<Key, Value> field : entry.getFields().entrySet()){
					writer.write(",\n\t" + field.getKey().getValue() + " = " + field.getValue().format());
				}

				writer.write("\n}\n\n");
			}
		}

		writer.flush();
	}
}

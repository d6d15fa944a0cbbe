/*
 * Keeps one parsed BibTeX database in memory together with the file it came from, and rewrites
 * that file after every change. loadReference must run first: it sets _database, _file and
 * _reference, which the add, delete, merge and listing methods use. Entries come in as parsed
 * files, pasted text or BibData wrappers. They go out as freshly built BibData lists, optionally
 * filtered by a query. The static helpers do the parsing and formatting.
 */
package lorvevel.com.bibref;

import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.cyvolin.BibTeXDatabase;
import org.cyvolin.BibTeXEntry;
import org.cyvolin.BibTeXFormatter;
import org.cyvolin.BibTeXParser;
import org.cyvolin.BibTeXString;
import org.cyvolin.Key;
import org.cyvolin.ParseException;
import org.cyvolin.Value;

public class BibControl {

    private File _file;

    /**
     * Holds the values view of the database's entry map, so entries later added or removed through
     * _database show up here without reloading.
     */
    Collection<BibTeXEntry> _reference = null;
    /**
     * Reused by getList and getListFilter: each call clears and refills the same list, so a list
     * returned earlier changes under whoever holds it.
     */
    ArrayList<BibData> _array;
    private boolean _reference_load = false;

    private BibTeXDatabase _database = null;

    /**
     * A null path does nothing. On a read or parse error, the error is printed and the file, the
     * load flag and _reference are left unchanged, so saves still go to the file that was loaded.
     */
    public void loadReference(String filePath) {

        if (filePath != null) {
            File file = new File(filePath);

            try {
                _database = parseBibTex(file);
            } catch (Exception e) {
                System.out.println(e.toString());
                return;
            }
            _file = file;
            _reference = _database.getEntries().values();
            _reference_load = true;
        }
    }

    public void mergeReference(String filePath) {

        if (filePath != null) {
            File temp = new File(filePath);

            BibTeXDatabase newdatabase = new BibTeXDatabase();
            try {
                newdatabase = parseBibTex(temp);
            } catch (ParseException e) {
                System.out.println(e.toString());
                return;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // Entries already in _reference, as judged by BibTeXEntry.equals, are skipped; the
            // rest are appended and the whole file is rewritten.
            Collection<BibTeXEntry> _reference_temp = newdatabase.getEntries().values();
            for (BibTeXEntry entry : _reference_temp) {
                if (!_reference.contains(entry)) {
                    _database.addObject(entry);
                }
            }

            saveReference();
        }
    }

    public boolean isReferenceLoad() {
        return _reference_load;
    }

    /**
     * Rewrites the whole database to _file; if no file was loaded, _file is null and formatBibTeX
     * writes to standard output instead. Write errors are only printed.
     */
    public void saveReference() {

        try {
            formatBibTeX(_database, _file);
        } catch (IOException e) {
            System.out.println(e.toString());
        }
    }

    public void addEntry(BibData bib) {
        BibTeXEntry entry = bib.getBib();
        _database.addObject(entry);
        saveReference();
    }

    public void addEntry(String input) {
        if (!input.equals("")) {

            BibTeXDatabase newdatabase = new BibTeXDatabase();
            try {
                // On an IOException newdatabase keeps the empty database made above, so nothing is
                // added but the file is still rewritten.
                newdatabase = parseBibTex(input);
            } catch (ParseException e) {
                System.out.println(e.toString());
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

            Collection<BibTeXEntry> _reference_temp = newdatabase.getEntries().values();
            for (BibTeXEntry entry : _reference_temp) {
                if (!_reference.contains(entry)) {
                    _database.addObject(entry);
                }
            }

            saveReference();
        }
    }

    public void deleteEntry(BibData bib) {
        BibTeXEntry entry = bib.getBib();
        // Removal goes by the entry's key in the database's entry map, so keys differing only in
        // case count as the same entry.
        _database.removeObject(entry);
        saveReference();
    }

    public Collection<BibTeXEntry> getReference() {
        return _reference;
    }

    public void editEntry(BibData bib) {

    }

    public ArrayList<BibData> getList() {

        if (_array == null)
            _array = new ArrayList<>();
        else
            _array.clear();

        // Before any successful load there are no entries, so an empty list is returned.
        if (_reference == null)
            return _array;

        for (BibTeXEntry entry : _reference) {
            BibData ref = new BibData(entry);
            _array.add(ref);
        }

        return _array;
    }

    public ArrayList<BibData> getListFilter(String query){
        if (_array == null)
            _array = new ArrayList<>();

        _array.clear();

        // Matching is a case-insensitive substring test on title, author or year. For example, the
        // query "2001" keeps an entry whose year is 2001, and an empty query keeps every entry.
        for (BibTeXEntry entry : _reference) {
            BibData ref = new BibData(entry);
            if (ref.getTitle().toLowerCase().contains(query.toLowerCase()) || ref.getAuthor().toLowerCase().contains(query.toLowerCase()) || ref.getYear().toLowerCase().contains(query.toLowerCase())){
                _array.add(ref);
            }
        }

        return _array;
    }

    public static BibTeXDatabase parseBibTex(File file) throws IOException, ParseException {
        Reader reader = new FileReader(file);

        try {
            // The overrides report unresolved string macros and cross-references on standard error
            // without throwing from these checks.
            BibTeXParser parser = new BibTeXParser() {

                @Override
                public void checkStringResolution(Key key, BibTeXString string) {

                    if (string == null) {
                        System.err.println("Unresolved string: \"" + key.getValue() + "\"");
                    }
                }

                @Override
                public void checkCrossReferenceResolution(Key key, BibTeXEntry entry) {

                    if (entry == null) {
                        System.err.println("Unresolved cross-reference: \"" + key.getValue() + "\"");
                    }
                }
            };

            return parser.parse(reader);
        } finally {
            reader.close();
        }
    }

    public static BibTeXDatabase parseBibTex(String input) throws IOException, ParseException {
        Reader reader = new StringReader(input);

        try {
            BibTeXParser parser = new BibTeXParser() {

                @Override
                public void checkStringResolution(Key key, BibTeXString string) {

                    if (string == null) {
                        System.err.println("Unresolved string: \"" + key.getValue() + "\"");
                    }
                }

                @Override
                public void checkCrossReferenceResolution(Key key, BibTeXEntry entry) {

                    if (entry == null) {
                        System.err.println("Unresolved cross-reference: \"" + key.getValue() + "\"");
                    }
                }
            };

            return parser.parse(reader);
        } catch (Throwable e) {
            throw e;
        }
    }

    public static void formatBibTeX(BibTeXDatabase database, File file) throws IOException {
        Writer writer;

        // FileWriter truncates the target, so each save replaces the file's full contents.
        if (file != null) {
            writer = new FileWriter(file);
        } else {
            writer = new OutputStreamWriter(System.out);
        }

        try {
            BibTeXFormatter formatter = new BibTeXFormatter();
            formatter.format(database, writer);
        } finally {
            writer.close();
        }
    }

    public void getFields() {
        // Logs each field of every entry, using the field key as the log tag and its user string
        // as the message.
        for (BibTeXEntry entry : _reference) {
            Map<Key, Value> fields = entry.getFields();
            for (Map.Entry<Key, Value> bib : fields.entrySet()) {
                Log.d(bib.getKey().toString(), bib.getValue().toUserString());
            }
        }
    }
}

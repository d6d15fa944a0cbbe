/*
 * Wraps a single BibTeXEntry so it can be passed between Android components as a Parcelable and
 * rendered as plain-text citations. Field getters turn a missing field into an empty string. Every
 * export method builds its citation by concatenating those getters with separator constants in a
 * style-specific order. exportPlainText picks the export method from a style name.
 */
package lorvevel.com.bibref;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cyvolin.BibTeXEntry;
import org.cyvolin.Key;

public class BibData implements Parcelable {

    /**
     * Stays null after the no-argument constructor; the field getters and writeToParcel
     * dereference it.
     */
    BibTeXEntry _bib = null;

    /**
     * Required by the Parcelable contract; the framework uses it to rebuild instances through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BibData> CREATOR = new Parcelable.Creator<BibData>() {

        @Override
        public BibData createFromParcel(Parcel in) {
            return new BibData(in);
        }

        @Override
        public BibData[] newArray(int size) {
            return new BibData[size];
        }
    };

    BibData() {

    }

    protected BibData(Parcel in) {
        // Reads in the order writeToParcel writes: entry type, citation key, then the field map,
        // which is added into a fresh entry.
        _bib = new BibTeXEntry(new Key(in.readString()), new Key(in.readString()));
        Map map = new LinkedHashMap();
        // Keys and values travel as Serializable objects (Key and Value implement Serializable),
        // so readMap needs this class loader to deserialize them.
        in.readMap(map, this.getClass().getClassLoader());
        _bib.addAllFields(map);
    }

    BibData(BibTeXEntry entry) {
        _bib = entry;
    }

    public BibTeXEntry getBib() {
        return _bib;
    }

    String getAuthor() {
        // Returns "" when the entry lacks the field; the other getters below follow the same rule
        // for their own field keys.
        return (_bib.getField(Constant.KEY_AUTHOR)==null) ? "" : _bib.getField(Constant.KEY_AUTHOR).toUserString();
    }

    String getTitle() {
        return (_bib.getField(Constant.KEY_TITLE)==null) ? "" : _bib.getField(Constant.KEY_TITLE).toUserString();
    }

    String getYear() {
        return (_bib.getField(Constant.KEY_YEAR)==null) ? "" : _bib.getField(Constant.KEY_YEAR).toUserString();
    }

    String getMonth() {
        return (_bib.getField(Constant.KEY_MONTH)==null) ? "" : _bib.getField(Constant.KEY_MONTH).toUserString();
    }

    String getKey() {
        // Reads a field stored under Constant.KEY_KEY in the field map, not the entry's citation
        // key from _bib.getKey().
        return (_bib.getField(Constant.KEY_KEY)==null) ? "" : _bib.getField(Constant.KEY_KEY).toUserString();
    }

    String getJournal() {
        return (_bib.getField(Constant.KEY_JOURNAL)==null) ? "" : _bib.getField(Constant.KEY_JOURNAL).toUserString();
    }

    String getURL() {
        return (_bib.getField(Constant.KEY_URL)==null) ? "" : _bib.getField(Constant.KEY_URL).toUserString();
    }

    String getVolume() {
        return (_bib.getField(Constant.KEY_VOLUME)==null) ? "" : _bib.getField(Constant.KEY_VOLUME).toUserString();
    }

    String getNumber() {
        return (_bib.getField(Constant.KEY_NUMBER)==null) ? "" : _bib.getField(Constant.KEY_NUMBER).toUserString();
    }

    String getPages() {
        return (_bib.getField(Constant.KEY_PAGES)==null) ? "" : _bib.getField(Constant.KEY_PAGES).toUserString();
    }

    String getPublisher() {
        return (_bib.getField(Constant.KEY_PUBLISHER)==null) ? "" : _bib.getField(Constant.KEY_PUBLISHER).toUserString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The entry type and citation key come first, then the field map.
        dest.writeString(_bib.getType().getValue());
        dest.writeString(_bib.getKey().getValue());
        dest.writeMap(_bib.getFields());
    }

    public String exportPlainText(String type) {
        String result=null;

        // Style names match case-sensitively; any other name, such as "apa", leaves result null.
        switch (type) {
            case "MLA":
                result = exportMLA();
                break;
            case "APA":
                result = exportAPA();
                break;
            case "Chicago":
                result = exportChicago();
                break;
            case "Harvard":
                result = exportHarvard();
                break;
            case "Vancouver":
                result = exportVancouver();
                break;
            default:
                break;
        }
        return result;
    }

    public String exportHarvard()
    {
        // Harvard order: author, comma, year, full stop, then the title between two
        // AUTHOR_SEPERATOR marks and a full stop.
        String result = getAuthor();
        result += Constant.COMMA_SEPERATOR;
        result +=  getYear();
        result += Constant.FULLSTOP_SEPERATOR;
        result +=  Constant.AUTHOR_SEPERATOR;
        result += getTitle();
        result +=  Constant.AUTHOR_SEPERATOR;
        result += Constant.FULLSTOP_SEPERATOR;

        // Journal and publisher are added only when the entry has them, each followed by a full
        // stop; a publisher identical to the journal is left out.
        if (getJournal() != "")
        {
            result += getJournal();
            result += Constant.FULLSTOP_SEPERATOR;
        }

        if (getPublisher() != "" && !getPublisher().equals(getJournal()))
        {
            result += getPublisher();
            result += Constant.FULLSTOP_SEPERATOR;
        }

        if (getVolume() != "")
        {
            result += getVolume();
        }

        // The number goes between OPEN and CLOSE separators followed by a comma. Pages, if any,
        // get PAGE_SEPERATOR before them, and one final full stop ends the citation.
        if (getNumber() != "")
        {
            result += Constant.OPEN_SEPERATOR;
            result += getNumber();
            result += Constant.CLOSE_SEPERATOR;
            result += Constant.COMMA_SEPERATOR;
        }

        if (!getPages().isEmpty())
        {
            result += Constant.PAGE_SEPERATOR;
            result += getPages();
        }
        result +=  Constant.FULLSTOP_SEPERATOR;
        return result;
    }

    public String exportMLA() {

        // MLA order: author, comma, title between AUTHOR_SEPERATOR marks, full stop, then the
        // optional journal, publisher and volume parts.
        String result = getAuthor();
        result +=  Constant.COMMA_SEPERATOR;
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  getTitle();
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  Constant.FULLSTOP_SEPERATOR;

        if (getJournal() != "")
        {
            result +=  getJournal();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        if (getPublisher() != "" && !getPublisher().equals(getJournal()))
        {
            result +=  getPublisher();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        if (getVolume() != "")
        {
            result +=  getVolume();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        if (getNumber() != "")
        {
            result += getNumber();
        }

        // The year here is optional and appears between OPEN and CLOSE separators after volume and
        // number; pages follow after the DOUBLEDOT and PAGE separators.
        if (!getYear().isEmpty())
        {
            result += Constant.OPEN_SEPERATOR;
            result += getYear();
            result += Constant.CLOSE_SEPERATOR;
        }

        if (!getPages().isEmpty())
        {
            result +=  Constant.DOUBLEDOT_SEPERATOR;
            result +=  Constant.PAGE_SEPERATOR;
            result +=  getPages();
        }

        result +=  Constant.FULLSTOP_SEPERATOR;

        return result;
    }

    public String exportAPA()
    {
        // APA puts the bracketed year right after the author and comma, before the title.
        String result = getAuthor();
        result +=  Constant.COMMA_SEPERATOR;
        result +=  Constant.OPEN_SEPERATOR;
        result +=  getYear();
        result +=  Constant.CLOSE_SEPERATOR;
        result +=  Constant.FULLSTOP_SEPERATOR;
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  getTitle();
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  Constant.FULLSTOP_SEPERATOR;
        if (getJournal() != "")
        {
            result +=  getJournal();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        if (getPublisher() != "" && !getPublisher().equals(getJournal()))
        {
            result +=  getPublisher();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        if (getVolume() != "")
        {
            result +=  getVolume();
        }
        if (getNumber() != "")
        {
            result +=  Constant.OPEN_SEPERATOR ;
            result +=  getNumber();
            result +=  Constant.CLOSE_SEPERATOR ;
            result +=  Constant.COMMA_SEPERATOR;
        }

        // Pages are appended bare, with no trailing full stop, unlike the Harvard and MLA forms.
        result +=  getPages();

        return result;
    }

    public String exportChicago()
    {
        // Chicago leaves out the publisher; the number, when present, follows the volume after
        // NUMBER_SEPERATOR.
        String result = getAuthor();
        result +=  Constant.COMMA_SEPERATOR;
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  getTitle();
        result +=  Constant.AUTHOR_SEPERATOR;
        result +=  Constant.FULLSTOP_SEPERATOR;
        if (getJournal() != "")
        {
            result +=  getJournal();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }


        if (getVolume() != "")
        {
            result +=  getVolume();
        }
        if (getNumber() != "")
        {
            result +=  Constant.NUMBER_SEPERATOR;
            result +=  getNumber();
        }
        // The year is always emitted in brackets here, even when empty, followed by a full stop,
        // the DOUBLEDOT separator and the pages.
        result += Constant.OPEN_SEPERATOR;
        result +=  getYear();
        result +=  Constant.CLOSE_SEPERATOR;
        result += Constant.FULLSTOP_SEPERATOR;
        result +=  Constant.DOUBLEDOT_SEPERATOR;
        result += getPages();

        return result;
    }

    public String exportVancouver()
    {
        // Vancouver order: author, comma, title, full stop, optional journal, then year, a space
        // and the month if any.
        String result = getAuthor();
        result +=  Constant.COMMA_SEPERATOR;
        result +=  getTitle();
        result +=  Constant.FULLSTOP_SEPERATOR;
        if (getJournal() != "")
        {
            result +=  getJournal();
            result +=  Constant.FULLSTOP_SEPERATOR;
        }

        result += getYear();
        result += Constant.SPACE_SEPERATOR;
        if (getMonth() != "")
        {
            result += getMonth();
        }

        // DOUBLECOMMA_SEPERATOR is always written, whether or not a month was added, before the
        // volume, bracketed number and pages.
        result += Constant.DOUBLECOMMA_SEPERATOR;

        if (getVolume() != "")
        {
            result +=  getVolume();
        }
        if (getNumber() != "")
        {
            result +=  Constant.OPEN_SEPERATOR;
            result +=  getNumber();
            result +=  Constant.CLOSE_SEPERATOR ;
        }
        result += Constant.DOUBLEDOT_SEPERATOR;
        result +=  getPages();


        return result;
    }
}

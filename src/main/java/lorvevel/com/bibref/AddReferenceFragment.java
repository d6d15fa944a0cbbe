/*
 * Presents a form for adding one bibliography entry and hands the result to MainActivity.
 * onCreateView binds the inputs and fills the type spinner from the articleType array. onSave
 * needs that view to exist: it either passes raw BibTeX text through unchanged or builds a
 * BibTeXEntry from the form fields. The options menu is replaced by menu_add while this fragment
 * is shown.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import org.cyvolin.BibTeXEntry;
import org.cyvolin.Key;
import org.cyvolin.KeyValue;

public class AddReferenceFragment extends Fragment {
    /**
     * Bound in onCreateView; onSave dereferences them, so it must run only after the view has been
     * created.
     */
    EditText edt_author;
    EditText edt_title;
    EditText edt_journal;
    EditText edt_key;
    EditText edt_year;
    EditText edt_bibtex;

    Spinner spin_type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_add_reference, container, false);

        edt_author = (EditText) v.findViewById(R.id.edt_author);
        edt_title = (EditText) v.findViewById(R.id.edt_title);
        edt_journal = (EditText) v.findViewById(R.id.edt_journal);
        edt_key = (EditText) v.findViewById(R.id.edt_key);
        edt_year = (EditText) v.findViewById(R.id.edt_year);
        spin_type = (Spinner) v.findViewById(R.id.spinner_type);
        edt_bibtex = (EditText) v.findViewById(R.id.edt_bibtex);

        // The adapter and onSave both read the same articleType array, so the selected spinner
        // position indexes directly into it.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item,
                getActivity().getResources().getStringArray(R.array.articleType)
        );
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_type.setAdapter(adapter);

        ((MainActivity) getActivity()).setViewDetail(false);

        // Without this call the framework never invokes onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items already placed by the activity, so only menu_add's items
        // show.
        menu.clear();
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void onSave()
    {
        // Pasted BibTeX takes priority: if that box has any text, the form fields are ignored even
        // when filled.
        if (!edt_bibtex.getText().toString().equals("")) {
            ((MainActivity) getActivity()).addBibData(edt_bibtex.getText().toString());
        } else if (!edt_author.getText().toString().equals("") && !edt_title.getText().toString().equals("") && !edt_journal.getText().toString().equals("") && !edt_key.getText().toString().equals("") && !edt_year.getText().toString().equals("")) {
            // Reached only when all five text fields are non-empty; a single blank field falls
            // through to the toast.
            List<String> article_list = Arrays.asList(getResources().getStringArray(R.array.articleType));
            int pos = spin_type.getSelectedItemPosition();
            Key type = new Key(article_list.get(pos));
            Key key = new Key(edt_key.getText().toString());
            BibTeXEntry bib = new BibTeXEntry(type, key);
            // Each value is wrapped in the bracket constants, so the stored field text carries
            // those delimiters around the user's input.
            bib.addField(Constant.KEY_AUTHOR, new KeyValue(Constant.OPEN_BRACKET + edt_author.getText().toString() + Constant.CLOSE_BRACKET));
            bib.addField(Constant.KEY_TITLE, new KeyValue(Constant.OPEN_BRACKET + edt_title.getText().toString() + Constant.CLOSE_BRACKET));
            bib.addField(Constant.KEY_JOURNAL, new KeyValue(Constant.OPEN_BRACKET + edt_journal.getText().toString() + Constant.CLOSE_BRACKET));
            bib.addField(Constant.KEY_YEAR, new KeyValue(Constant.OPEN_BRACKET + edt_year.getText().toString() + Constant.CLOSE_BRACKET));
            BibData bibData = new BibData(bib);
            ((MainActivity) getActivity()).addBibData(bibData);
        } else {
            Toast.makeText(getActivity(), "Please add information!", Toast.LENGTH_SHORT).show();
        }
    }
}

/*
 * Shows the references held by the shared BibControl, ordered by the activity's sort type, and
 * opens an entry's detail view when tapped. onCreateView reads the list once, sorts _data in
 * place, then wraps it in an adapter. applyFilter swaps in BibControl's filtered list.
 * exportPlainText joins every entry's text in the chosen format.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ReferenceListFragment extends Fragment {
    ListView _list_reference;
    FloatingActionButton _btn_add;

    public static final String BIB_REFERENCE_PATH = "BIB_PATH";
    public static final String BIB_REFERENCE_DATA = "BIB_DATA";
    public static final String SORT_TYPE = "SORT";

    /**
     * The list the adapter shows and that taps index into; it is reassigned from BibControl in
     * onCreateView, applyFilter and exportPlainText.
     */
    private ArrayList<BibData> _data = new ArrayList<BibData>();

    BibData _add_data;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_reference_list, container, false);

        _list_reference = (ListView) v.findViewById(R.id.listreference);

        BibControl bibControl = MainActivity.getBibControl();
        ((MainActivity)getActivity()).setViewDetail(false);

        _data = bibControl.getList();

        // Sorting before the adapter is built makes the rows appear in sorted order; a code of 0
        // or any other unknown code leaves the order unchanged.
        sort( ((MainActivity)getActivity()).getSortType());

        listviewAdapter adapter = new listviewAdapter(getActivity(), _data);
        _list_reference.setAdapter(adapter);

        _list_reference.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The position indexes _data, which matches the rows because the adapter was built on
            // that same list.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity)getActivity()).viewDetail(_data.get(position));
            }
        });

        return v;
    }

    // 1 = year, 2 = title, 3 = author
    private void sort(int sortStyle){
        if (sortStyle == 1){
            sortYear();
        }
        else if (sortStyle == 2){
            sortTitle();
        }
        else if (sortStyle == 3){
            sortAuthor();
        }
    }

    /**
     * The same extension check the file browser uses, with the extracted extension also logged.
     */
    public boolean checkFilePath(String path){
        if (path == null){
            return false;
        }

        String extension = path.substring(path.lastIndexOf(".") + 1,path.length());
        Log.d("TAG", extension);
        return extension.equals("bib");
    }

    public void sortAuthor() {
        Collections.sort(_data, new Comparator<BibData>() {
            @Override
            public int compare(BibData lhs, BibData rhs) {
                // String.compareTo compares character codes, so "Zhang" sorts before "adams"; the
                // title sort below behaves the same way.
                return lhs.getAuthor().compareTo(rhs.getAuthor());
            }
        });
    }

    public void sortTitle() {
        Collections.sort(_data, new Comparator<BibData>() {
            @Override
            public int compare(BibData lhs, BibData rhs) {
                return lhs.getTitle().compareTo(rhs.getTitle());
            }
        });
    }

    public void sortYear() {
        Collections.sort(_data, new Comparator<BibData>() {
            @Override
            public int compare(BibData lhs, BibData rhs) {
                // Years compare as numbers: a shorter year is smaller, so "999" sorts before "2000",
                // and an empty year comes first. Equal lengths compare as text.
                int length = lhs.getYear().length() - rhs.getYear().length();
                return (length != 0) ? length : lhs.getYear().compareTo(rhs.getYear());
            }
        });
    }

    /**
     * Reads the list from BibControl, not any filtered _data, and appends each entry's text
     * followed by Constant.ENTER_SEPERATOR. So two entries give text1, separator, text2,
     * separator.
     */
    public String exportPlainText(String type){
        String result = "";
        BibControl bibControl = MainActivity.getBibControl();
        _data = bibControl.getList();
        for (BibData bib : _data){

            result += bib.exportPlainText(type);
            result += Constant.ENTER_SEPERATOR;
            Log.d("TAG", result);
        }

        return result;
    }

    public void applyFilter(String query){
        Log.d("TAG", "apply filter");
        BibControl bibControl = MainActivity.getBibControl();

        // Replacing _data as well as the adapter keeps taps pointing at the filtered entry shown
        // in that row.
        _data = bibControl.getListFilter(query);

        listviewAdapter adapter = new listviewAdapter(getActivity(), _data);
        _list_reference.setAdapter(adapter);
    }
}

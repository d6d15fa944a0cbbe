/*
 * Shows the export formats from the exportOption string array above a filename box. Tapping a
 * format passes that row's text to MainActivity.exportBib, which reads the typed name back through
 * getFile to build the output path.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

public class ExportOptionFragment extends Fragment {
    ListView _list_export;
    EditText _edt_filename;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_export_option, container, false);

        _list_export = (ListView) v.findViewById(R.id.list_export_option);
        _edt_filename = (EditText) v.findViewById(R.id.edt_exportfile);

        // The adapter is final so the click handler below can read the tapped row's text from it
        // by position.
        final ArrayAdapter adapter = ArrayAdapter.createFromResource(getActivity(), R.array.exportOption, android.R.layout.simple_list_item_1);
        _list_export.setAdapter(adapter);

        _list_export.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((MainActivity)getActivity()).exportBib(adapter.getItem(position).toString());
            }
        });
        return v;
    }

    /**
     * Returns the box text as typed. An empty string makes exportBib fall back to "output", and
     * exportBib adds the ".txt" suffix itself.
     */
    public String getFile(){
        return _edt_filename.getText().toString();
    }
}

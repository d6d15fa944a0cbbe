/*
 * Browses storage folders so the user can pick a .bib file. onCreate starts _current_folder at the
 * external storage root. updateDisplayList fills _fileList with that folder's subfolders and .bib
 * files and rebuilds the adapter. A tap either moves into the chosen folder or hands the chosen
 * file to MainActivity.updateReferenceList. toParrentFolder moves up one level and relies on
 * onCreateView having already set _list_folder.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportDialogFragment extends Fragment {

    ListView _list_folder;
    File _current_folder = null;

    FloatingActionButton _btn_back;

    /**
     * Holds full paths rather than bare names, so a tap can rebuild the File straight from the
     * row, and the rows display those full paths.
     */
    private List<String> _fileList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _current_folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        // Lets this fragment supply its own menu through onCreateOptionsMenu below.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_import_dialog, container, false);

        _list_folder = (ListView) v.findViewById(R.id.listfolder);

        updateDisplayList();
        _list_folder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes _fileList, because the adapter was built on that same list.
                File selected = new File(_fileList.get(position));
                if (selected.isDirectory()){
                    _current_folder = selected;
                    updateDisplayList();
                }
                else{
                    ((MainActivity)getActivity()).updateReferenceList(selected);
                }
            }
        });

        ((MainActivity)getActivity()).setViewDetail(false);
        setHasOptionsMenu( true );

        return v;
    }

    public void updateDisplayList(){
        File[] files = _current_folder.listFiles();

        // Clearing first means an unreadable folder shows an empty list rather than the previous
        // folder's entries.
        _fileList.clear();

        // listFiles() returns null for unreadable folders
        if (files != null) {
            for(File file : files){
                // Folders are kept whatever their name, so the user can move into them; plain
                // files are kept only when their extension is bib.
                if (checkFilePath(file.getPath()) || file.isDirectory())
                    _fileList.add(file.getPath());
            }
        }

        ArrayAdapter<String> directoryList = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, _fileList);
        _list_folder.setAdapter(directoryList);
    }

    public boolean checkFilePath(String path){
        if (path == null){
            return false;
        }

        // Takes the text after the last dot, so "/x/refs.bib" gives "bib". With no dot,
        // lastIndexOf gives -1 and the whole path is compared. The match is case-sensitive, so
        // "refs.BIB" is left out.
        String extension = path.substring(path.lastIndexOf(".") + 1,path.length());
        return extension.equals("bib");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops the activity's items before inflating the import menu, so only the import entries
        // show while this screen is up.
        menu.clear();
        inflater.inflate( R.menu.menu_import, menu );
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Reached from the activity's import-revert menu item; it redraws the list even when the
     * folder did not change.
     */
    public void toParrentFolder(){
        File parent = _current_folder.getParentFile();
        // Stay in the root folder, which has no parent
        if (parent != null) {
            _current_folder = parent;
        }
        updateDisplayList();
    }
}

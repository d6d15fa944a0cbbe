/*
 * Shows one BibData reference, read from the fragment arguments, in six text fields that start
 * disabled, so the screen opens read-only. onCreateView reads the parcelable, fills the fields and
 * tells the host MainActivity that the detail view is showing. enableEditMode switches all fields
 * together between read-only and editable, and openURL passes the stored URL to any app that
 * handles ACTION_VIEW. Both rely on state set in onCreateView, so they must only be called after
 * the view exists.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

public class ViewDetailFragment extends Fragment {

    EditText edt_author, edt_title,edt_journal,edt_abs,edt_url,edt_year;
    BibData bibData;
    /**
     * Arguments key under which the caller stores the parcelable BibData; onCreateView reads it
     * once and then removes it.
     */
    public final static String BIB_REFERENCE_DATA = "BIB_DATA";
    FloatingActionButton btn_back;
    public ViewDetailFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Clearing first drops items that other menus placed there, so only menu_view's items show
        // while this fragment is up.
        menu.clear();
        inflater.inflate(R.menu.menu_view, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.fragment_view_detail, container, false);
        edt_author=(EditText)v.findViewById(R.id.txt_author);
        edt_title=(EditText)v.findViewById(R.id.txt_title);
        edt_journal=(EditText)v.findViewById(R.id.txt_journal);
        edt_abs=(EditText)v.findViewById(R.id.txt_abstract);
        edt_url=(EditText)v.findViewById(R.id.txt_url);
        edt_year=(EditText)v.findViewById(R.id.txt_year);

        // All fields start disabled so the reference opens read-only; enableEditMode reverses
        // this.
        edt_author.setEnabled(false);
        edt_title.setEnabled(false);
        edt_journal.setEnabled(false);
        edt_abs.setEnabled(false);
        edt_url.setEnabled(false);
        edt_year.setEnabled(false);

        bibData=getArguments().getParcelable(BIB_REFERENCE_DATA);
        // With the entry removed, a later onCreateView on the same instance finds null, and the
        // null check below then leaves the fields empty.
        getArguments().remove(BIB_REFERENCE_DATA);

        if(bibData!=null) {
            edt_author.setText(bibData.getAuthor());
            edt_title.setText(bibData.getTitle());
            edt_journal.setText(bibData.getJournal());
            edt_abs.setText(bibData.getKey());
            edt_url.setText(bibData.getURL());
            edt_year.setText(bibData.getYear());
        }

        ((MainActivity) getActivity()).setViewDetail(true);
        setHasOptionsMenu(true);
        return  v ;
    }
    public void enableEditMode(){
        // The author field's state stands for all six, because every branch here and in
        // onCreateView sets the six fields together.
        if(edt_author.isEnabled()){
            edt_author.setEnabled(false);
            edt_title.setEnabled(false);
            edt_journal.setEnabled(false);
            edt_abs.setEnabled(false);
            edt_url.setEnabled(false);
            edt_year.setEnabled(false);
        }
        else{
            edt_author.setEnabled(true);
            edt_title.setEnabled(true);
            edt_journal.setEnabled(true);
            edt_abs.setEnabled(true);
            edt_url.setEnabled(true);
            edt_year.setEnabled(true);
        }
    }

    public void viewDocument(){

    }
    public void openURL(){
        // An empty URL string gets a toast and no intent.
        if(bibData.getURL().equals("")){
            Toast.makeText(getActivity(),"No URL found!", Toast.LENGTH_SHORT).show();
        }else{
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(bibData.getURL()));
            // If no installed app handles the URI, startActivity throws ActivityNotFoundException,
            // which is caught here to show a toast instead of crashing.
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(),"No app can open this URL!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

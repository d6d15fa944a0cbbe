/*
 * Hosts one fragment container and moves between the reference list, file browser, export options,
 * detail view and add form. Every switch replaces the container's fragment, adds a back stack
 * entry and records the new fragment in _cur_fragment. The menu handlers and exportBib cast
 * _cur_fragment to the type they expect. The loaded references live in the static BibControl that
 * the fragments read. The chosen .bib path is kept in shared preferences, so it is loaded again on
 * the next start.
 */
package lorvevel.com.bibref;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        SearchView.OnQueryTextListener{
    NavigationView _navigationView;
    Toolbar _toolbar;

    /**
     * The fragment last put in the container. Handlers cast it without checking, so each must only
     * run while the matching screen is shown.
     */
    Fragment _cur_fragment = null;

    /**
     * An empty value means no file is known; onCreate then turns export off until a file is
     * picked.
     */
    String _cur_file_path = "";
    String _save_path;
    /**
     * Folder of the current file, used as the export target; it is set together with
     * _cur_file_path.
     */
    String _cur_dir = null;

    /**
     * Static so fragments can reach it through getBibControl without a reference to the activity;
     * onCreate replaces it each time the activity is created.
     */
    static BibControl _bibControl;
    /**
     * The entry last opened with viewDetail; delItem deletes this one.
     */
    BibData _cur_bib_data = null;

    /**
     * When true, the next file picked in the browser is merged into the loaded references instead
     * of replacing them.
     */
    boolean _merge = false;
    /**
     * While true, clearing the search box does not rebuild the list.
     */
    boolean is_view_detail = false;
    boolean _enable_export = true;


    /**
     * 0 keeps the order BibControl gives; 1, 2 and 3 sort by year, title and author in
     * ReferenceListFragment.
     */
    int _sort_type = 0;

    public static final String BIB_REFERENCE_PATH = "BIB_PATH";
    public static final String BIB_REFERENCE_DATA = "BIB_DATA";

    public static final String IMPORT_TAG = "IMPORT_TAG";
    public static final String VIEW_TAG = "VIEW_TAG";
    public static final String LIST_TAG = "LIST_TAG";

    public static final String DEFAULT_SAVE = "/storage/emulated/0/Download/bibliography.txt";
    public static final String DEFAULT_PATH = "/storage/emulated/0/Download/bibliography_psd.bib";
    public static final String DEFAULT_PATH_PREF = "REFERENCE";
    public static final String DEFAULT_PATH_KEY = "PATH_KEY";
    public static final String SORT_TYPE = "SORT";

    DelDialogFragment _del_dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Loads a banner ad into the layout's adView, using the ad unit id stored in resources.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.app_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Keeps the soft keyboard hidden when the window opens, so the search box does not pop it
        // up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, _toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        _navigationView = (NavigationView) findViewById(R.id.nav_view);
        _navigationView.setNavigationItemSelectedListener(this);

        _bibControl = new BibControl();

        // The stored path must be read before deciding whether there is anything to load.
        retrieveSharedPreference();
        // Only a starting value; exportBib always recomputes _save_path from the current folder.
        _save_path = DEFAULT_SAVE;
        if (!_cur_file_path.equals("")){
            _bibControl.loadReference(_cur_file_path);
        }
        else{
            _enable_export = false;
        }

        // The first list is added to the back stack too, so the entry count is at least one and
        // onBackPressed finishes from the list.
        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
    }

    public static BibControl getBibControl(){
        return _bibControl;
    }

    @Override
    public void onBackPressed() {
        // After popping, updateReferenceList pushes a new list fragment, which itself adds a back
        // stack entry. So the list is left by finishing, as the back stack never empties.
        int count = getFragmentManager().getBackStackEntryCount();

        if (count == 0) {
            super.onBackPressed();
        } else if (_cur_fragment instanceof ReferenceListFragment) {
            finish();
        } else {
            // Any other screen is popped, and then a fresh list for the current file is pushed.
            getFragmentManager().popBackStack();
            updateReferenceList();
        }
    }

    void saveSharedPreference(){
        SharedPreferences pref= getSharedPreferences(DEFAULT_PATH_PREF,MODE_PRIVATE);
        SharedPreferences.Editor editor=pref.edit();

        editor.putString(DEFAULT_PATH_KEY, _cur_file_path);
        // commit writes synchronously, so the path is stored before this method returns.
        editor.commit();
    }

    void retrieveSharedPreference(){
        SharedPreferences pref= getSharedPreferences(DEFAULT_PATH_PREF,MODE_PRIVATE);
        _cur_file_path = pref.getString(DEFAULT_PATH_KEY, "");

        // The folder is derived only for a non-empty path; for example, "/x/refs.bib" gives "/x".
        if (!_cur_file_path.equals("")) {
            File file = new File(_cur_file_path);
            _cur_dir = file.getParent();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(MainActivity.this);
        return true;
    }

    /**
     * Each sort item stores a code and then swaps in a new list, which reads the code back through
     * getSortType. The view, import-revert and save items cast _cur_fragment, so they are only
     * valid on their own screens.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menu_sort_year) {
            _sort_type = 1;
            sort();
        }
        else if (id == R.id.menu_sort_title) {
            _sort_type = 2;
            sort();
        }
        else if (id == R.id.menu_sort_author) {
            _sort_type = 3;
            sort();
        }
        else if (id == R.id.action_add){
            // Like export, adding waits for a loaded file to save into.
            if (_bibControl.isReferenceLoad())
                addReference();
        }
        else if (id == R.id.action_delete_item){
            // Kept in a field so that delItem and cancelDelItem can dismiss it later.
            _del_dialog = new DelDialogFragment();
            FragmentManager fragment_management = getFragmentManager();
            _del_dialog.show(fragment_management, IMPORT_TAG);
        }
        else if (id == R.id.action_revert){
            onBackPressed();
        }
        else if (id == R.id.action_view){
            ((ViewDetailFragment)_cur_fragment).openURL();
        }
        else if (id == R.id.action_import_revert){
            ((ImportDialogFragment)_cur_fragment).toParrentFolder();
        }

        else if (id == R.id.action_cancel){
            // Calls onResume directly, which pushes a fresh list and so leaves the add form.
            onResume();
        }
        else if (id == R.id.action_save){
            ((AddReferenceFragment)_cur_fragment).onSave();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deletes the entry last opened with viewDetail, closes the dialog and shows a fresh list.
     */
    public void delItem(){
        _bibControl.deleteEntry(_cur_bib_data);
        _del_dialog.dismiss();
        updateReferenceList();
        Toast.makeText(this,"Reference deleted!",Toast.LENGTH_SHORT).show();
    }

    public void cancelDelItem(){
        _del_dialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume pushes a new list fragment, so returning to the app rebuilds the list from
        // BibControl.
        updateReferenceList();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home is tested in its own if, so it never reaches the chain below; it clears merge mode
        // and reloads the list.
        if (id == R.id.nav_home) {
            _merge = false;
            updateReferenceList();
        }

        if (id == R.id.nav_import) {
            _merge = false;
            ImportDialogFragment _import_dialog = new ImportDialogFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container,_import_dialog).addToBackStack(IMPORT_TAG);
            ft.commit();

            _cur_fragment = _import_dialog;
        } else if (id == R.id.nav_export) {
            // Export opens only after a file has been loaded or picked; otherwise the tap just
            // closes the drawer.
            if (_enable_export) {
                ExportOptionFragment _export_dialog = new ExportOptionFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, _export_dialog).addToBackStack(IMPORT_TAG);
                ft.commit();

                _cur_fragment = _export_dialog;
            }
        } else if (id == R.id.nav_merge) {
            // Merge mode makes the browser's pick add its file to the loaded references;
            // updateReferenceList(File) reads this flag.
            _merge = true;
            ImportDialogFragment _import_dialog = new ImportDialogFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, _import_dialog).addToBackStack(LIST_TAG);
            ft.commit();

            _cur_fragment = _import_dialog;
        } else if (id == R.id.nav_share) {
            shareBibTex();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    void shareBibTex(){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("*/*");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                new String[] {""});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                "This is my bibtex reference");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
                Uri.fromFile(new File(_cur_file_path)));

        startActivity(Intent.createChooser(emailIntent, "Share with"));
    }

    public void exportBib(String type){
        // For example, folder "/x" and box text "refs" give "/x/refs.txt", and an empty box gives
        // "/x/output.txt".
        if (((ExportOptionFragment)_cur_fragment).getFile().equals("")){
            _save_path = _cur_dir + "/output" + ".txt";
        }
        else{
            _save_path = _cur_dir + "/" + ((ExportOptionFragment)_cur_fragment).getFile() + ".txt";
        }

        // Must run before the cast below, because it swaps _cur_fragment to a new list fragment.
        // That fragment's exportPlainText reads BibControl directly, so it needs no view.
        updateReferenceList();

        String result = ((ReferenceListFragment) _cur_fragment).exportPlainText(type);
        // A write failure shows a toast, but the viewer below is still opened.
        saveToFile( _save_path, result);

        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);

        File file = new File(_save_path);

        intent.setDataAndType(Uri.fromFile(file), "text/plain");
        // Keeps the text viewer out of the activity history once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        startActivity(intent);
    }

    /**
     * Overwrites the file at savePath with data. close runs in finally, so the writer is released
     * even when the write fails, and a close error is ignored.
     */
    void saveToFile(String savePath, String data) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(savePath));
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(this,"Export failed!",Toast.LENGTH_SHORT).show();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Takes a file picked in the browser and enables export. Without merge, or with nothing loaded
     * yet, the file replaces the references, becomes the current path and folder, and is
     * remembered. With merge it is only added, and the current file stays.
     */
    public void updateReferenceList(File file) {
        _enable_export = true;
        if (!_merge || !_bibControl.isReferenceLoad()) {
            _cur_file_path = file.getPath();
            _cur_dir = file.getParent();
            _bibControl.loadReference(_cur_file_path);
            saveSharedPreference();
        } else
            _bibControl.mergeReference(file.getPath());


        // The new list's argument is the picked file's path, even when merging, where
        // _cur_file_path keeps the earlier file.
        Bundle bundle = new Bundle();
        bundle.putString(BIB_REFERENCE_PATH, file.getPath());
        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();

        _reference_list_fragment.setArguments(bundle);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
    }

    /**
     * Shows a new list for the current file. The list reads BibControl and the sort type itself,
     * so this also reapplies the sort and drops any search filter.
     */
    public void updateReferenceList() {
        Bundle bundle = new Bundle();
        bundle.putString(BIB_REFERENCE_PATH, _cur_file_path);

        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();
        _reference_list_fragment.setArguments(bundle);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
    }

    public int getSortType(){
        return _sort_type;
    }

    /**
     * Only swaps in a new list; the sorting itself happens in that fragment's onCreateView, using
     * getSortType.
     */
    public void sort(){
        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
    }

    public void addReference(){
        AddReferenceFragment add_reference_fragment = new AddReferenceFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, add_reference_fragment).addToBackStack("ADD_TAG");
        ft.commit();

        _cur_fragment = add_reference_fragment;
    }

    /**
     * Passes the entry as a Parcelable argument and remembers it so that delItem can delete it.
     */
    public void viewDetail(BibData data){
        Bundle bundle = new Bundle();
        bundle.putParcelable(BIB_REFERENCE_DATA, data);
        _cur_bib_data = data;
        ViewDetailFragment view_detail = new ViewDetailFragment();
        view_detail.setArguments(bundle);

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, view_detail).addToBackStack(VIEW_TAG);
        ft.commit();

        _cur_fragment = view_detail;
    }

    public void setViewDetail(boolean b){
        is_view_detail = b;
    }

    /**
     * Unlike the String overload, this one reloads BibControl from _cur_file_path after adding,
     * before showing a fresh list.
     */
    public void addBibData(BibData bibData){
        _bibControl.addEntry(bibData);
        _bibControl.loadReference(_cur_file_path);

        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
        Toast.makeText(this,"Reference added!",Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the raw BibTeX text to BibControl and shows a fresh list, without reloading from the
     * file.
     */
    public void addBibData(String bibtex){
        _bibControl.addEntry(bibtex);

        ReferenceListFragment _reference_list_fragment = new ReferenceListFragment();

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, _reference_list_fragment).addToBackStack(LIST_TAG);
        ft.commit();

        _cur_fragment = _reference_list_fragment;
        Toast.makeText(this,"Reference added!",Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        updateReferenceListFilter(query);
        return true;
    }

    public void updateReferenceListFilter(String query) {
        // The export screen keeps the search box, but only the list can be filtered.
        if (_cur_fragment instanceof ReferenceListFragment)
            ((ReferenceListFragment)_cur_fragment).applyFilter(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Clearing the search box restores the full list, unless is_view_detail is set.
        if (newText.isEmpty() && !is_view_detail){
            updateReferenceList();
        }
        return true;
    }
}

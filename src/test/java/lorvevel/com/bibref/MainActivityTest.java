/*
 * Drives MainActivity under Robolectric through launch, import, merge, sort, search, view, delete,
 * add, export, share and back navigation. Each test checks both the rows the list shows and what
 * is written to the .bib file on disk. Every test first stores a file path in the activity's
 * shared preferences and then builds the activity, so startup loads that file. The helpers fire
 * toolbar items, drawer items and list clicks, then drain the main looper so queued fragment work
 * finishes before any assertion. Screen state is read through the activity's _toolbar,
 * _navigationView and _cur_fragment fields.
 */
package lorvevel.com.bibref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each job of the app, from the launched MainActivity, as a user reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Holds one macro and three entries. The article's journal refers to the js macro, so views
     * and exports must show the macro's expanded text. The book's year is braced, the misc author
     * is quoted and the other years are bare digits, so every value form the parser reads appears
     * once. Only the article has a url field.
     */
    static final String BIB = "@string{js = \"Journal of Stuff\"}\n"
            + "@article{carol2001, author = {Carol}, title = {Beta}, journal = js, year = 2001,"
            + " volume = 12, number = 3, pages = {1-10}, url = {http://example.org/beta}}\n"
            + "@book{alice999, author = {Alice}, title = {Gamma}, year = {999}}\n"
            + "@misc{bob2010, author = \"Bob\", title = {Alpha}, year = 2010}\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File bib;
    MainActivity activity;

    /**
     * Stores the path under the preference key that the activity reads at startup, then runs the
     * activity through its full create-start-resume setup. An empty path starts the activity with
     * no file loaded.
     */
    MainActivity launch(String path) {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.DEFAULT_PATH_PREF, 0).edit()
                .putString(MainActivity.DEFAULT_PATH_KEY, path).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs any work the activity posted during startup, so the list is complete before the
        // caller inspects it.
        idle();
        return activity;
    }

    /**
     * Writes BIB to a fresh file in this test's temporary folder. The file is kept in bib because
     * later assertions re-read it to see what was saved.
     */
    MainActivity launch() throws Exception {
        bib = write(tmp.getRoot(), "refs.bib", BIB);
        return launch(bib.getPath());
    }

    /**
     * Replaces any file of that name with the UTF-8 bytes of the text; the folder must already
     * exist.
     */
    static File write(File folder, String name, String text) throws Exception {
        File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void menu(int id) {
        // MainActivity answers false for the items it handles, so the item's presence is checked.
        assertNotNull(activity._toolbar.getMenu().findItem(id));
        activity._toolbar.getMenu().performIdentifierAction(id, 0);
        // Runs whatever the action queued on the main looper before the caller asserts.
        idle();
    }

    void nav(int id) {
        // Drawer items must report that they were handled, which is why this result is asserted.
        assertTrue(activity._navigationView.getMenu().performIdentifierAction(id, 0));
        idle();
    }

    ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    void click(int listId, int position) {
        ListView list = list(listId);
        // Builds the row through the adapter so the click reaches the list's item-click listener,
        // with position and id both set to the index.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** The rows that the reference list shows, as "year|title|author". */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Object item : items(R.id.listreference)) {
            BibData data = (BibData) item;
            rows.add(data.getYear() + "|" + data.getTitle() + "|" + data.getAuthor());
        }
        return rows;
    }

    /**
     * Reads the items from the adapter rather than from child views, so rows that are scrolled out
     * of view are still counted.
     */
    List<Object> items(int listId) {
        ListView list = list(listId);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(list.getAdapter().getItem(i));
        }
        return items;
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void startListsTheRememberedFile() throws Exception {
        launch();
        // With no sort chosen, rows stay in file order.
        assertEquals(Arrays.asList("2001|Beta|Carol", "999|Gamma|Alice", "2010|Alpha|Bob"), rows());
    }

    @Test
    public void startWithNoFileListsNothingAndExportAndAddDoNothing() {
        // An empty remembered path means no file is loaded. Export and add then both leave the
        // list fragment showing instead of opening their screens.
        launch("");
        assertEquals(0, rows().size());
        nav(R.id.nav_export);
        assertTrue(activity._cur_fragment instanceof ReferenceListFragment);
        menu(R.id.action_add);
        assertTrue(activity._cur_fragment instanceof ReferenceListFragment);
    }

    @Test
    public void importBrowsesFoldersAndLoadsAndRemembersABibFile() throws Exception {
        launch();
        // The import browser opens at external storage. The root holds a .txt file and a folder,
        // but only the folder is listed, so the .txt file is filtered out.
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "papers");
        folder.mkdirs();
        write(root, "notes.txt", "");
        File picked = write(folder, "picked.bib", "@misc{x1, title = {Picked}, year = 2020}");

        nav(R.id.nav_import);
        assertEquals(Arrays.asList(folder.getPath()), items(R.id.listfolder));
        // Clicking a folder opens it and lists its .bib file; the revert action goes back up one
        // level.
        click(R.id.listfolder, 0);
        assertEquals(Arrays.asList(picked.getPath()), items(R.id.listfolder));
        menu(R.id.action_import_revert);
        assertEquals(Arrays.asList(folder.getPath()), items(R.id.listfolder));
        click(R.id.listfolder, 0);
        // The first click re-enters the folder and the second picks the file. The picked file
        // replaces the list and becomes the remembered path.
        click(R.id.listfolder, 0);

        // The picked entry has no author, so the author part of its row is empty.
        assertEquals(Arrays.asList("2020|Picked|"), rows());
        assertEquals(picked.getPath(), RuntimeEnvironment.getApplication()
                .getSharedPreferences(MainActivity.DEFAULT_PATH_PREF, 0).getString(MainActivity.DEFAULT_PATH_KEY, null));
    }

    @Test
    public void importUpAtTheRootStaysThere() throws Exception {
        launch();
        nav(R.id.nav_import);
        ImportDialogFragment browser = (ImportDialogFragment) activity._cur_fragment;
        // Puts the browser at the file-system root directly. Going up from there must leave the
        // folder unchanged, because the root has no parent.
        browser._current_folder = new File("/");
        menu(R.id.action_import_revert);
        assertEquals(new File("/"), browser._current_folder);
    }

    @Test
    public void mergeAddsOnlyNewEntriesAndRewritesTheFile() throws Exception {
        launch();
        // The first entry's key differs from an existing key only in letter case, yet the test
        // expects it to be skipped. The merge therefore treats keys as equal regardless of case.
        File other = write(Environment.getExternalStorageDirectory(), "other.bib",
                "@misc{CAROL2001, title = {Duplicate}}\n@misc{dan2015, author = {Dan}, title = {Delta}, year = 2015}");
        nav(R.id.nav_merge);
        // The merge browser lists the external-storage root, so the file is picked by the index of
        // its path.
        click(R.id.listfolder, items(R.id.listfolder).indexOf(other.getPath()));

        // Three existing entries plus the one new entry give four rows.
        assertEquals(4, rows().size());
        assertTrue(rows().contains("2015|Delta|Dan"));
        assertTrue(rows().contains("2001|Beta|Carol"));
        String saved = read(bib);
        // The merge rewrites the loaded file with the new entry, and the skipped duplicate's title
        // never reaches it.
        assertTrue(saved.contains("dan2015") && !saved.contains("Duplicate"));

        // The merged file stays the current one: an entry added next joins the merged list.
        menu(R.id.action_add);
        type(R.id.edt_author, "Eve");
        type(R.id.edt_title, "Epsilon");
        type(R.id.edt_journal, "Letters");
        type(R.id.edt_key, "eve2022");
        type(R.id.edt_year, "2022");
        // Saving with every field filled, year included, gives five rows: the four merged entries
        // plus the new one.
        menu(R.id.action_save);
        assertEquals(5, rows().size());
    }

    @Test
    public void mergeWithNoFileLoadedLoadsThePickedFile() throws Exception {
        launch("");
        File other = write(Environment.getExternalStorageDirectory(), "other.bib", "@misc{dan2015, title = {Delta}, year = 2015}");
        nav(R.id.nav_merge);
        click(R.id.listfolder, items(R.id.listfolder).indexOf(other.getPath()));
        // With no list loaded, merging simply makes the picked file's entries the list.
        assertEquals(Arrays.asList("2015|Delta|"), rows());
    }

    @Test
    public void aFileThatFailsToParseIsNotOverwritten() throws Exception {
        launch();
        // The braced title is never closed, so parsing reaches end of input inside the value and
        // throws.
        File broken = write(Environment.getExternalStorageDirectory(), "broken.bib", "@misc{x, title = {Open");
        nav(R.id.nav_import);
        // The failed import leaves the earlier file current, so the later save goes to bib.
        click(R.id.listfolder, items(R.id.listfolder).indexOf(broken.getPath()));
        menu(R.id.action_add);
        type(R.id.edt_bibtex, "@misc{fay2023, title = {Zeta}}");
        menu(R.id.action_save);
        // The broken file must keep its exact bytes, because a failed load must not lead to that
        // file being rewritten.
        assertEquals("@misc{x, title = {Open", read(broken));
        assertTrue(read(bib).contains("fay2023"));
    }

    @Test
    public void sortOrdersByYearTitleAndAuthor() throws Exception {
        // Adds an entry with no year, to show where a missing year sorts.
        launch(write(tmp.getRoot(), "refs.bib", BIB + "@misc{zed, author = {Zed}, title = {Omega}}").getPath());
        menu(R.id.menu_sort_year);
        // Sorting by year puts the missing year first and 999 before 2001. Years are therefore not
        // compared as plain strings, where "2" would come before "9".
        assertEquals(Arrays.asList("|Omega|Zed", "999|Gamma|Alice", "2001|Beta|Carol", "2010|Alpha|Bob"), rows());
        menu(R.id.menu_sort_title);
        // Title and author sort alphabetically, and the entry with no year falls where its own
        // title and author place it.
        assertEquals(Arrays.asList("2010|Alpha|Bob", "2001|Beta|Carol", "999|Gamma|Alice", "|Omega|Zed"), rows());
        menu(R.id.menu_sort_author);
        assertEquals(Arrays.asList("999|Gamma|Alice", "2010|Alpha|Bob", "2001|Beta|Carol", "|Omega|Zed"), rows());
    }

    @Test
    public void searchMatchesTitleAuthorOrYearInAnyCaseAndEmptyRestores() throws Exception {
        launch();
        SearchView search = (SearchView) MenuItemCompat.getActionView(activity._toolbar.getMenu().findItem(R.id.action_search));
        // Submitting applies the filter at once. The query matches title or author whatever its
        // case: "ALP" finds a title and "alice" finds an author.
        search.setQuery("ALP", true);
        assertEquals(Arrays.asList("2010|Alpha|Bob"), rows());
        search.setQuery("alice", true);
        assertEquals(Arrays.asList("999|Gamma|Alice"), rows());
        // "200" appears only in 2001 and not in 2010, so years match by substring.
        search.setQuery("200", true);
        assertEquals(Arrays.asList("2001|Beta|Carol"), rows());
        // Clearing the query brings back all three rows once the looper has run.
        search.setQuery("", false);
        idle();
        assertEquals(3, rows().size());

        nav(R.id.nav_export);
        // While the export screen is showing, a search does not bring the list back.
        search.setQuery("alice", true);
        assertTrue(activity._cur_fragment instanceof ExportOptionFragment);
    }

    @Test
    public void viewShowsTheEntryAndOpensItsUrl() throws Exception {
        launch();
        click(R.id.listreference, 0);
        // Opening a row shows its fields in disabled edit fields. The journal shows the macro's
        // expanded text, not the name js.
        assertEquals("Carol", ((EditText) activity.findViewById(R.id.txt_author)).getText().toString());
        assertEquals("Journal of Stuff", ((EditText) activity.findViewById(R.id.txt_journal)).getText().toString());
        assertFalse(activity.findViewById(R.id.txt_title).isEnabled());
        menu(R.id.action_view);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("http://example.org/beta"), intent.getData());
        // From here on no activity resolves any intent, so the same action shows a toast instead
        // of starting anything.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(R.id.action_view);
        assertEquals("No app can open this URL!", ShadowToast.getTextOfLatestToast());

        activity.onBackPressed();
        idle();
        // Row 1 is the book, which has no url field.
        click(R.id.listreference, 1);
        menu(R.id.action_view);
        assertEquals("No URL found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksThenRemovesTheEntryFromListAndFile() throws Exception {
        launch();
        click(R.id.listreference, 1);
        menu(R.id.action_delete_item);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // No closes the dialog and leaves the entry in the file.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(read(bib).contains("alice999"));

        // Delete is asked again from the same detail screen. Yes removes the book from the list,
        // rewrites the file without it and shows a toast.
        menu(R.id.action_delete_item);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("2001|Beta|Carol", "2010|Alpha|Bob"), rows());
        assertFalse(read(bib).contains("alice999"));
        assertEquals("Reference deleted!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addByFormWritesTheEntry() throws Exception {
        launch();
        menu(R.id.action_add);
        type(R.id.edt_author, "Eve");
        type(R.id.edt_title, "Epsilon");
        type(R.id.edt_journal, "Letters");
        type(R.id.edt_key, "eve2022");
        // Every field but the year is filled in, and the save is refused with a toast, so the year
        // is needed.
        menu(R.id.action_save);
        assertEquals("Please add information!", ShadowToast.getTextOfLatestToast());
        assertFalse(read(bib).contains("eve2022"));

        type(R.id.edt_year, "2022");
        menu(R.id.action_save);
        assertEquals("Reference added!", ShadowToast.getTextOfLatestToast());
        assertTrue(rows().contains("2022|Epsilon|Eve"));
        // An entry added through the form is written as an article under the typed key.
        assertTrue(read(bib).contains("@article{eve2022"));
    }

    @Test
    public void addByBibTeXTextAddsThePastedEntries() throws Exception {
        launch();
        menu(R.id.action_add);
        // Text typed into the BibTeX field is parsed, and its entries are added to both the list
        // and the file.
        type(R.id.edt_bibtex, "@misc{fay2023, author = {Fay}, title = {Zeta}, year = 2023}");
        menu(R.id.action_save);
        assertTrue(rows().contains("2023|Zeta|Fay"));
        assertTrue(read(bib).contains("fay2023"));
    }

    @Test
    public void cancelAddGoesBackToTheList() throws Exception {
        launch();
        menu(R.id.action_add);
        menu(R.id.action_cancel);
        // Cancelling leaves the three original rows.
        assertEquals(3, rows().size());
    }

    @Test
    public void exportWritesOneCitationALineAndOpensIt() throws Exception {
        launch();
        nav(R.id.nav_export);
        // The file name is typed without an extension; the output lands beside the .bib file with
        // .txt added.
        type(R.id.edt_exportfile, "cites");
        // The expected lines follow the APA layout checked in BibDataTest, so option 1 is that
        // style.
        click(R.id.list_export_option, 1);

        File out = new File(tmp.getRoot(), "cites.txt");
        // Writes one line per entry in list order, each ending in a newline. The journal macro is
        // expanded, and the entries without journal, volume or pages end right after the title.
        assertEquals("Carol, (2001). \"Beta\". Journal of Stuff. 12(3), 1-10\n"
                + "Alice, (999). \"Gamma\". \n"
                + "Bob, (2010). \"Alpha\". \n", read(out));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.fromFile(out), intent.getData());
    }

    @Test
    public void shareSendsTheBibFile() throws Exception {
        launch();
        nav(R.id.nav_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent arrives wrapped in a chooser and carries the .bib file as a file URI in
        // EXTRA_STREAM.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(bib), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backHomeAndRevertShowTheList() throws Exception {
        launch();
        click(R.id.listreference, 0);
        activity.onBackPressed();
        idle();
        assertEquals(3, rows().size());
        nav(R.id.nav_import);
        nav(R.id.nav_home);
        assertEquals(3, rows().size());
        click(R.id.listreference, 0);
        menu(R.id.action_revert);
        assertEquals(3, rows().size());
        // Back from the list finishes the activity instead of moving to an earlier screen.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReferenceSurvivesParcelling() throws Exception {
        launch();
        BibData data = (BibData) items(R.id.listreference).get(0);
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        BibData copy = BibData.CREATOR.createFromParcel(parcel);
        // After a round trip through a Parcel, the copy must keep both the BibTeX text and the
        // citation built from it.
        assertEquals(data.getBib(), copy.getBib());
        assertEquals(data.exportPlainText("APA"), copy.exportPlainText("APA"));
    }

    @Test
    public void adBannerGetsARequest() throws Exception {
        launch();
        // Reads the ad view's request field by reflection; a non-null value shows that the
        // activity sent an ad request at startup.
        java.lang.reflect.Field request = com.google.android.gms.ads.AdView.class.getDeclaredField("request");
        request.setAccessible(true);
        assertNotNull(request.get(activity.findViewById(R.id.adView)));
    }
}

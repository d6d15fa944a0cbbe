package lorvevel.com.bibref;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start on these machines, not a test: remembers the .bib file given as the first
 * argument as the current file, launches the real MainActivity under Robolectric (the Android
 * host here) and prints the rows that its reference list shows: year, title, author.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("bibref.file", new File(args[0]).getAbsolutePath());
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() {
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.DEFAULT_PATH_PREF, 0).edit()
                .putString(MainActivity.DEFAULT_PATH_KEY, System.getProperty("bibref.file")).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.listreference);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            System.out.println(((TextView) row.findViewById(R.id.year)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.reftitle)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.refauthor)).getText());
        }
    }
}

/*
 * Builds a yes/no dialog that confirms deleting a reference and passes the answer to the hosting
 * activity. Yes calls delItem and No calls cancelDelItem.
 */
package lorvevel.com.bibref;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks to confirm deleting the reference shown on the detail screen. Both answers go back to
 * MainActivity, which dismisses this dialog.
 */
public class DelDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Both listeners cast getActivity() to MainActivity when a button is clicked. The dialog
        // therefore works only when MainActivity shows it; any other host throws
        // ClassCastException on either button.
        return new AlertDialog.Builder(getActivity())
                .setMessage("Delete this reference?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).delItem();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((MainActivity) getActivity()).cancelDelItem();
                    }
                })
                .create();
    }
}

/*
 * Supplies a list of BibData references to a list view, one row per entry showing its year, title
 * and author. The adapter keeps the caller's list by reference rather than copying it, so
 * getCount, getItem and getView always read its current contents. Item ids are simply positions.
 */
package lorvevel.com.bibref;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class listviewAdapter extends BaseAdapter {

    Activity activity;
    public  ArrayList<BibData> referenceList;

    public listviewAdapter(Activity activity, ArrayList<BibData> referenceList) {
        super();
        this.activity = activity;
        this.referenceList = referenceList;
    }

    @Override
    public int getCount() {
        return referenceList.size();
    }

    @Override
    public Object getItem(int position) {
        return referenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds a row's three TextViews in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewReference {
        TextView Year;
        TextView Title;
        TextView Author;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = activity.getLayoutInflater();
        ViewReference viewReference=null;

        // A null convertView means there is no row to recycle, so one is inflated and its holder
        // built; otherwise the holder stored by setTag is reused.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.listview_row, null);

            viewReference = new ViewReference();

            viewReference.Year = (TextView) convertView.findViewById(R.id.year);
            viewReference.Title = (TextView) convertView.findViewById(R.id.reftitle);
            viewReference.Author = (TextView) convertView.findViewById(R.id.refauthor);

            convertView.setTag(viewReference);
        } else {

            viewReference = (ViewReference) convertView.getTag();
        }

        // Each call rewrites all three texts, because a recycled row still shows the entry it last
        // held.
        BibData bibData = referenceList.get(position);

        viewReference.Year.setText(bibData.getYear());
        viewReference.Title.setText(bibData.getTitle());
        viewReference.Author.setText(bibData.getAuthor());

        return convertView;
    }

}

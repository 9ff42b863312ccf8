/*
 * Renders a shared SpinnerItem list as single text rows and uses each item's id as the row id. The
 * list is held by reference and must not be null.
 */
package app.grades;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each SpinnerItem's title. Callers refill items in place and then notify.
 */
public class SpinnerAdapter extends BaseAdapter {

    public Context context;
    public List<SpinnerItem> items;

    public SpinnerAdapter(Context context, List<SpinnerItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The int id widens to long, so getSelectedItemId gives back the item's own id.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter's getDropDownView falls back to this method, so the closed spinner and its
        // dropdown share this row layout. The cast holds because convertView only ever comes from
        // this inflate.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        view.setText(items.get(position).title);
        return view;
    }
}

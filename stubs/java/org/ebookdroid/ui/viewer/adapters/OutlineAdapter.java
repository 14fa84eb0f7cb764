// Stand-in for EBookDroid's OutlineAdapter: the outline entries, indented by level, the current one marked.
package org.ebookdroid.ui.viewer.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.aspen.android.ebookstore.R;

import java.util.List;

import org.ebookdroid.core.codec.OutlineLink;

public class OutlineAdapter extends BaseAdapter {

    private final Context context;
    private final List<OutlineLink> items;
    private final OutlineLink current;

    public OutlineAdapter(final Context context, final List<OutlineLink> items, final OutlineLink current) {
        this.context = context;
        this.items = items;
        this.current = current;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public OutlineLink getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.outline_item, parent, false);
        final OutlineLink item = getItem(position);
        final TextView title = (TextView) view.findViewById(R.id.outline_title);
        title.setText(item.title);
        title.setPadding(16 + 24 * item.level, title.getPaddingTop(), title.getPaddingRight(),
                title.getPaddingBottom());
        view.setBackgroundColor(item == current ? Color.LTGRAY : Color.TRANSPARENT);
        return view;
    }
}

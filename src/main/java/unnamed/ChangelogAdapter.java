/*
 * Shows changelog entries in a list as two view types, version headers and text rows, decided by
 * each entry's isHeader flag. Row text is parsed as HTML after an optional localized prefix chosen
 * by the entry's kind, and links in it are made tappable. A recycled view is reused only when its
 * tag holds the holder for the same type; otherwise a fresh view is inflated and tagged. Every
 * position is disabled, so entries act as display only.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlatia.oasth.R;

import java.util.LinkedList;

public final class ChangelogAdapter extends ArrayAdapter {

    public final Context context;
    /**
     * Layout ids are mutable fields, read each time a view is inflated.
     */
    public int rowLayoutId = R.layout.changelogrow_layout;
    public int headerLayoutId = R.layout.changelogrowheader_layout;
    /**
     * Text placed before each header's version number.
     */
    public final int versionLabelId = R.string.changelog_header_version;

    public ChangelogAdapter(Context context, LinkedList items) {
        super(context, 0, items);
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        ChangelogEntry item = (ChangelogEntry) getItem(position);
        return item.isHeader ? 1 : 0; // 0=row, 1=header
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of values getItemViewType returns (0 and 1) so the list keeps a
        // separate recycle pool per type.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        // No entry can be selected or clicked as a list item; taps on links are handled by the
        // text view's movement method instead.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChangelogEntry item = (ChangelogEntry) getItem(position);
        int type = getItemViewType(position);

        Context context = this.context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (type == 0) {
            // Row
            RowViewHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                // Checking the tag type means a convertView without a RowViewHolder is not reused
                // as a row.
                if (tag instanceof RowViewHolder) holder = (RowViewHolder) tag;
            }
            if (convertView == null || holder == null) {
                convertView = inflater.inflate(rowLayoutId, parent, false);
                TextView textView = (TextView) convertView.findViewById(R.id.chg_text);
                TextView bulletView = (TextView) convertView.findViewById(R.id.chg_textbullet);
                holder = new RowViewHolder();
                holder.textView = textView;
                holder.bulletView = bulletView;
                convertView.setTag(holder);
            }

            TextView textView = holder.textView;
            if (item != null && textView != null) {
                String prefix = "";
                switch (item.kind) {
                    case 1: {
                        // The prefix resource writes tags with square brackets; turning them into
                        // angle brackets makes them HTML before Html.fromHtml parses the text.
                        // Example: [b]Fix[/b] becomes <b>Fix</b>. Kinds other than 1 and 2 keep an
                        // empty prefix, so the text begins with one space.
                        prefix = context.getResources()
                                .getString(R.string.changelog_row_prefix_bug)
                                .replaceAll("\\[", "<")
                                .replaceAll("\\]", ">");
                        break;
                    }
                    case 2: {
                        prefix = context.getResources()
                                .getString(R.string.changelog_row_prefix_improvement)
                                .replaceAll("\\[", "<")
                                .replaceAll("\\]", ">");
                        break;
                    }
                }
                textView.setText(Html.fromHtml(prefix + " " + item.text));
                // LinkMovementMethod makes links in the parsed HTML respond to taps.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }

            View bullet = holder.bulletView;
            if (item != null && bullet != null) {
                if (item.showBullet) {
                    bullet.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so a hidden bullet takes up no space in the row.
                    bullet.setVisibility(View.GONE);
                }
            }

        } else if (type == 1) {
            // Header
            HeaderViewHolder holder = null;
            if (convertView != null) {
                Object tag = convertView.getTag();
                if (tag instanceof HeaderViewHolder) holder = (HeaderViewHolder) tag;
            }
            if (convertView == null || holder == null) {
                convertView = inflater.inflate(headerLayoutId, parent, false);
                TextView versionView = (TextView) convertView.findViewById(R.id.chg_headerVersion);
                TextView dateView = (TextView) convertView.findViewById(R.id.chg_headerDate);
                holder = new HeaderViewHolder();
                holder.versionView = versionView;
                holder.dateView = dateView;
                convertView.setTag(holder);
            }

            TextView versionView = holder.versionView;
            TextView dateView = holder.dateView;
            if (item != null) {
                if (versionView != null) {
                    StringBuilder version = new StringBuilder();
                    // The label, when present, is followed directly by the version with no
                    // separator added.
                    String label = getContext().getString(versionLabelId);
                    if (label != null) {
                        version.append(label);
                    }
                    version.append(item.version);
                    versionView.setText(version.toString());
                }
                if (dateView != null) {
                    String date = item.date;
                    if (date != null) {
                        dateView.setText(date);
                        dateView.setVisibility(View.VISIBLE);
                    } else {
                        // Clearing and hiding the date matters on recycled headers, which would
                        // otherwise keep the previous entry's date.
                        dateView.setText("");
                        dateView.setVisibility(View.GONE);
                    }
                }
            }
        }

        return convertView;
    }
}

// Stand-in for PinnedHeaderListView's SectionedBaseAdapter: lays sections out as one flat list, each section a header row followed by its items.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Flat positions run section by section: the header of section s, then its items 0 ..
 * getCountForSection(s) - 1. Header rows have view type 0; item view types count from 1, so a
 * subclass with n item types returns 1 .. n from getItemViewType(section, position) and n from
 * getItemViewTypeCount().
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

    private static final int HEADER_VIEW_TYPE = 0;

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public int getItemViewType(int section, int position) {
        return 1;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            count += 1 + getCountForSection(s);
        }
        return count;
    }

    /** Whether the flat position is a section header. */
    public boolean isSectionHeader(int position) {
        return getPositionInSectionForPosition(position) == -1;
    }

    /** The section that the flat position lies in. */
    public int getSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) {
                return s;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    /** The item's index within its section, or -1 for a section header. */
    public int getPositionInSectionForPosition(int position) {
        int start = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            int end = start + 1 + getCountForSection(s);
            if (position < end) {
                return position - start - 1;
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("position " + position + " of " + getCount());
    }

    @Override
    public Object getItem(int position) {
        int item = getPositionInSectionForPosition(position);
        return item == -1 ? null : getItem(getSectionForPosition(position), item);
    }

    @Override
    public long getItemId(int position) {
        int item = getPositionInSectionForPosition(position);
        return item == -1 ? -1 : getItemId(getSectionForPosition(position), item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(position);
        int item = getPositionInSectionForPosition(position);
        if (item == -1) {
            return getSectionHeaderView(section, convertView, parent);
        }
        return getItemView(section, item, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        int item = getPositionInSectionForPosition(position);
        return item == -1 ? HEADER_VIEW_TYPE : getItemViewType(getSectionForPosition(position), item);
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeader(position);
    }
}

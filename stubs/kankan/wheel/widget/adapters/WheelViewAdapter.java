// Stand-in for android-wheel's WheelViewAdapter: the items of a wheel, and the view for the blank places beyond its ends.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

    int getItemsCount();

    View getItem(int index, View convertView, ViewGroup parent);

    /** View for a place before the first or after the last item, or null for blank space. */
    View getEmptyItem(View convertView, ViewGroup parent);
}

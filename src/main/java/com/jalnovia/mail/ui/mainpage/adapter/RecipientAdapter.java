/*
 * Filterable list adapter for recipient addresses that highlights the current query in each row.
 * Typed text goes through AddressFilter, which on first use snapshots the whole list into
 * allAddresses and then keeps entries whose display name matches in full pinyin or pinyin
 * initials, or whose address contains the text; publishResults swaps the visible list. The last
 * query is kept in a field that getView uses to color the first match in name and address.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.melletix.k9.helper.PinYinUtil;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class RecipientAdapter extends BaseAdapter implements Filterable {

    private LayoutInflater     inflater;
    private ArrayList<Address> addresses;
    /**
     * Replaces only the visible list; once a filter has run, allAddresses keeps its earlier
     * snapshot, so later filtering still works on that snapshot.
     */
    public void setAddresses(ArrayList<Address> addresses) {
		this.addresses = addresses;
	}

	private int       defaultLayoutId;
    private int       itemLayoutId;
    private Context   context;

    /**
     * 记录当前过滤的字符
     */
    private String filterText;

    public RecipientAdapter(ArrayList<Address> addresses, int resource, Context context) {
        initialize(context, resource, 0, addresses);
    }

    /**
     * The public constructor passes mode 0, and both layout ids receive the same resource.
     */
    private void initialize(Context context, int resource, int mode, ArrayList<Address> addresses) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.defaultLayoutId = resource;
        this.itemLayoutId = resource;

        if (addresses != null) {
            this.addresses = addresses;
        } else {
            this.addresses = new ArrayList<Address>();
        }

        this.mode = mode;
        this.context = context;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position, or any other exception from the list, yields an empty Address
        // instead of throwing, so getView can still bind a row.
        Object address = null;
        try {
            address = addresses.get(position);
        } catch (Exception e) {
            // fall back to an empty address
            address = new Address("", "");
        }
        return address;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            v = this.inflater.inflate(itemLayoutId, parent, false);
            holder.nameView = (TextView) v.findViewById(R.id.text1);
            holder.addressView = (TextView) v.findViewById(R.id.text2);
            v.setTag(holder);

        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        Address address = (Address) getItem(position);
        String name = address.getPersonal();
        // A null display name is bound as empty text so the highlighter never receives null.
        queryForNameAndEmail(name != null ? name : "", holder.nameView);
        // instanceof String is false for a null address, which skips binding the address view.
        if (address.getAddress() instanceof String) {
            queryForNameAndEmail(address.getAddress(), holder.addressView);
        }

        if (address.getAddress() instanceof String) {
            queryForNameAndEmail(address.getAddress(), holder.addressView);
        }

        return v;
    }

    private static class ViewHolder {
        TextView nameView;
        TextView addressView;
    }

    /**
     * Shows the text with the current filter text highlighted.
     */
    private void queryForNameAndEmail(String name, TextView textview) {
        SpannableStringBuilder style = new SpannableStringBuilder(name);
        if (filterText != null) {
            // Only the first occurrence is colored, matched case-sensitively; e.g. filter "li" in
            // "Wang li" colors indices 5 up to 7 (exclusive). When a row matched only by pinyin,
            // the typed text is usually absent from the name and nothing is colored.
            int start = name.indexOf(filterText);
            if (start != -1) {
                int end = start + filterText.length();
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                        com.jalnovia.android.R.color.mail_sky_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textview.setText(style);

    }

    private Filter filter;
    private int    mode   = 0;
    private ArrayList<Address> allAddresses;
    /**
     * Guards the copies of the full list made inside the filter, which runs on a worker thread.
     */
    private final Object lock = new Object();

    private class AddressFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence inputStr) {
            FilterResults results = new FilterResults();

            try {
                // Stores the raw query for getView; a null query throws on toString and is stored
                // as empty.
                filterText = inputStr.toString();
            } catch (Exception e) {
                filterText = "";
            }

            // The first filter call takes a snapshot of the current list; every later call,
            // including an empty query, filters or restores from that snapshot.
            if (allAddresses == null) {
                synchronized (lock) {
                    allAddresses = new ArrayList<Address>(addresses);
                }
            }

            if (inputStr != null && inputStr.length() != 0) {
                ArrayList<Address> allValues = allAddresses;
                int count = allValues.size();

                ArrayList<Address> tempNewValues = new ArrayList<Address>(count);

                for (int i = 0; i < count; i++) {
                    Address address = allValues.get(i);
                    String personal = address.getPersonal();
                    String pyString = null;
                    String pyShortString = null;
                    boolean select = false;
                    try {
                        pyString = PinYinUtil.getPinYin(personal);
                        pyShortString = PinYinUtil.converterToFirstSpell(personal);
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        e.printStackTrace();
                    }
                    // Full-pinyin matching ignores case on both sides; e.g. query "Zhang" matches
                    // a name whose pinyin contains "zhang".
                    if (null != pyString
                            && pyString.toLowerCase().contains(inputStr.toString().toLowerCase())) {
                        tempNewValues.add(address);
                        select = true;
                    }
                    // The pinyin initials are checked only when the full pinyin did not match.
                    if (!select) {
                        // Only the query is lower-cased here, so a match depends on the case of
                        // the initials string itself.
                        if (null != pyShortString
                                && pyShortString.contains(inputStr.toString().toLowerCase())) {
                            tempNewValues.add(address);
                            select = true;
                        }
                    }
                    if (address.getAddress() instanceof String) {
                        // The address check is case-sensitive and adds the entry only if neither
                        // pinyin test did, so no address appears twice.
                        if (address.getAddress().contains(inputStr) && !select) {
                            tempNewValues.add(address);
                        }
                    }
                }
                results.values = tempNewValues;
                results.count = tempNewValues.size();
            } else {
                // An empty query returns a fresh copy of the whole snapshot, restoring the
                // unfiltered list.
                synchronized (lock) {
                    ArrayList<Address> list = new ArrayList<Address>(allAddresses);
                    results.values = list;
                    results.count = list.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // noinspection unchecked
            addresses = (ArrayList<Address>) results.values;
            // Zero results invalidate the data set rather than just signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

    @Override
    public Filter getFilter() {
        // One filter instance is created lazily and reused, so the state it writes (filterText,
        // allAddresses) belongs to this adapter.
        if (filter == null) {
            filter = new AddressFilter();
        }
        return filter;
    }
}

/*
 * Recipient field whose dropdown suggests saved contacts, plus the typed text completed with each
 * built-in domain suffix. Init starts ContactLoadRunnable on a new thread and wraps the view's
 * address list in an AddressAdapter. The adapter's filter copies that list on its first pass and
 * always filters the copy afterwards. It matches typed text against each contact's pinyin, pinyin
 * initials or address. Rows highlight the first match of the filter text, and an
 * AddressFocusChangeListener handles focus.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.jalnovia.task.R;
import com.melletix.k9.helper.PinYinUtil;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * TextView that is used to display drop down lists for Email addresses.
 */
public class SEAutoCompleteTextView extends AutoCompleteTextView {


    /**
     * Suffixes start with '@', so each is appended directly to the trimmed field text to form an
     * extra suggestion.
     */
    private String[] domainSuffixes = {"@wo.cn", "@139.com", "@189.cn", "@qq.com", "@163.com", "@126.com", "@sina.com", "@gmail.com",
            "@googlemail.com", "@google.com", "@android.com", "@aim.com", "@gmx.net", "@yahoo.co.uk", "@cs.com", "@cox.net", "@mac.com",
            "@earthlink.net", "@outlook.com", "@yahoo.com", "@hotmail.com","@jalnovia.mail.wo.com","@wo.com.cn","@jalnovia.com","@chinaunicom.cn"};
    /**
     * The adapter receives this same list instance at construction. Once a filter result is
     * published, the adapter holds the result list instead.
     */
    private ArrayList<Address> addresses = new ArrayList<Address>();	
    AddressAdapter addressAdapter;
	
	public SEAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SEAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public SEAutoCompleteTextView(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context){
		// The loader thread runs concurrently with the rest of init and with later UI work.
		new Thread(new ContactLoadRunnable(this)).start();
        addressAdapter = new AddressAdapter(addresses,R.layout.recipient_dropdown_item,context);
        setAdapter(addressAdapter);
    	// Filtering starts after one character.
    	setThreshold(1);
		setOnFocusChangeListener(new AddressFocusChangeListener(this,context));
    }
	
	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		String filterText = text.toString(); 		
        // Text with any character besides letters, digits and underscore, such as '@' or a CJK
        // name, closes the dropdown first. Filtering still runs for every text, and its results
        // may reopen the dropdown.
        if (!filterText.matches("^[a-zA-Z0-9_]+$")) {
        		dismissDropDown();
        }      
		super.performFiltering(filterText, keyCode);
	}
	
	/**
	 * Adapter that shows contacts and domain suggestions and filters them through AddressFilter.
	 * Its addresses field is replaced wholesale by each published filter result.
	 */
	class AddressAdapter extends BaseAdapter implements Filterable{
        private ArrayList<Address> addresses;
        private LayoutInflater inflater;
        private int itemLayout;
        /**
         * The last constraint seen by the filter. It is written on the filter's worker thread and
         * read by getView on the UI thread.
         */
        private String filterText;
        private Context context;
        
        public void setAddresses(ArrayList< Address> addresses) {
			this.addresses = addresses;
		}

		// for auto address filter
        private AddressFilter filter;
        /**
         * Copy taken on the first filter pass. Every later pass filters this copy, so entries
         * added to the original list afterwards are not searched.
         */
        private ArrayList<Address> originalAddresses;
        /**
         * Guards creating and copying the snapshot.
         */
        private final Object lock = new Object();

        public AddressAdapter(ArrayList<Address> addresses,int Layout,Context context){
            init(context,Layout,0,addresses);
        }
        
        private int dropDownLayout;
        private int mode=0;
        
        /**
         * A null list is replaced by an empty one, so getCount and getView never see null.
         */
        private void init(Context context,int dropDownLayout,int mode,ArrayList<Address> addresses){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.dropDownLayout = dropDownLayout;
            this.itemLayout = dropDownLayout;
            if(addresses!=null){
            	this.addresses = addresses;
            }else {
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
			// Out-of-range positions return an Address built from two empty strings instead of
			// throwing.
			Object item;
			try{
				item = addresses.get(position);
			}catch(Exception e){				
				item = new Address("","");
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids change whenever the filtered list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Standard holder reuse: a fresh row is inflated and tagged once, and recycled rows
			// reuse the tagged views.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(itemLayout, parent,false);
				holder.personalView = (TextView)convertView.findViewById(R.id.text1);
				holder.addressView = (TextView)convertView.findViewById(R.id.text2);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// Guards against positions left over from a list that a filter result has since
			// shortened.
			if(position<addresses.size()){
				Address record = (Address)getItem(position);
				String personal = record.getPersonal();
				// A row without a personal name hides that line instead of showing an empty one.
				if(!TextUtils.isEmpty(personal)){
					 SpannableStringBuilder sb = new SpannableStringBuilder(personal);  
					 if(filterText!=null){
						 // Only the first occurrence is coloured, and the match is case-sensitive.
						 // For example, filter "li" in "Li li" colours index 3 to 5.
						 int index = personal.indexOf(filterText);
						 if(index!=-1){
							 sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jalnovia.android.R.color.mail_sky_blue)), index, index+filterText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
						 }
					 }
					 holder.personalView.setVisibility(View.VISIBLE);
					 holder.personalView.setText(sb);
				}else {
					holder.personalView.setVisibility(View.GONE);
				}
				// instanceof is false for null, so a null address skips the address text entirely.
				if(record.getAddress() instanceof String){
					String address = record.getAddress();
					SpannableStringBuilder sb = new SpannableStringBuilder(address);  
					if(filterText!=null){
						 int index = address.indexOf(filterText);
						 if(index!=-1){
							 sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jalnovia.android.R.color.mail_sky_blue)), index, index+filterText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 }		
					 } 
					holder.addressView.setText(sb);
				}
				if(record.getAddress() instanceof String){
					String address = record.getAddress();
					SpannableStringBuilder sb = new SpannableStringBuilder(address);  
					if(filterText!=null){
						 int index = address.indexOf(filterText);
						 if(index!=-1){
							 sb.setSpan(new ForegroundColorSpan(context.getResources().getColor(com.jalnovia.android.R.color.mail_sky_blue)), index, index+filterText.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						 }		
					 } 
					holder.addressView.setText(sb);
				}
			}
			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Created lazily once and reused, which keeps the snapshot state consistent across
			// calls.
			if(filter==null){
				filter = new AddressFilter();
			}
			return filter;
		}
		
		private class ViewHolder{
			TextView personalView;
			TextView addressView;
		}
		
		/**
		 * Runs on a worker thread. It builds contact matches from the snapshot, then appends
		 * domain suggestions.
		 */
		private class AddressFilter extends Filter{

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				try{
					// A null constraint throws here and is stored as an empty string.
					filterText = constraint.toString();
				}catch(Exception e){
					filterText = "";
				}
				
				if(originalAddresses == null){
					synchronized (lock) {
						originalAddresses = new ArrayList<Address>(addresses);
					}
				}
				
				// An empty constraint returns a copy of the whole snapshot, with no domain
				// suggestions.
				if(constraint == null || constraint.length() == 0){
					synchronized (lock) {
						ArrayList<Address> list = new ArrayList<Address>(originalAddresses);
						results.values = list;
						results.count = list.size();
					}
				}
				else{
					ArrayList<Address> listValues = originalAddresses;
					int count = listValues.size();
					ArrayList<Address> newValues = new ArrayList<Address>(count);
					for(int i=0; i<count; i++){
						Address address = listValues.get(i);
						String personal = address.getPersonal();					
						String fullSpell = null;
						String firstSpell = null;
						boolean checkFirstSpellOnly = false;
						try{
							// fullSpell is the lower-cased pinyin of the personal name, or null
							// when there is no name. A conversion failure is printed and leaves
							// any unset value null.
							fullSpell = personal == null ? null : PinYinUtil.getPinYin(personal).toLowerCase();
							firstSpell = PinYinUtil.converterToFirstSpell(personal);
						}catch(BadHanyuPinyinOutputFormatCombination e){
							e.printStackTrace();
						}
						// pinyin matching is skipped when the pinyin starts like the address itself
						checkFirstSpellOnly = !TextUtils.isEmpty(fullSpell) && fullSpell.substring(0, 1).equals(address.getAddress().substring(0, 1));			
						// When checkFirstSpellOnly is set, both pinyin checks are skipped and only
						// the address check can match. For example, pinyin "zhangwei" and address
						// "zw@host" both start with 'z', so typing "wei" finds nothing through the
						// name.
						boolean matched = false;
						// The pinyin checks compare against the lower-cased constraint, while the
						// address check below uses it as typed. The matched flag keeps each
						// contact from being added twice.
						if(!checkFirstSpellOnly&&fullSpell!=null&&fullSpell.contains(constraint.toString().toLowerCase())){
							newValues.add(address);
							matched = true;
						}
						if(!matched && !checkFirstSpellOnly && firstSpell!=null && firstSpell.contains(constraint.toString().toLowerCase())){
							newValues.add(address);
							matched = true;
						}
						if(address.getAddress() instanceof String){
							if(address.getAddress().contains(constraint)&& matched == false){
								newValues.add(address);
							}
						}						
					}	
					
					// Every non-empty filter also adds one suggestion per suffix, built from the
					// whole trimmed field text rather than the constraint. For example, "tom"
					// gives "tom" plus each suffix, placed after the contact matches.
					String str = SEAutoCompleteTextView.this.getText().toString().trim();
					for (int i = 0; i < domainSuffixes.length; i++) {										
						// The second argument is an empty string, so these rows hide the name line
						// in getView.
						Address temp = new Address(str+domainSuffixes[i],"");
						newValues.add(temp);						
					}
					
					results.values = newValues;
					results.count = newValues.size();
				}
				
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Runs on the UI thread. It points the adapter at the result list, and zero
				// results invalidate the data set instead of only notifying a change.
				addresses = (ArrayList<Address>)results.values;
				if(results.count > 0)
					notifyDataSetChanged();
				else
					notifyDataSetInvalidated();
			}
		}
	}
}

/*
 * Auto-complete field that offers domain completions while the user types the local part of an
 * address. Filtering runs on the text from the first '@' onward, or on "@" alone when no '@' has
 * been typed yet, so the adapter matches entries from the suffix list by prefix. Both the dropdown
 * rows and the replacement text join the typed local part to the chosen suffix. The suffix list
 * can be replaced with any non-empty array. Focus changes go to EmailFocusListener.
 */
package com.jalnovia.mail.ui.sendmail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.jalnovia.android.R;

public class EmailAutoCompleteTextView extends AutoCompleteTextView {

    /**
     * Default suffixes. Each entry starts with '@', so it can be appended directly to a local part
     * and prefix-matched against the '@...' filter text.
     */
    private String[] domainSuffixes = {"@wo.cn", "@139.com", "@189.cn", "@qq.com", "@163.com", "@126.com", "@sina.com", "@gmail.com",
            "@googlemail.com", "@google.com", "@android.com", "@aim.com", "@gmx.net", "@yahoo.co.uk", "@cs.com", "@cox.net", "@mac.com",
            "@earthlink.net", "@outlook.com", "@yahoo.com", "@hotmail.com", "@jalnovia.mail.wo.com", "@wo.com.cn","@jalnovia.com","@chinaunicom.cn"};

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmailAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }

    /**
     * A null or empty array is ignored and the current list kept; otherwise a new adapter over the
     * new array replaces the old one.
     */
    public void setAdapterString(String[] str){
        if(str!=null&&str.length>0){
            domainSuffixes = str;
            setAdapter(new DomainAdapter(getContext(), R.layout.auto_complete_item, domainSuffixes));
        }
    }

    public void init(Context context) {

        DomainAdapter adapter = new DomainAdapter(context, R.layout.auto_complete_item, domainSuffixes);
        setAdapter(adapter);
        // A threshold of 1 lets filtering start after a single typed character.
        setThreshold(1);
        // The listener receives this view so it can re-run filtering and validate the text when
        // focus changes.
        setOnFocusChangeListener(new EmailFocusListener(this, context));

    }

    @Override
    protected void replaceText(CharSequence text) {
        String entireToStr = this.getText().toString();
        int _index = entireToStr.indexOf("@");
        if (_index != -1) {
            String prefixStr = entireToStr.substring(0, _index);//@帐号前面部分
            String suffixStr = text.toString();//@帐号后面带@部分
            String entireStr = prefixStr + suffixStr;
            super.replaceText(entireStr);
        } else {
            super.replaceText(entireToStr + text);
        }
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        String filterText = text.toString();
        int i = filterText.indexOf("@");
        if (i == -1) {// 用户未进行@
            // Without an '@', only a plain word of letters, digits and underscores is filtered,
            // using "@". That prefix matches every '@'-leading suffix, so all are offered. Any
            // other character closes the dropdown.
            if (filterText.matches("^[a-zA-Z0-9_]+$")) {
                super.performFiltering("@", keyCode);
            }
            else dismissDropDown();

        } else {
            // For example, "tom@ex" filters with "@ex" and keeps only the suffixes that begin with
            // it.
            super.performFiltering(filterText.substring(i), keyCode);
        }
    }

    /**
     * Adapter whose rows show the whole candidate address, not the bare suffix held as the item.
     */
    private class DomainAdapter extends ArrayAdapter<String> {

        public DomainAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(com.jalnovia.android.R.layout.auto_complete_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(com.jalnovia.android.R.id.tv);
            // The field's current text is read each time a row is bound, so rows follow what has
            // been typed since the filter ran.
            String entireToStr = EmailAutoCompleteTextView.this.getText().toString();
            int _index = entireToStr.indexOf("@");
            if (_index != -1) {
                String prefixStr = entireToStr.substring(0, _index);//@帐号前面部分
                tv.setText(prefixStr + getItem(position));
            } else {
                tv.setText(entireToStr + getItem(position));
            }
            return convertView;
        }
    }
}

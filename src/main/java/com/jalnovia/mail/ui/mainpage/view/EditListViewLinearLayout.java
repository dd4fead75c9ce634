/*
 * An edit field with a drop-down suggestion list that completes typed text. Typing calls
 * onTextChanged, which picks which entries of dataList to show and sizes the list. Each row's
 * getView then joins the part typed before '@' with the entry and records the result in
 * selectedText. Once the text equals that value, the list stays hidden. Clearing the field, losing
 * focus or calling hideList also hides the list, and afterTextChanged shows or hides the delete
 * icon.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.util.ArrayList;
import java.util.List;

public class EditListViewLinearLayout extends LinearLayout implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    private int itemHeight;
    private String selectedText;
    private String selectedItem;
    private String inputText;
    /**
     * Package-visible so that the item click listener can reach the field and the list.
     */
    EditText editText;
    ListView listView;
    private LinearLayout.LayoutParams listLayoutParams;
    private List<String> dataList;
    private boolean allowRepeat;
    private boolean showList;
    private ImageView deleteIcon;
    private int listTextColor;
    private boolean isDeleteIcongone = false;

    public EditListViewLinearLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor inflates the layout and wires the listeners; the other two leave the
     * child views null. Each suggestion row is one twentieth of the display height, so a
     * 1920-pixel display gives 96-pixel rows.
     */
    public EditListViewLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int height = wm.getDefaultDisplay()
                .getHeight();
        itemHeight = height / 20;
        LayoutInflater.from(context)
                .inflate(R.layout.edittext_listview, this, true);
        editText = findViewById(R.id.ed_top);
        listView = findViewById(R.id.lv_desc);
        deleteIcon = findViewById(R.id.iv_delete_flag);
        initListeners();
    }

    public EditListViewLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void initListeners() {
        deleteIcon.setOnClickListener(this);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(this);
        listView.setOnItemClickListener(new EditListItemClickListener(EditListViewLinearLayout.this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // The delete icon clears the text and hides the suggestions.
        case R.id.iv_delete_flag:
            if (editText != null) {
                editText.setText(null);
            }
            listView = this.listView;
            listView.setVisibility(View.GONE);
            break;
        default:
            break;
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Empty text hides the list. Text without '@' shows the whole dataList at a fixed height of
     * three rows. Text with '@' shows only the entries that contain the typed suffix starting at
     * '@'.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        listLayoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
        if ("".equals("" + s) || "" + s == null) {
            listView.setVisibility(View.GONE);
        } else if (s.toString() != null && !s.toString()
                .contains("@")) {
            listLayoutParams.height = itemHeight * 3;
            listView.setLayoutParams(listLayoutParams);
            listView.setAdapter(new SuggestionAdapter(dataList));
            listView.setVisibility(View.VISIBLE);
        } else if (s.toString() != null && s.toString()
                .contains("@")) {
            // Matching the last built suggestion means a suggestion is already in the field, so
            // the list is hidden.
            if (s.toString()
                    .equals(selectedText)) {
                listView.setVisibility(View.GONE);
                return;
            }
            String ss = s.toString()
                    .substring(s.toString()
                            .indexOf("@"), s.toString()
                                    .length());
            List<String> list = new ArrayList<String>();

            // Filtering needs data: if setmList was never called, or was given an empty list,
            // typing '@' throws.
            if (dataList == null || dataList.size() == 0) {
                throw new RuntimeException("list data has a promble！");
            }
            for (String str : dataList) {
                if (str.contains(ss)) {
                    list.add(str);
                }
            }

            // The list is one row tall per match, capped at three rows; with 96-pixel rows, 2
            // matches give 192 and 5 matches give 288.
            if (list.size() > 0) {
                listLayoutParams.height = list.size() * itemHeight;
                if (list.size() > 3) {
                    listLayoutParams.height = itemHeight * 3;
                }
                listView.setLayoutParams(listLayoutParams);

                listView.setAdapter(new SuggestionAdapter(list));
                listView.setVisibility(View.VISIBLE);
            } else {
                listView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String editorText = editText.getText()
                .toString();
        // The icon is hidden for empty text and for text that contains the fixed prompt string;
        // otherwise setDeleteIconHidden(true) keeps it hidden.
        if (editorText.length() == 0 || editorText.contains("请输入")) {
            deleteIcon.setVisibility(View.GONE);
        } else {
            if (!isDeleteIcongone) {
                deleteIcon.setVisibility(View.VISIBLE);
            }

        }
    }

    public List<String> getmList() {
        return dataList;
    }

    /**
     * setAllowRepet has to be called first, because the flag is read only here when the list is
     * stored.
     */
    public void setmList(List<String> mList) {
        if (allowRepeat) {
            this.dataList = mList;
        } else {
            this.dataList = removeDuplicates(mList);
        }
    }

    /**
     * Removes later duplicates in place and returns the same list object, so the caller's list
     * changes too. For each i, j walks down from the end, so removals do not shift the indices
     * that are still to be checked; for example, [a,b,a,c,b] becomes [a,b,c,b] and then [a,b,c].
     * TextUtils.equals lets null entries compare as equal.
     */
    private List<String> removeDuplicates(List<String> mList) {
        for (int i = 0; i < mList.size(); i++) {
            for (int j = mList.size() - 1; j > i; j--) {
                if (TextUtils.equals(mList.get(i), mList.get(j))) {
                    mList.remove(j);
                }
            }
        }
        return mList;
    }

    public void setAllowRepet(boolean allowRepeat) {
        this.allowRepeat = allowRepeat;
    }

    public void setTheListIsShow(boolean b) {
        this.showList = b;
    }

    public String getText() {
        return editText.getText()
                .toString();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus == false) {
            if(listView.getVisibility() == View.VISIBLE){
                listView.setVisibility(View.GONE);
            }
           
        } 
        
    }

    public void setEditHintColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public void setHintText(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setTextSize(float sp) {
        editText.setTextSize(sp);
    }

    public void setListTextColor(int color) {
        listTextColor = color;
    }

    public void setHint(String hintText) {
        editText.setHint(hintText);
    }

    public String getHint() {
        if (editText.getHint() != null)
            return editText.getHint()
                    .toString();
        return null;
    }

    /**
     * The tag is stored on the inner EditText, so getTag and setTag on this layout read and write
     * that field's tag.
     */
    @Override
    public void setTag(Object tag) {
        editText.setTag(tag);
    }

    @Override
    public Object getTag() {
        return editText.getTag();
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public EditText getEd() {

        return editText;
    }

    class SuggestionAdapter extends BaseAdapter {
        public List<String> items;

        public SuggestionAdapter(List<String> items) {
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.edit_list_item, null);
            }
            TextView tvMailDesc = convertView.findViewById(R.id.tv_mail_desc);

            if ("".equals(editText.getText()
                    .toString()) || editText.getText()
                            .toString() == null) {
                listView.setVisibility(View.GONE);
            }
            selectedItem = items.get(position);
            inputText = editText.getText()
                    .toString();
            if (inputText.contains("@")) {
                String str = inputText.substring(0, inputText.indexOf("@"));
                selectedText = str + selectedItem;
            } else {
                selectedText = inputText + selectedItem;
            }
            tvMailDesc.setText(selectedText);
            tvMailDesc.setTextColor(listTextColor);
            notifyDataSetChanged();
            return convertView;
        }
    }

    public void hideList() {
        listView.setVisibility(View.GONE);
    }
    public void setDeleteIconHidden(boolean isDeleteIcongone) {
        this.isDeleteIcongone = isDeleteIcongone;
    }
}

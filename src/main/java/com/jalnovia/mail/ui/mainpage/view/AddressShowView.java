/*
 * Shows an email recipient field as a scrolling stack of horizontal rows. The first row starts
 * with a To/Cc/Bcc hint, each added address becomes an inflated chip, and the autocomplete input
 * sits at the end of the last row. addressText keeps the comma-joined addresses and nameToAddress
 * maps shown names to addresses. addAddress appends to both and places the chip, wrapping to a new
 * row when the width left over falls under a threshold. Deleting takes two deleteAddress calls:
 * the first highlights the last chip, and the second removes it and rebuilds every row through
 * relayoutViews. notifyTarget pushes the separator-free address string to the registered
 * ChangeListener.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.adapter.RecipientAdapter;
import com.jalnovia.mail.ui.sendmail.SEAutoCompleteTextView;
import com.melletix.k9.mail.Address;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressShowView extends ScrollView implements OnItemClickListener{
    /**
     * Rows in the order they were added to itemContainer; cleared and refilled whenever
     * deleteAddress rebuilds the layout.
     */
    List<LinearLayout> lines = new ArrayList<LinearLayout>();
    /**
     * Vertical child of the ScrollView holding the rows; getItemList and deleteAddress cast each
     * of its children to LinearLayout, so nothing else may be added here.
     */
    LinearLayout itemContainer;

    private LinearLayout currentLine;                               //记录当前用于填充item的行
    private int lineWidth;                                          //行宽
    private int dropDownWidth = 500;           //下拉提示框宽度
    /**
     * Starts at -1 so the first createLine call makes it 0; only createLine changes it, always
     * upward, and addAddress tags each row with its value.
     */
    private int lineCount = -1;                                     //当前行数
    private int selectedIndex = -1;                                 //选中的item
    private int currentLineWidth = 0;                               //当前行总长度（可能会超过行宽，因为只有在加入item的时候才判断）
    private boolean newLine = true;                                 //判断是否为重新换行

    Context context;
    String addressText = "";
    public boolean settingAddress =true;
    /**
     * Index into getItemList of the chip marked for deletion, or -1; because that list also holds
     * the hint TextView, chips start at index 1.
     */
    int selectedLineIndex = -1; // 选中删除行的标记位
    private boolean active = true;
    private LayoutInflater inflater;
    private int type = 0;
    boolean addressChanged = false;

    public SEAutoCompleteTextView addressInput;
    /**
     * Keyed by the text shown on a chip; when a name is already a key or is shared by several
     * contacts, the bare address becomes the key instead.
     */
    HashMap<String, String> nameToAddress = new HashMap<String, String>();

    // 收件人的样式有看三种 到 cc bcc三种模式
    public AddressShowView(Context context,int type) {
        super(context);
        init(context,type);
    }

    public AddressShowView(Context context, AttributeSet attrs,int type) {
        super(context, attrs);
        init(context,type);
    }

    /**
     * Builds the first row as hint plus input; type 1, 2 and 3 pick the To, Cc and Bcc hint, and
     * any other value leaves the hint empty while it still takes the first slot of the row.
     */
    private void init(Context context,int type) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        itemContainer = new LinearLayout(this.context);
        itemContainer.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemContainer.setLayoutParams(containerParams);
        this.addView(itemContainer);

        // 初始化整个中同的内容
        LinearLayout line = createLine();
        lines.add(line);
        currentLine = line;
        TextView tipTv = new TextView(this.context);
        if(type == 1){
            tipTv.setText(this.context.getString(R.string.send_mail_to_hint));
        }else if(type == 2){
            tipTv.setText(this.context.getString(R.string.send_mail_cc_hint));
        }else if(type == 3){
            tipTv.setText(this.context.getString(R.string.send_mail_bcc_hint));
        }
        tipTv.setTextColor(this.context.getResources().getColor( com.melletix.k9.R.color.black));
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.type = type;
        line.addView(tipTv);

        addressInput = new SEAutoCompleteTextView(this.context);
        // The input and its dropdown are sized to the full screen width, replacing the initial
        // 500.
        dropDownWidth = ScreenUtil.getScreenWidth(context);
        addressInput.setOnItemClickListener(this);
        addressInput.setDropDownWidth(dropDownWidth);
        addressInput.setWidth(dropDownWidth);
        addressInput.setBackgroundColor(this.context.getResources().getColor(R.color.transparent)); // 透明
        addressInput.setLines(1);
        addressInput.setSingleLine(true);
        addressInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addressInput.setTextColor(this.context.getResources().getColor(R.color.send_mail_to_address));
        addressInput.addTextChangedListener(new AddressSeparatorWatcher(this));
        addressInput.setOnKeyListener(new AddressKeyListener(this));
        addressInput.setOnFocusChangeListener(new AddressFocusListener(this));
        line.addView(addressInput);
        itemContainer.addView(line);
    }


    // 新建一行(行操作，这里会自动设置一个生成的行数，以便和点击Item时传递的index对应，对应位置view.getTag中)
    private LinearLayout createLine() {
        // Each call bumps lineCount even when the row is later discarded by a rebuild, so the
        // count follows calls rather than rows on screen.
        LinearLayout line = new LinearLayout(context);
        LinearLayout.LayoutParams lineparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        line.setOrientation(LinearLayout.HORIZONTAL);
        line.setLayoutParams(lineparams);
        line.setGravity(Gravity.CENTER_VERTICAL);
        lineCount++;
        return line;
    }


    /**
     * Parses the trimmed address string and returns false at the first address whose toString
     * fails isValidAddress; if parsing yields no addresses the loop is skipped and the result is
     * true.
     */
    final boolean isAllValid() {
        StringBuilder sb = new StringBuilder();
        for (Address address : Address.parseUnencoded(getAddresses())) {
            if (sb.length() != 0) {
                sb.append(',');
            }
            sb.append(address.getAddress());

            if (!isValidAddress(address.toString())) {
                return false;
            }
        }
        return true;
    }


    public void setAddress(Address address) {
        // settingAddress stays false for the whole insertion and is set back to true afterwards;
        // onItemClick brackets its own call the same way.
        settingAddress=false;
        // Personal parts containing "UTF" are split into several names by
        // ScreenUtil.parsePersonalNames, and each name is added as both label and address, with a
        // trailing comma.
        if(!TextUtils.isEmpty(address.getPersonal()) && address.getPersonal().contains("UTF")){
            ArrayList<String> perList = ScreenUtil.parsePersonalNames(address.getPersonal());
            if(perList.size() > 0){
                for(String name : perList){
                    addAddress(name, name + ",");
                }
            }
        }else{
            // Skips the address when it equals, character for character, one of the
            // comma-separated entries in addressText; with no comma in addressText it goes
            // straight to addAddress, which runs its own duplicate check.
            if(addressText.contains(",")){
                String[] addressTexts = addressText.split(",");
                boolean contains = false;
                for(int m=0; m<addressTexts.length;m++){
                    if(addressTexts[m].equals(address.getAddress())){
                        contains = true ;
                    }
                }
                if(!contains){
                    addAddress(address.getPersonal(), address.getAddress() + ",");
                }
            }else{
                addAddress(address.getPersonal(), address.getAddress() + ",");
            }
        }
        settingAddress=true;
    }

    // 点击时设置点击的目标的颜色为选中。
    public void setToAdddressShow(TextView createTv){
        // Only the chip owning the given TextView is recoloured; other chips keep their current
        // look.
        List<View> viewList = getItemList();
        for(View createView : viewList){
            TextView tv = (TextView) createView.findViewById(R.id.itemTv);
            if(createTv == tv){
                createView.setBackgroundResource(R.drawable.mail_address_item_bg);
                tv.setTextColor(getResources().getColor(com.melletix.k9.R.color.white));
            }
        }
    }

    // 删除地址操作
    public void deleteAddress(String address){
        // A size above 1 means at least one chip exists besides the hint TextView that getItemList
        // also returns.
        if(getItemList().size() > 1){
            // First press: the last chip gets a pressed background, the error variant when its
            // tagged address fails isValidAddress, and its index is kept so the next call deletes
            // it.
            if(selectedLineIndex == -1){  // 没有选中的删除项目
                View createView = getItemList().get(getItemList().size() - 1);
                TextView createTv = (TextView) createView.findViewById(R.id.itemTv);
                if(!isValidAddress(createTv.getTag().toString())){
                    createView.setBackgroundResource(R.drawable.mail_address_error_item_bg_press);
                    createTv.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
                }else {
                    createView.setBackgroundResource(R.drawable.mail_address_item_bg_press);
                    createTv.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
                }
                selectedLineIndex = getItemList().size() - 1;
            }else{   // 确认删除
                // 找到此行
                /**
                 * 删除操作
                 * 1：调整addresshow值
                 * 2：删除 nametoaddress中的map映射
                 * 3：更新行
                 */
                View createView = getItemList().get(selectedLineIndex);
                // Each chip's tag is the row holding it, set by addAddress and relayoutViews, so
                // it can be removed from its own row.
                LinearLayout createLayout = (LinearLayout) createView.getTag();
                TextView createTv = (TextView) createView.findViewById(R.id.itemTv);
                createLayout.removeView(createView);
                String deleteAddress = createTv.getTag().toString();
                String addString =  deleteAddress.substring(0, deleteAddress.length() - 1) + ",";
                addressText = AddressKeyListener.removeAddress(addressText, addString.trim());

                String name = createTv.getText().toString();
                if(nameToAddress.containsKey(name)){
                    nameToAddress.remove(name);
                }


                // Every non-input child is detached from its row before reuse, because Android
                // refuses to add a view that still has a parent; the hint TextView is collected
                // first, so it stays at the front after the rebuild.
                List<View> vList = new ArrayList<View>();

                int lineCount = itemContainer.getChildCount();
                for(int i=0;i<lineCount;i++){
                    LinearLayout mLinearLayout = (LinearLayout) itemContainer.getChildAt(i);
                    int listCount = mLinearLayout.getChildCount();
                    for(int m=0;m<listCount;m++){
                        View x = mLinearLayout.getChildAt(m);
                        if(!( x instanceof  AutoCompleteTextView )){
                            vList.add(x);
                        }
                    }
                    mLinearLayout.removeAllViews();
                }

                itemContainer.removeAllViews();
                lines.clear();
                relayoutViews(vList);
                // Clearing the mark means the next call starts again by highlighting the last
                // chip.
                selectedLineIndex = -1;

                DialogUtils.log("[del addresses]=" + addressText);
            }

        }
    }

    public void setShowViewAdapter(RecipientAdapter recipientAdapter){

    }


    /**
     * Rebuilds rows from scratch using each view's width from the previous layout pass plus a 10
     * px gap; a view moves to a new row when the space left after it would be under a fifth of
     * lineWidth. With lineWidth 864 the limit is 172, so at currentLineWidth 600 a 150 px chip
     * leaves 114 and starts a new row.
     */
    void relayoutViews(List<View> viewList) {
        LinearLayout line = createLine();
        lines.add(line);
        currentLine = line;
        itemContainer.addView(line);

        currentLineWidth = 0;

        for (View view : viewList) {
            int index = currentLine.getChildCount();
            int length = view.getWidth();
            if (index == 0) {
                currentLine.addView(view, 0);
                view.setTag(currentLine);
                currentLineWidth = currentLineWidth + length + 10;
            } else {
                if ((lineWidth - currentLineWidth - length) < (lineWidth * 1 / 5)) {
                    currentLine = createLine();
                    currentLine.addView(view);
                    view.setTag(currentLine);
                    itemContainer.addView(currentLine);
                    lines.add(currentLine);
                    currentLineWidth = length + 10;
                    newLine = true;
                }else {
                    currentLine.addView(view, index);
                    view.setTag(currentLine);
                    currentLineWidth = currentLineWidth + length + 10;
                    newLine = false;
                }
            }
        }
        // The input goes last on the final row, matching the layout that addAddress keeps.
        addressInput.requestFocus();
        currentLine.addView(addressInput);
    }


    public static boolean isValidAddress(String target) {
        boolean right=false;
        String ss = target.replace(",", "").replace(".", "").replace("；", "").replace(";", "").replace(" ", "");
        if(!TextUtils.isEmpty(ss)){
            if(ss.endsWith(">")){
                right = isValidAddress(ss.substring(ss.lastIndexOf('<') + 1, ss.length() - 1));
            }else if(ss.matches("[\\w\\.\\_\\-]+@(?:\\w+(?!\\w).)*(?:\\w+(?!\\w).|\\w\\w+)[a-zA-Z]{2,}")){
                right = true;
            }
        }
        return right;
    }
    public static String stripSeparators(String text) {
        return text.replace(",", "").replace("；", "").replace(";", "").replace(" ", "");
    }
    public Boolean getFocusState(){
        return addressInput.isFocused();
    }

    public interface ChangeListener{
        public void onChanged(TextView mTextView,int type,String addString);
    }
    private ChangeListener listener;
    public ChangeListener getListener() {
        return listener;
    }
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }
    private TextView targetView;
    /**
     * A null target is ignored; otherwise it is stored and the listener, if set, receives it along
     * with this view's type and the separator-free address string.
     */
    public void notifyTarget(TextView target) {
        if (target != null) {
            this.targetView = target;
            if (listener != null) {
                listener.onChanged(targetView, type, stripSeparators(addressText));
            }
        }
    }

    /**
     * address must end in one separator character, which is dropped when comparing against the
     * already parsed addresses; a duplicate returns before any state changes.
     */
    public void addAddress(String name, String address) {
        Address[] addresses = Address.parseUnencoded(getAddresses().trim());
        boolean has = false;
        if(getAddresses() != ""){
            for (Address addr : addresses) {
                if(addr.getAddress().equals(address.substring(0, address.length() - 1))){
                    has = true;
                    break;
                }
            }
        }
        if(has){ // 查询邮箱是否存在于
            return;
        }

        // 添加邮箱到邮箱地址中
        addressText = addressText + address.replace(address.charAt(address.length()-1), ',');
        DialogUtils.log("[add addresses]=" + addressText);
        // 更新地址对照
        if(!TextUtils.isEmpty(name)){
            // Combines both contact lists from ContactDB; if more than one contact has this show
            // name, or the name is already a key in nameToAddress, the key falls back to the
            // address without commas.
            ArrayList<Contact> alllist = ContactDB.getInstance().getContactList(false);
            if(alllist == null){
                alllist = new ArrayList<Contact>();
            }
            ArrayList<Contact>  setList = ContactDB.getInstance().getContactList(true);
            if(setList != null){
                alllist.addAll(setList);
            }

            int totallist = 0;
            for(Contact cc : alllist ){
                if(cc.getShowName().equals(name)){
                    totallist += 1;
                    if(totallist > 1){
                        name = address.replace(",", "");
                        break;
                    }
                }
            }
            if(nameToAddress.containsKey(name)){
                name = address.replace(",", "");
            }
            nameToAddress.put(name, address);
        }


        // The row width is 4/5 of the screen, e.g. 864 px on a 1080 px screen; relayoutViews reads
        // this same field.
        lineWidth = ScreenUtil.getScreenWidth(context) * 4/5;
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.email_address_item, null);
        if (!isValidAddress(address)) {
            itemView.setBackgroundResource(R.drawable.mail_address_error_item_bg);
            TextView itemTv = (TextView) itemView.findViewById(R.id.itemTv);
            itemTv.setText("我是错误的");
            itemTv.setTextColor(getResources().getColor(com.melletix.k9.R.color.white));
        } else {
            itemView.setOnClickListener(new AddressItemClickListener(this));
            TextView itemTv = (TextView) itemView.findViewById(R.id.itemTv);
            TextPaint tp = itemTv.getPaint();
            float textLength;
            if (name == null || name.equals("")) {
                if(endsWithSeparator(address)){
                    String addressString = address.substring(0, address.length() - 1);
                    if(addressString.contains("@")){
                        addressString = addressString.substring(0, addressString.indexOf("@"));
                    }
                    textLength = tp.measureText(addressString);
                    itemTv.setText(addressString);
                }else{
                    if(address.contains("@")){
                        address =address.substring(0, address.indexOf("@"));
                    }
                    textLength = tp.measureText(address);
                    itemTv.setText(address);
                }
                itemTv.setTag(address);
            } else {
                // Names of 18 characters or more are measured by the address instead, and the
                // middle ellipsis shortens whatever text does not fit.
                if(name.length() < 18){
                    textLength = tp.measureText(name);
                }else{
                    textLength = tp.measureText(address);
                }
                itemTv.setText(name);
                itemTv.setEllipsize(TruncateAt.MIDDLE);
                itemTv.setTag(address);
            }
            // The padding added to the measured text grows with lineWidth: under 500 adds 20,
            // under 1000 adds 37, otherwise 80. Text 200 px wide on a 1080 px screen, where
            // lineWidth is 864, gives 237, below the cap of (int)(1080 * 0.53 + 0.5) = 572.
            int mLength;
            if(lineWidth < 500){
                mLength = (int) textLength + 20;
            }else if(lineWidth < 1000){
                mLength = (int) textLength + 17 + 20;
            }else{
                mLength = (int) textLength + 60 + 20;
            }

            // 限制item最大宽度，不超过屏幕宽度的0.53
            int maxLength = (int)(ScreenUtil.getScreenWidth(context) * 0.53 + 0.5);
            if(mLength > maxLength){
                mLength = maxLength;
            }

            itemTv.setLayoutParams(new LinearLayout.LayoutParams(mLength, LinearLayout.LayoutParams.WRAP_CONTENT));


            // The chip is 10 px wider than its text view, and this same mLength + 10 is what gets
            // added to currentLineWidth.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(mLength + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.setMargins(5, 5, 5, 5);
            itemView.setLayoutParams(lps);


            // The input is the last child of currentLine, so a count of 1 means the row holds only
            // the input and the chip goes in front of it.
            int index = currentLine.getChildCount();
            if(index == 1){
                // 直接填充在当前行的第一个位置
                currentLine.addView(itemView, 0);
                currentLineWidth = currentLineWidth + mLength + 10;
                newLine = false;
            }else{
                // While lineCount is 0, the row also holding the hint, the leftover must reach 2/5
                // of lineWidth, elsewhere 1/8. With lineWidth 864 these are 345 and 108, so at
                // currentLineWidth 300 a 237 px chip leaves 327 and moves to a new row.
                if ((lineCount ==0 &&  (lineWidth - currentLineWidth - mLength) < (lineWidth * 2/5)) || (lineWidth - currentLineWidth - mLength) < (lineWidth * 1/8)) {
                    // The input moves with the chip to the new row so it stays last.
                    currentLine.removeView(addressInput);
                    currentLine = createLine();
                    currentLine.addView(itemView);
                    currentLine.addView(addressInput);
                    itemContainer.addView(currentLine);
                    lines.add(currentLine);
                    currentLineWidth = mLength + 10;
                    newLine = true;
                }else{
                    // Inserting at index - 1 puts the chip just before the input.
                    currentLine.addView(itemView, index - 1);
                    currentLineWidth = currentLineWidth + mLength + 10;
                    newLine = false;
                }
            }
            currentLine.setTag(lineCount);
            itemView.setTag(currentLine);
        }
    }

    /**
     * Needs a non-empty string; accepts ASCII and full-width commas, the two semicolons and a
     * space.
     */
    public boolean endsWithSeparator(String address){
        char s = address.charAt(address.length() -1);
        if(s == ',' || s == '，' || s == ';' || s == '；' || s == ' '){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 更新item值，不更新位置
     */
    public void updateItem(String name, String address, LinearLayout itemView, TextView itemTv, String deleteAddress, boolean delete) {
        // The chip is reset to the normal style and the deletion mark cleared even when delete is
        // true, which does nothing else.
        selectedLineIndex = -1;
        itemView.setBackgroundResource(R.drawable.mail_address_item_bg);
        itemTv.setTextColor(context.getResources().getColor(com.melletix.k9.R.color.white));
        if (!delete){
            // Unlike addAddress, the duplicate check compares address as given, without dropping
            // its last character.
            Address[] addresses = Address.parseUnencoded(getAddresses().trim());
            boolean has = false;
            if(getAddresses() != ""){
                for (Address addr : addresses) {
                    if(addr.getAddress().equals(address)){
                        has = true;
                        break;
                    }
                }
            }
            if(has){ // 查询邮箱是否存在于
                return;
            }

            // 更新名称到邮箱的映射
            String oldName = itemTv.getText().toString();
            if(nameToAddress.containsKey(oldName)){
                nameToAddress.remove(oldName);
            }
            if(!TextUtils.isEmpty(name)){
                if(nameToAddress.containsKey(name)){
                    name = address.replace(",", "");
                }
                nameToAddress.put(name, address);
            }


            // 修改显示
            TextPaint tp = itemTv.getPaint();
            float textLength;
            if (name == null || name.equals("")) {
                textLength = tp.measureText(address);
                itemTv.setText(address.substring(0, address.length() - 1));
                itemTv.setTag(address);
            } else {
                if(name.length() < 18){
                    textLength = tp.measureText(name);
                }else{
                    textLength = tp.measureText(address);
                }
                itemTv.setText(name);
                itemTv.setEllipsize(TruncateAt.MIDDLE);
                itemTv.setTag(address);
            }
            // Padding here is 25, 17 or 60 depending on lineWidth, with no maximum width and 10 px
            // side margins, and the chip keeps its place in its row.
            int mLength;
            if(lineWidth < 500){
                mLength = (int) textLength + 25;
            }else if(lineWidth < 1000){
                mLength = (int) textLength + 17;
            }else{
                mLength = (int) textLength + 60;
            }
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(mLength, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.setMargins(10, 5, 10, 5);
            itemView.setLayoutParams(lps);
            itemView.setTag(currentLine);
            addressInput.setWidth(dropDownWidth);
            currentLine.postInvalidate();
            DialogUtils.showMessage("修改成功!");
        }

    }

    /**
     * Walks every row in order and returns all children except the input, identified by its
     * AutoCompleteTextView type, so the hint TextView comes first and the indices match
     * selectedLineIndex.
     */
    final List<View> getItemList() {
        List<View> viewLIsr = new ArrayList<View>();
        int lineCount = itemContainer.getChildCount();
        for(int i=0;i<lineCount;i++){
            LinearLayout mLinearLayout = (LinearLayout) itemContainer.getChildAt(i);
            int listCount = mLinearLayout.getChildCount();
            for(int m=0;m<listCount;m++){
                View x = mLinearLayout.getChildAt(m);
                if(!(x instanceof AutoCompleteTextView)){
                    viewLIsr.add(x);
                }
            }
        }
        return viewLIsr;
    }

    public String getAddresses() {
        return addressText.trim();
    }

    /**
     * An empty or null argument is ignored, so this method cannot clear addressText.
     */
    public void setAddresses(String addrs) {
        if (!TextUtils.isEmpty(addrs)) {
            addressText = addrs;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Takes the first address parsed from the typed text, so that text must parse to at least
        // one address; it is added with a trailing comma, then the input is cleared and refocused.
        Address[] addresses = Address.parseUnencoded(addressInput.getText().toString().trim());
        settingAddress=false;
        addAddress(addresses[0].getPersonal(), addresses[0].getAddress() + ",");
        settingAddress=true;

        addressInput.setText("");
        addressInput.requestFocus();

    }

    public int getmType() {
        return type;
    }
    public void setmType(int type) {
        this.type = type;
    }
}

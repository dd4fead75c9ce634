/*
 * Recipient field that shows entered addresses as chips in wrapping horizontal rows. The rows sit
 * in a vertical LinearLayout inside this ScrollView, and an AutoCompleteTextView always follows
 * the last chip. Picking a suggestion in onItemClick, or calling setAddress, goes through
 * addAddressView. That method skips an address already present, appends it to the comma-separated
 * addresses string, and sizes a chip from its text width. It then either inserts the chip before
 * the text field or moves the text field to a new row. currentRow, currentRowWidth, maxRowWidth
 * and rowList track where the next chip goes, and layoutItems rebuilds rows from a given list of
 * chip views.
 */
package com.jalnovia.mail.ui.view;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AddressDeleteClickListener;
import unnamed.AddressFocusChangeListener;
import unnamed.AddressItemClickListener;
import unnamed.AddressKeyListener;
import unnamed.AddressTextWatcher;
import com.jalnovia.mail.util.AppUtil;
import com.melletix.k9.mail.Address;
import unnamed.EmailAddressAdapter;
import com.jalnovia.mail.util.ToastUtil;

/**
 * 地址显示控件，多行自动换行布局
 */
public class AddressShowView extends ScrollView implements
		AdapterView.OnItemClickListener {
	public AutoCompleteTextView autoCompleteTextView;
	private LinearLayout currentRow;//AutoCompleteTextView 所在的的行
	private Context context;
	private LinearLayout container;//所有行的 LinearLayout的容器
	private List<LinearLayout> rowList = new ArrayList<LinearLayout>();
	//自动联想功能的宽度
	private int addressWidth = 500;
	/**
	 * Every call to createRow increments this, so it is 0 after initViews; addAddressView tags
	 * each row with the value current at that time.
	 */
	private int rowIndex = -1;//行标
	private int currentRowWidth = 0;//当前行宽度
	/**
	 * Set to four fifths of the screen width on every addAddressView call; layoutItems uses the
	 * last value, which is 0 before any address has been added.
	 */
	private int maxRowWidth;//最大行宽度
	private boolean rowWrapped = true;//最近一次添加是否换行
	private String addresses="";//已添加的地址，以,分隔
	private LayoutInflater inflater;
	
	/**
	 * Cleared only while setAddress or onItemClick insert a chip, and set back to true afterwards.
	 */
	public boolean textWatcherEnabled = true;

	
   public static String setAddresses(AddressShowView view, String addresses) {
	   view.addresses = addresses;
	   return addresses;
	}
   
   
   
   
	public static List getItemViews(AddressShowView view){
		return view.getItemList();
		
	}
	public static void addItemViews(AddressShowView view, List inlist){
		view.layoutItems(inlist);
		
	}
	
	
	
	public static String getRawAddresses(AddressShowView view){
		return view.addresses;
		
	}
	/**
	 * 获取容器view
	 * @return
	 */
	public static LinearLayout getContainer(AddressShowView view){
		return view.container;
		
	}
	/**
	 * 获取所有行
	 * @return
	 */
	public static List getRowList(AddressShowView view){
		return view.rowList;
	}
	
	
   
	/**
	 * 验证所输入的所有地址是否有效
	 * @return
	 */
	public static boolean areAddressesValid(AddressShowView view) {
		return view.validateAddresses();
	}


	
	/**
	 * 构造方法
	 * @param context
	 */
	public AddressShowView(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 * @param defStyleAttr
	 */
	public AddressShowView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public AddressShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}


	/**
	 * 初始化界面
	 * @param context
	 */
	private void initViews(Context context) {
		this.context=context;
		this.inflater =LayoutInflater.from(context);
		
		// This layout is the only child of the ScrollView; every row is added to it in order, and
		// rowList records those rows.
		this.container = new LinearLayout(this.context);
		container.setOrientation(LinearLayout.VERTICAL);
		
		//创建整个容器LinearLayout的 LayoutParams
	    LinearLayout.LayoutParams vlayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	    container.setLayoutParams(vlayoutParams);
	    
		this.addView(container);
		
		//创建（新建）行
		LinearLayout newRl = createRow();
		rowList.add(newRl);
		//当前行就是创建的行
		currentRow = newRl;
		
		//初始化自动联想控件
		autoCompleteTextView = new AutoCompleteTextView(this.context);
		addressWidth = AppUtil.getScreenWidth(this.context);//获取分辨率宽度
		autoCompleteTextView.setOnItemClickListener(this);
		autoCompleteTextView.setDropDownWidth(addressWidth);//由于联想功能在编辑栏下面导致控件变窄，故重新设置宽度
		autoCompleteTextView.setWidth(addressWidth);
		autoCompleteTextView.setBackgroundColor(this.context.getResources()
				.getColor(R.color.transparent));// 设置控件背景颜色
		autoCompleteTextView.setLines(1);// 设置控件显示的行数
		autoCompleteTextView.setSingleLine(true);// 控件是否为单行的
		
		//文本变化监听
		autoCompleteTextView.addTextChangedListener(new AddressTextWatcher(this));
		
		//控件键盘事件监听
		autoCompleteTextView.setOnKeyListener(new AddressKeyListener(this));
		//自动联想控件焦点改变时
		autoCompleteTextView
				.setOnFocusChangeListener(new AddressFocusChangeListener(this));
		//把自动联想控件添加到行容器控件中
		newRl.addView(autoCompleteTextView);
		//把行添加到整个容器控件中
		container.addView(newRl);
	}

	/**
	 * 创建行控件
	 * @return
	 */
	private LinearLayout createRow() {
		LinearLayout rl = new LinearLayout(context);
		LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rl.setOrientation(LinearLayout.HORIZONTAL);
		rl.setLayoutParams(rlParams);
		rl.setGravity(Gravity.CENTER_VERTICAL);
		// Every row created, including the first one from initViews, advances rowIndex.
		rowIndex++;
		return rl;
	}

	/**
	 * 验证所输入的所有地址是否有效
	 * @return
	 */
	private boolean validateAddresses() {
		Address[] newEAs;
		StringBuilder newAddresses = new StringBuilder();
		// Each parsed address is checked through its toString form, which isValidAddress accepts
		// with or without a trailing <...> part. The first invalid address shows a toast and ends
		// the check with false.
		newEAs = Address.parse(getAddresses());
		for (Address ea : newEAs) {
			if (newAddresses.length() != 0)
				newAddresses.append(',');
			newAddresses.append(ea.getAddress());
			
			//验证地址是否有效
			if (!isValidAddress(ea.toString())) {
				ToastUtil.showToast(context, context.getString(R.string.toast_bg_address_wrong));
				return false;
			}
		}
		return true;
	}

	 
	public void setAddress(Address ea) {
		// The string passed always ends with a comma, because addAddressView treats the last
		// character as the separator.
		textWatcherEnabled = false;
		addAddressView(ea.getPersonal(),
				ea.getAddress() + ",");
		textWatcherEnabled = true;
	}
	/**
	 * 设置自动联想适配器
	 * @param adapter
	 */
	public void setShowViewAdapter(EmailAddressAdapter adapter) {
		autoCompleteTextView.setAdapter(adapter);
	}

	
	
	
	/**
	 * 重新布局
	 * @param itemViewList
	 */
	private void layoutItems(List<View> itemViewList) {
		//创建新行
		LinearLayout newRl = createRow();
		// A fresh row is appended after any rows already in container, and existing rows are not
		// removed here. The views in the list and autoCompleteTextView must have no parent, or
		// addView throws.
		rowList.add(newRl);
		currentRow = newRl;
		
		container.addView(newRl);
		
		currentRowWidth = 0;
		
		//遍历所有地址								
		for (View view : itemViewList) {
			int childCount = currentRow.getChildCount();
			// getWidth is the width from the view's last layout. Each item counts that width plus
			// 10, the same per-chip allowance that addAddressView adds for its 5-pixel side
			// margins.
			int itemWidth = view.getWidth();																																										
			if (childCount == 0) {
				currentRow.addView(view, childCount);
				view.setTag(currentRow);
				currentRowWidth += (itemWidth+10);
				
			} else {
				
				
				// A new row starts when less than a fifth of maxRowWidth would be left after this
				// item. With maxRowWidth 864 the limit is 172: at currentRowWidth 500, an item 200
				// wide leaves 164 and wraps, while one 150 wide leaves 214 and stays.
				if (maxRowWidth - currentRowWidth - itemWidth < maxRowWidth * 1 / 5) {
					
					currentRow = createRow();
					currentRow.addView(view);
					view.setTag(currentRow);
					
					container.addView(currentRow);//把行添加到整个容器控件中
					rowList.add(currentRow);
					currentRowWidth = itemWidth + 10;
					rowWrapped = true;
				} else {
					currentRow.addView(view, childCount);
					
					view.setTag(currentRow);
					currentRowWidth += (itemWidth + 10);
					rowWrapped = false;
				}
			}
		}
		
		// The text field is placed at the end of the last row, after every chip.
		autoCompleteTextView.requestFocus();
		currentRow.addView(autoCompleteTextView);
	}

	/**
	 * 验证邮箱地址是否有效
	 * @param ea
	 * @return
	 */
	public static boolean isValidAddress(String ea) {
		boolean returnValue = false;
		if (!TextUtils.isEmpty(ea.replace(",", ""))) {
			if (ea.replace(",", "").endsWith(">")) {//判断 最后一个是否含有带>的
				String text = ea.replace(",", "");
				returnValue = isValidAddress(text.substring(text.lastIndexOf('<') + 1, text.length() - 1));
			} else {
				
				//正则，验证邮箱地址的准确性
				String parent = "[\\w\\.\\_\\-]+@(\\w+.)+[a-zA-Z]{2,}";

				Pattern p2 = Pattern.compile(parent);


				returnValue = p2.matcher(ea.replace(",", "")).matches();
			}
		}
		return returnValue;
	}
	
	/**
	 * 获取自动联想获取焦点状态
	 * @return
	 */
	public Boolean getFocusState() {
		return autoCompleteTextView.isFocused();
	}

	public void addAddressView(final String name, final String itemAddress) {
		//当前地址与所输入的地址一样，则直接返回
		for (Address ea : Address.parse(getAddresses()
				.trim())) {
			if (getAddresses() != ""){
				if (ea.getAddress()
						.equals(itemAddress.substring(0,
								itemAddress.length() - 1))) {
					return;
				}
			}
		}
		
		
		//拼接获取到的邮件地址
		this.addresses = (this.addresses + itemAddress.replace(
				itemAddress.charAt(itemAddress.length() - 1), ','));

		// By this point, every occurrence of itemAddress's last character has been turned into a
		// comma and the result appended to addresses. maxRowWidth is recomputed on each call, for
		// example 864 for a 1080-pixel screen.
		maxRowWidth =(AppUtil.getScreenWidth(context))*4/5;//获取最大行宽度
		
		
		LinearLayout item = (LinearLayout) inflater.inflate(
				R.layout.email_address_item, null);//获取需要装载的地址view
		// Invalid addresses are still added and kept in addresses; they only get the error
		// background.
		boolean isValidAddress = isValidAddress(itemAddress);
		
		//设置无效地址的背景
		if (!isValidAddress) {
			item.setBackgroundResource(R.drawable.mail_address_error_item_bg);
		}
		
		ImageView delete = (ImageView) item.findViewById(R.id.delete_iv);//获取地址里面的删除按钮
		delete.setVisibility(View.GONE);
		
		//点击item的事件
		item.setOnClickListener(new AddressItemClickListener(this, delete, item, isValidAddress));
		TextView nameTextView = (TextView) item.findViewById(R.id.itemTv);//获取view中显示的文本
		//得到textview的字符串长度
		TextPaint paint = nameTextView.getPaint();//获取当前画笔
		float mhgtjd;
        String itemText = null;
		// Without a personal name, the chip shows the address minus its trailing comma but is
		// measured with the comma. With a name, it shows and measures the name. Either way, the
		// TextView's tag holds the full itemAddress.
		if(name==null){
			mhgtjd = paint.measureText(itemAddress);//获取当前文本像素长度
			itemText=itemAddress.substring(0,
					itemAddress.length() - 1);
			nameTextView.setText(itemText); 
			nameTextView.setTag(itemAddress);
		}else if(name.equals("")){
			mhgtjd = paint.measureText(itemAddress);//获取当前文本像素长度
			itemText=itemAddress.substring(0,
					itemAddress.length() - 1);
			nameTextView.setText(itemText); 
			nameTextView.setTag(itemAddress);
		}else{
			mhgtjd = paint.measureText(name);//获取当前文本像素长度
			itemText=name;
			nameTextView.setText(itemText); 
			nameTextView.setTag(itemAddress);
		}
	  
		//设置item宽度，使其自适应宽度
		int mhg;
		// Chip width is the text width plus an allowance chosen by maxRowWidth: below 500 adds 25,
		// below 1000 adds 17, otherwise 60. With maxRowWidth 864, text 180 wide gives a chip of
		// 197.
		if(maxRowWidth<500){
			mhg=(int)mhgtjd + 25;
		}else if(maxRowWidth<1000){
		     mhg=(int)mhgtjd + 17;
		}else{
		     mhg=(int)mhgtjd + 60;
		}
		
		
		LinearLayout.LayoutParams particularItemLayoutParams = new LinearLayout.LayoutParams(mhg,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		particularItemLayoutParams.setMargins(5, 5, 5, 5);
		item.setLayoutParams(particularItemLayoutParams);//设置地址view的布局参数
		Log.i("test", "autoCompleteTv.width="
				+ autoCompleteTextView.getWidth());
		// A row with one child holds only the text field, so the chip goes in front of it at index
		// 0. Otherwise, under the same one-fifth rule as layoutItems, the chip either goes just
		// before the text field at childCount - 1, or moves with the text field to a new row whose
		// width restarts at mhg + 10.
		int childCount = currentRow.getChildCount();
		if (childCount == 1) {
			currentRow.addView(item, 0);
			currentRowWidth = currentRowWidth + mhg+10;//再加上地址view界面的宽度
			rowWrapped = false;
		} else {
			if (maxRowWidth - currentRowWidth
					- mhg < maxRowWidth * 1 / 5) {
				currentRow.removeView(autoCompleteTextView);//把自动联想移除 将在重新创建一个装自动联想控件
				currentRow = createRow();//创建新的行
				currentRow.addView(item);//装载地址view
				currentRow.addView(autoCompleteTextView);//装载自动联想view
				container.addView(currentRow);//将此行装载到整个容器中
				rowList.add(currentRow);//记录行变化
				currentRowWidth = mhg+10;
				rowWrapped = true;
			} else {
				currentRow.addView(item, childCount - 1);
				currentRowWidth = currentRowWidth + mhg+10;
				rowWrapped = false;
			}
		}
		
		// The current row carries rowIndex as an Integer tag, and each chip is tagged with the row
		// that holds it.
		currentRow.setTag(Integer.valueOf(rowIndex));
		item.setTag(currentRow);
		
		//删除按钮 的点击事件
		delete.setOnClickListener(new AddressDeleteClickListener(this, item));
	}

	/**
	 * 获取所有的item控件
	 */
	private List<View> getItemList() {
		List<View> myList = new ArrayList<View>();
		// Walks every row in container order and every child in row order, skipping the text
		// field, so the list follows display order.
		int rowListCount = container.getChildCount();
		
	
		for (int i = 0; i <rowListCount; i++) {
			LinearLayout itemlayout = (LinearLayout) container.getChildAt(i);
			int modulesCount=itemlayout.getChildCount();
			for (int k =0; k < modulesCount; k++){
				View layout = itemlayout.getChildAt(k);
				if (!(layout instanceof AutoCompleteTextView)) {
					myList.add(layout);
				}
			}
		}
		return myList;

	}

	public String getAddresses() {
		return this.addresses.trim();
	}

	public void onItemClick(AdapterView<?> p1, View p2, int p3, long p4) {
		// Only the first address parsed from the field's text is added, with the comma that
		// addAddressView expects appended. The field is then cleared and refocused for the next
		// entry.
		Address[] newEAs = Address.parse(autoCompleteTextView.getText()
				.toString().trim());
		textWatcherEnabled = false;
		addAddressView(newEAs[0].getPersonal(),
				newEAs[0].getAddress() + ",");
		textWatcherEnabled = true;
		autoCompleteTextView.setText("");
		autoCompleteTextView.requestFocus();
	}

}

/*
 * Builds the contact ranking off the UI thread, reading and writing NewLifeActivity fields
 * directly. SMS and call records are loaded and merged, each entry gets a percent share of the
 * total summary score, and the list is synced into CallPhoneDao storage. Afterwards, stored
 * numbers not seen in this pass are deleted and weekly statistics are computed.
 */
package com.jalnovia.mail.ui.contactlife;

import android.os.Message;

import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 *开启线程进行数据加载
 *
 */
class ContactLoadThread extends Thread {

	final NewLifeActivity activity;

	ContactLoadThread(NewLifeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Both loads run first because mergeContacts is then given the activity's smsRecords and
		// callRecords fields.
		activity.loadSmsRecords();
		activity.loadCallRecords();
		List<CallLogBean> data = activity.mergeContacts(activity.smsRecords,
				activity.callRecords);
		if (data != null && data.size() > 0) {
			// Percent is based on the summary score, not the weight. For example, summaries 3 and
			// 1 give shares 0.75 and 0.25, stored as 75 and 25.
			double total = 0;
			for (CallLogBean slb : data) {
				total += slb.getSummary();
			}
			for (CallLogBean slb : data) {
				double cost_rank = slb.getSummary();
				 // 百分比值
				slb.setPercent((int) (Double.parseDouble(new DecimalFormat("#0.##", new DecimalFormatSymbols(Locale.US))
						.format(cost_rank / total)) * 100));
			}

			CallPhoneDao cpDao = new CallPhoneDao(activity.getApplicationContext());
			for (CallLogBean slb : data) {
				String nameString = slb.getName();
				String address = slb.getNumber();
				String cost = String.valueOf(slb.getCost());

				String duration = String.valueOf(slb.getWeight());
				String summary = String.valueOf(slb.getSummary());
				String perFav = String.valueOf(slb.getPercent());
				activity.processedNumbers.add(address);
				// Same sync rule as CallLogReader: changed names or percents are updated with the
				// stored mark kept, and new numbers are inserted unmarked.
				if (cpDao.exists(address)) {
					CallLogBean clb = cpDao.findByNumber(address);
					if (clb !=null) {
						if (!nameString.equals(clb.getName()) || !perFav.equals(String.valueOf(clb.getPercent()))) {
							cpDao.update(address, nameString, perFav, String.valueOf(clb.isMarked()));
						}
					}        				
				} else {
					cpDao.insert(nameString, address, cost, duration, summary, perFav, "false");
				}
			}

			// 已经生成数据库 把动态通讯录中现在没有的数据删除
			if (activity.processedNumbers != null) {
				// Numbers stored but absent from processedNumbers are deleted.
				List<String> currentPhoneList = cpDao.queryAllNumbers();
				if (currentPhoneList != null && currentPhoneList.size() > 0) {
					for (int i = 0; i < currentPhoneList.size(); i++) {
						if (!activity.processedNumbers.contains(currentPhoneList.get(i))) {
							cpDao.delete(currentPhoneList.get(i));
						}
					}
				}
			}
			
			activity.computeWeeklyStats();	    			
			
		} else {
			// With no data, waits 500 ms and then signals the activity's update handler with
			// updateWhat as the message code.
			try {
				sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Message temp = Message.obtain();
			temp.what = activity.updateWhat;
			activity.updateHandler.sendMessage(temp);
		}
	}
}

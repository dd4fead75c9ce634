/*
 * Process-wide record of live activities in push order, kept in a static list behind a lazily
 * created singleton; the last one pushed is the top.
 */
package com.jalnovia.mail.ui.base;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

public class ActivityStack {
    /**
     * Static, so it is shared by every caller. push, remove and getTopActivity synchronize on the
     * instance, while size does not.
     */
    private static  List<Activity> activities = new LinkedList<Activity>();
    
    private static ActivityStack instance = null;
    
    private final static String TAG = ActivityStack.class.getSimpleName();
    
    private ActivityStack(){
        
    }
    
    public static ActivityStack getInstance(){

        // Double-checked creation under the class lock.
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }

        return instance;
    }
    
    public int size(){
    	return activities.size();
    }
    
    public synchronized Activity getTopActivity(){
    	// Returns null when no activity is recorded.
    	return this.size() > 0 ? activities.get(this.size() - 1) : null;
   }
    
    public synchronized void push(Activity activity){
        activities.add(activity);
    }
    
    public synchronized void remove(Activity activity){
    	// Removing an activity that is not present does nothing; if an activity was pushed twice,
    	// only its first occurrence is removed.
    	if(activities.contains(activity)){
    		activities.remove(activity);
    	}
    }
    
    
}

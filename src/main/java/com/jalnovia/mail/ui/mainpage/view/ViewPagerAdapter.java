/*
 * Base adapter that supplies pages to a pager. Each ViewGroup overload casts its container to View
 * and forwards to the View overload, so a subclass may override either form. instantiateItem and
 * destroyItem throw unless overridden, while the other hooks default to doing nothing. Observers
 * register on a private DataSetObservable through package-private methods.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewPagerAdapter {
	private DataSetObservable observable = new DataSetObservable();
  
    public void startUpdate(ViewGroup container) {
            startUpdate((View) container);
    }
    
    public Object instantiateItem(ViewGroup container, int position) {
            return instantiateItem((View) container, position);
    }
    
    public void destroyItem(ViewGroup container, int position, Object object) {
            destroyItem((View) container, position, object);
    }
    
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
            setPrimaryItem((View) container, position, object);
    }

    public void finishUpdate(ViewGroup container) {
            finishUpdate((View) container);
    }
    
    public void startUpdate(View container) {}
    
    public Object instantiateItem(View container, int position) {
            // Throws UnsupportedOperationException, so a subclass must override this or its
            // ViewGroup overload before the pager calls it.
            throw new UnsupportedOperationException( "Required method instantiateItem was not overridden");
    }
    
    public void destroyItem(View container, int position, Object object) {
            // Throws UnsupportedOperationException unless overridden.
            throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }
    
    public void setPrimaryItem(View container, int position, Object object) {}

    public void finishUpdate(View container) {}
    
    public abstract int getCount();
    
    public abstract boolean isViewFromObject(View view, Object object);
    
    /**
     * Returns null, so by default the adapter saves no state and restoreState ignores what it
     * receives.
     */
    public Parcelable saveState() {
            return null;
    }

    public void restoreState(Parcelable state, ClassLoader loader) {}
    
    public int getItemPosition(Object object) {
            // Returns -1 for every object unless overridden.
            return -1;
    }
    
    void registerDataSetObserver(DataSetObserver observer) {
            observable.registerObserver(observer);
    }

    void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
    }
    /**
     * Each page takes one full unit by default; subclasses can return other values per position.
     */
    public float getPageWidth(int position) {
        return 1.f;
	}
    public float getPageWeight(int position) {
        return 1.f;
	}
}

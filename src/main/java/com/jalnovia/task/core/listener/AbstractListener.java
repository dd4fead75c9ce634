/*
 * Empty marker interface that every listener interface here extends.
 */
package com.jalnovia.task.core.listener;

public interface AbstractListener {
	
	
}

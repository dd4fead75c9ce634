package com.jalnovia.acsdk.resource;

import android.content.Context;

import at.bitfire.ical4android.TaskProvider;

/** The tasks of the tasks app, when it is installed. */
public class LocalTaskList {

    public static boolean tasksProviderAvailable(Context context) {
        return context.getPackageManager()
                .resolveContentProvider(TaskProvider.ProviderName.OpenTasks.authority, 0) != null;
    }
}

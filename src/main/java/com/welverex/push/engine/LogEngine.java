package com.welverex.push.engine;

import android.content.Context;

import com.welverex.push.util.file.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The SDK's error log: one record a line in push_error.log of the app's files folder.
 */
public class LogEngine {
    public static final String FILE_NAME = "push_error.log";

    private final File file;

    public LogEngine(Context context) {
        file = FileUtils.createFile(context.getFilesDir().getPath(), FILE_NAME);
    }

    public void writeLog(String log) {
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(log + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

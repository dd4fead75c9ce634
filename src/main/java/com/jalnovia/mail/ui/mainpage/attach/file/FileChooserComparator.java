/*
 * Orders FileInfo entries with directories before files, and entries of the same kind by name,
 * lowercased with the default locale. Example: the folder "Zeta" comes before the file "alpha",
 * and "Beta.txt" comes before "car.txt".
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import com.jalnovia.mail.ui.mainpage.attach.file.FileChooserAdapter.FileInfo;

import java.util.Comparator;
import java.util.Locale;

class  FileChooserComparator implements Comparator {
    final FileChooserActivity activity;

    FileChooserComparator(FileChooserActivity fileChooserActivity) {
        activity = fileChooserActivity;
    }
    @Override
    public int compare(Object o1, Object o2) {
        return compareFiles((FileInfo)o1, (FileInfo)o2);
    }
    /**
     * Names that differ only in letter case compare as 0, so their relative order is left to the
     * sort.
     */
    public int compareFiles(FileInfo lhs, FileInfo rhs) {
        boolean isDirl = lhs.isDirectory();
        boolean isDirr = rhs.isDirectory();
        if (isDirl && !isDirr) {
            return -1;
        } else if (!isDirl && isDirr) {
            return 1;
        } else {
            return lhs.getName().toLowerCase(Locale.getDefault()).compareTo(rhs.getName().toLowerCase(Locale.getDefault()));
        }
    }
}

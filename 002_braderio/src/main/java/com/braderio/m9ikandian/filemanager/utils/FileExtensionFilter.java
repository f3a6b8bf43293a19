/*
 * Filters directory listings so that folders always pass and files pass only when the text after
 * their last dot is in a fixed set of extensions.
 */
package com.braderio.m9ikandian.filemanager.utils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;

public class FileExtensionFilter implements FilenameFilter {

    private HashSet<String> extension = new HashSet<String>();

    /**
     * Entries are stored exactly as given, while lookups lowercase the candidate, so only
     * lowercase entries can ever match.
     */
    public FileExtensionFilter(String[] exts) {
        if (exts != null) {
            extension.addAll(Arrays.asList(exts));
        }
    }

    public boolean isExtensionAllowed(String ext) {
        return this.extension.contains(ext.toLowerCase());
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Directories pass regardless of name so browsing can still descend into them.
        if (new File(dir + File.separator + filename).isDirectory()) {
            return true;
        } else {
            // The extension is taken after the last dot, so "a.tar.gz" yields "gz". A name with no
            // dot is rejected.
            int pos = filename.lastIndexOf('.');
            if (pos != -1) {
                String ext = (String) filename.subSequence(pos + 1, filename.length());
                return isExtensionAllowed(ext.toLowerCase());
            }
            return false;
        }
    }
}

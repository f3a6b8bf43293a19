/*
 * Holds one lazily created, process-wide state object that exposes an enabled flag.
 */
package com.braderio.m9ikandian.filemanager.utils;

public class FileManagerState {
    private static FileManagerState instance;
    private boolean enabled;
    private FileManagerState(){}
    public static FileManagerState getInstance(){
        // Created on the first call. Later calls reuse that instance.
        if(instance==null){
            instance = new FileManagerState();
        }
        return instance;
    }
    public boolean isEnabled() {
        return enabled;
    }

}

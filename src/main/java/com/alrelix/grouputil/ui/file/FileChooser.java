/*
 * Shows a navigable file picker inside an AlertDialog and reports the user's choice to registered
 * listeners. The constructor picks a starting directory. createDialog calls listDirectory to fill
 * items and set currentDir, then builds the dialog from items. Tapping a directory lists that
 * directory, closes the dialog and opens a fresh one through show(). Tapping a file notifies
 * FileListeners through ListenerList. In directory-only mode, a positive button reports
 * currentDir. selectDirectoryOnly and the extension filters are read only when a listing is built,
 * so they should be set before the dialog is created.
 */
package com.alrelix.grouputil.ui.file;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/** 
 * 文件选择框 
 */  
public class FileChooser {
  
    private final String TAG = getClass().getName();
    
    /**
     * Row labels for the dialog being built; a click index is looked up in this array, so it must
     * match the listing the dialog shows.
     */
    private String[] items;  
    private final Activity activity;  
      
    /**
     * When true, listings keep only readable directories and the dialog gains a "Select directory"
     * button.
     */
    private boolean selectDirectoryOnly;  
      
    private ListenerList<FileListener> fileListeners = new ListenerList<FileListener>();  
    private ListenerList<DirectoryListener> directoryListeners = new ListenerList<DirectoryListener>();  
    
    /**
     * Directory currently listed; names in items, including "..", are resolved against it.
     */
    private File currentDir;  
    private List<String> extensionFilters = new ArrayList<String>();  
    
    /** 
     * @param activity 使用该组件的activity  
     * @param path 默认显示的路径, 如果不存在, 则获取SD卡根目录作为默认路径
     */  
    public FileChooser(Activity activity, File path) {  
        this.activity = activity;  
        // path must be non-null because exists() is called on it; only a missing path is replaced
        // by a storage fallback.
        boolean exists = path.exists();
        if(!exists){
        	String sdStatus = Environment.getExternalStorageState();
            if(sdStatus.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
            	path = Environment.getExternalStorageDirectory();
            }else{
                path = new File("mnt/sdcard2/");
            }
        }
        this.currentDir = path;  
    }  
  
    /** 
     * 选择文件事件监听器 
     */  
    public interface FileListener {  
        void onFileChosen(File file);  
    }  
      
    /** 
     * 选择目录事件监听器 
     */  
    public interface DirectoryListener {  
        void onDirectoryChosen(File file);  
    }  
      
    /** 
     * 创建文件选择的Dialog 
     */  
    public Dialog createDialog() {  
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);  
        builder.setTitle(currentDir.getPath());  
        if (selectDirectoryOnly) {  
            builder.setPositiveButton("Select directory",  
                    new DialogInterface.OnClickListener() {  
                        @Override  
                        public void onClick(DialogInterface dialog, int which) {  
                        	Log.d(TAG, currentDir.getPath());  
                            notifyDirectoryChosen(currentDir);  
                        }  
                    });  
        }  
        // Must run before setItems, since it rebuilds items and currentDir for the directory used
        // in the title.
        listDirectory(currentDir);  
        builder.setItems(items, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which) {  
                String fileChosen = items[which];  
                File chosenFile = resolveFile(fileChosen);  
                // Example: tapping ".." while in /sdcard/Music resolves to /sdcard, which is
                // listed and then shown in a newly built dialog replacing this one.
                if (chosenFile.isDirectory()) {  
                    listDirectory(chosenFile);  
                    dialog.cancel();  
                    dialog.dismiss();  
                    show();  
                } else  
                    notifyFileChosen(chosenFile);  
            }  
        });  
        // builder.show() already displays the dialog, so show() calls show a second time on the
        // same dialog.
        return builder.show();  
    }  
      
      
    public void addFileListener(FileListener listener) {  
        fileListeners.add(listener);  
    }  
  
    public void setSelectDirectoryOnly(boolean selectDirectoryOnly) {  
        this.selectDirectoryOnly = selectDirectoryOnly;  
    }  
  
    /**
     * Builds a new dialog on each call, so it always reflects the current currentDir, mode and
     * filters.
     */
    public void show() {  
        createDialog().show();  
    }  
  
    private void notifyFileChosen(final File file) {  
        fileListeners.dispatch(new ListenerList.Callback<FileListener>() {  
            @Override  
            public void onEvent(FileListener listener) {  
                listener.onFileChosen(file);  
            }  
        });  
    }  
  
    private void notifyDirectoryChosen(final File file) {  
        directoryListeners.dispatch(new ListenerList.Callback<DirectoryListener>() {  
            @Override  
            public void onEvent(DirectoryListener listener) {  
                listener.onDirectoryChosen(file);  
            }  
        });  
    }  
  
    /**
     * Replaces both currentDir and items; a directory that does not exist yields an empty list
     * without "..".
     */
    private void listDirectory(File dir) {  
        currentDir = dir;  
        List<String> dirs = new ArrayList<String>();  
        if (dir.exists()) {  
            // ".." comes first and appears only when there is a parent, so resolveFile never
            // returns null for it.
            if (dir.getParentFile() != null)  
                dirs.add("..");  
            FilenameFilter filter = new FilenameFilter() {  
                @Override  
                public boolean accept(File dir, String filename) {  
                    File sel = new File(dir, filename);  
                    // Unreadable entries are dropped in both modes.
                    if (!sel.canRead())  
                        return false;  
                    if (selectDirectoryOnly) {  
                        return sel.isDirectory();  
                    } else {  
                        boolean endsWith = false;  
                        if (extensionFilters != null) {  
                            for (String ext : extensionFilters) {  
                                // Case-insensitive suffix test against lowercased filters; for
                                // example, the filter ".txt" accepts "Notes.TXT". With no filters
                                // added, only directories pass.
                                if (filename.toLowerCase().endsWith(ext)) {  
                                    endsWith = true;  
                                    break;  
                                }  
                            }  
                        }  
                        // Directories stay visible in file mode so the user can still navigate
                        // into them.
                        return endsWith || sel.isDirectory();  
                    }  
                }  
            };  
            // Names keep the order list() returns; nothing sorts them.
            String[] files = dir.list(filter);
            // list() returns null when the directory can't be read
            if (files != null) {
                for (String file : files) {
                    dirs.add(file);  
                }  
            }
        }  
        this.items = dirs.toArray(new String[0]);  
    }  
  
    /**
     * Maps a row label back to a File; ".." goes to the parent and anything else is a child of
     * currentDir.
     */
    private File resolveFile(String filename) {  
        if (filename.equals(".."))  
            return currentDir.getParentFile();  
        else  
            return new File(currentDir, filename);  
    }  
      
    public void addExtensionFilter(String extension) {  
        if (extension == null) return;  
        // Stored lowercased to match the lowercased filenames compared during listing; null is
        // ignored.
        extensionFilters.add(extension.toLowerCase());  
    }  
}

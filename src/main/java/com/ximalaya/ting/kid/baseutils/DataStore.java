/*
 * Keeps Serializable objects on disk, one file per key, in a directory under the app's internal
 * files dir, written and read with Java object serialization. put and get lock on DataStore.class,
 * so every instance shares one lock even across directories. Failures are logged, never thrown;
 * get returns null instead.
 */
package com.ximalaya.ting.kid.baseutils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class DataStore {

    private static final String TAG = "DataStore";

    private File rootDir;

    public DataStore(Context context, String dirName) {
        rootDir = new File(context.getFilesDir(), dirName);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    private OutputStream getOutputStream(String key) throws FileNotFoundException {
        String fileName = wrapKey(key);
        return new FileOutputStream(new File(rootDir, fileName));
    }

    private InputStream getInputStream(String key) throws FileNotFoundException {
        String fileName = wrapKey(key);
        return new FileInputStream(new File(rootDir, fileName));
    }

    /**
     * The key is used unchanged as the file name.
     */
    private String wrapKey(String key) {
        return key;
    }

    public String getDataDir(){
        return rootDir.getAbsolutePath();
    }

    /**
     * Returns the path whether or not a value was ever put under key.
     */
    public String getDataFilePath(String key){
        return new File(rootDir,wrapKey(key)).getAbsolutePath();
    }

    public void put(String key, Serializable object) {
        synchronized (DataStore.class) {
            ObjectOutputStream outputStream = null;
            try {
                // FileOutputStream truncates any existing file, so the new object replaces the old
                // value.
                outputStream = new ObjectOutputStream(getOutputStream(key));
                outputStream.writeObject(object);
            } catch (Exception e) {
                Logger.e(TAG,e);
            } finally {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public Object get(String key) {
        synchronized (DataStore.class) {
            ObjectInputStream inputStream = null;
            InputStream rawStream = null;
            try {
                rawStream = getInputStream(key);
                inputStream = new ObjectInputStream(rawStream);
                // A missing file throws FileNotFoundException and lands in the catch, so absent
                // keys read as null.
                return inputStream.readObject();
            } catch (Exception e) {
                // Concatenating "" makes a null message log as the text "null" rather than a null
                // argument.
                Logger.w(TAG,e.getLocalizedMessage() +"");
                return null;
            } finally {
                try {
                    // Closing the object stream closes the file stream beneath it; rawStream is
                    // closed directly only when the ObjectInputStream constructor failed, for
                    // instance on a file that is not a serialization stream.
                    if (inputStream != null) {
                        inputStream.close();
                    } else if (rawStream != null) {
                        rawStream.close();
                    }
                } catch (Exception e) {
                }
            }
        }
    }


}

package com.bravitra.agplove53.y2014.jecheonbus.util;

import android.content.Context;

import java.io.ObjectInputStream;

/**
 * Objects kept as Java-serialized files in the app's private files folder.
 */
public class ObjectFileStore {
    /**
     * @return the object in the file, or null when it is missing or unreadable
     */
    public static Object readObjectFromFile(Context context, String fileName) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(fileName))) {
            return in.readObject();
        } catch (Exception e) {
            JecheonLog.i("ObjectFileStore", "readObjectFromFile " + fileName + ": " + e);
            return null;
        }
    }

    public static boolean deleteObjectFromFile(Context context, String fileName) {
        return context.deleteFile(fileName);
    }
}

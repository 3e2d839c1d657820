/*
 * Persists the favorites list as one serialized object in a file under the app's files directory.
 * getFavorites reads the whole list and saveFavorites overwrites the whole list. addFavorite
 * combines them as read, append and write, so every change rewrites the file in full. Callers
 * decide how to handle a failed read.
 */
package com.zenrofen.robotvoice;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The favorites store: the list of favorites, kept with Java serialization in a file in the app's
 * private files dir.
 */
public class FavoritesManager {
    /**
     * The file sits inside getFilesDir, and openFileOutput in saveFavorites resolves to the same
     * directory, so both methods use one file.
     */
    private static final String FAVORITES_FILE = "favorites.ser";

    /**
     * An empty list when nothing was stored yet.
     */
    @SuppressWarnings("unchecked")
    public static List<Favorite> getFavorites(Context context) throws IOException, ClassNotFoundException {
        File file = new File(context.getFilesDir(), FAVORITES_FILE);
        if (!file.exists())
            return new ArrayList<Favorite>();

        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        try {
            // The cast is unchecked for the element type, so a stored list holding other elements
            // would only fail where an element is used.
            return (List<Favorite>) in.readObject();
        } finally {
            in.close();
        }
    }

    public static void saveFavorites(Context context, List<Favorite> favorites) throws IOException {
        // MODE_PRIVATE replaces any existing file, so the list passed in becomes the whole store.
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(FAVORITES_FILE, Context.MODE_PRIVATE));
        try {
            out.writeObject(favorites);
        } finally {
            out.close();
        }
    }

    /**
     * Appends the favorite to the stored list.
     */
    public static void addFavorite(Context context, Favorite favorite) throws IOException, ClassNotFoundException {
        // If reading fails, the exception propagates and nothing is written. Duplicates are not
        // checked, so an equal favorite is appended again.
        List<Favorite> favorites = getFavorites(context);
        favorites.add(favorite);
        saveFavorites(context, favorites);
    }
}

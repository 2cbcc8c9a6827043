// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// one in-memory tree per FirebaseApp; nothing is sent anywhere and nothing is written to disk.
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private final Repo repo = new Repo();
    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return FirebaseApp.getInstance().get(FirebaseDatabase.class, app -> new FirebaseDatabase());
    }

    /** Recorded only: the in-memory tree lives as long as the app's process either way. */
    public synchronized void setPersistenceEnabled(boolean isEnabled) {
        persistenceEnabled = isEnabled;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, Repo.parsePath(""));
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.parsePath(path));
    }
}

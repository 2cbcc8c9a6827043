// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// listeners on a location of the in-memory tree.
package com.google.firebase.database;

import java.util.List;

public class Query {
    final Repo repo;
    final List<String> path;

    Query(Repo repo, List<String> path) {
        this.repo = repo;
        this.path = path;
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }

    /** The listener gets the current value at once (posted to the main thread) and every change. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.addValueListener(getRef(), listener, false);
        return listener;
    }

    /** The listener gets the current value once. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.addValueListener(getRef(), listener, true);
    }

    /** The listener gets onChildAdded for each current child, then every child change. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.addChildListener(getRef(), listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.removeListener(path, listener);
    }
}

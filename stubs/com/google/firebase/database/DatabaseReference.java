// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// a location in the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(Repo repo, List<String> path) {
        super(repo, path);
    }

    /** The last path segment; null for the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Repo.parsePath(pathString));
        return new DatabaseReference(repo, childPath);
    }

    /** A child with a new unique key that sorts after the keys pushed before it. */
    public DatabaseReference push() {
        return child(Repo.nextPushId());
    }

    /** Stores the value (maps, lists, strings, numbers, booleans, objects' fields); null deletes. */
    public Task<Void> setValue(Object value) {
        repo.setValue(path, value);
        // This task is done at once; in Firebase it finishes when the server confirms the write.
        return Tasks.forResult(null);
    }
}

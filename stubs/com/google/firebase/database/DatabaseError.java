// Stand-in for Firebase Realtime Database (com.google.firebase.database, not served by any registry):
// an error reported to listeners (the in-memory tree itself never fails).
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

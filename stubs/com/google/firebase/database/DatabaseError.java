// Stand-in for Firebase Realtime Database: an error; the in-process database never cancels a listener.
package com.google.firebase.database;

public class DatabaseError {
}

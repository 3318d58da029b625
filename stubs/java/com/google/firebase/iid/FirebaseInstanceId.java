// Stand-in for Firebase's instance id (not on any reachable registry): the messaging token of this install, made at
// random once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // This is never null, while Firebase can give null before a token exists.
        return mToken;
    }
}

/*
 * Stores one AuthManager in an atomic reference: each initialize call builds a new object but
 * keeps only the first and returns the stored one, and getInstance gives null before any
 * initialize. registerListener does nothing, and getDefaultScopes returns an empty set.
 */
package app.auth;

import android.content.Context;

import app.firebase.core.FirebaseApp;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public final class AuthManager {
    private static final AtomicReference<AuthManager> instance = new AtomicReference<>();

    public static Set<String> getDefaultScopes(){
        return Collections.emptySet();
    }

    public static AuthManager getInstance() { return instance.get(); }

    public static void registerListener(FirebaseApp firebaseApp) { }

    public static AuthManager initialize(Context context){
        instance.compareAndSet(null, new AuthManager(context));
        return instance.get();
    }

    private AuthManager(Context context) { }
}

// Stand-in for Firebase Functions. The game's server functions are not rebuilt: a function answers
// only what a test's own call gave for its name.
package com.google.firebase.functions;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFunctions {
    private static final FirebaseFunctions instance = new FirebaseFunctions();
    static final Map<String, Object> answers = new HashMap<>();

    public static FirebaseFunctions getInstance() {
        return instance;
    }

    /** A test's own call: what the function answers from now on; null for no answer. */
    public static void answer(String name, Object data) {
        answers.put(name, data);
    }

    public HttpsCallableReference getHttpsCallable(String name) {
        return new HttpsCallableReference(name);
    }
}

// Stand-in for Firebase Functions' HttpsCallableReference: a call fails when the function gives no answer.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        // Ignores data; the real call sends it to the function.
        Object answer = FirebaseFunctions.answers.get(name);
        if (answer == null) {
            return new Task<>(null, new Exception("no answer from function " + name));
        }
        return new Task<>(new HttpsCallableResult(answer), null);
    }
}

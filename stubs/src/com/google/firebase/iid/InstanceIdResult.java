// Stand-in for Firebase's InstanceIdResult: the app uses Firebase only for a push token, and the real
// SDK needs the project's Firebase settings and Google's servers.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

// Stand-in for Firebase Cloud Messaging's service base class, which Maven Central does not serve.
// The push service (a test or run here) calls onNewToken and onMessageReceived on the app's
// subclass, as the real service does when a token or a message arrives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

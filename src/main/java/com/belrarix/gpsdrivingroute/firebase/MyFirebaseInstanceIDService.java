package com.belrarix.gpsdrivingroute.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.belrarix.gpsdrivingroute.util.AppPreferences;

/**
 * For Handling FCM token.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
         // The flag is reset before sending, so the token stays marked unsent unless a later step
         // sets it to true.
         String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        /*Mark the token as not yet sent*/
        AppPreferences.setTokenSent(this, false);
       sendRegistrationToServer(refreshedToken);
    }

   /**
     * Does nothing with the token.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}

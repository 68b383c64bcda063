/*
 * Stand-in for the Facebook SDK's LoginManager (Facebook's sign-in cannot be reached here). A login
 * ends as the SDK's sign-in screen would end it, with a result handed through the registered
 * CallbackManager on the main looper: nobody is signed in, so the user backs out (cancel), unless
 * test code has set the account the screen signs in, or the error it fails with.
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xfb01;
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_ERROR = "error";

    private static LoginManager instance;
    private static AccessToken signInAccount;
    private static String signInError;

    private CallbackManager callbackManager;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** Test code only: the account the sign-in screen signs in, or the error it ends with (else the user backs out). */
    public static synchronized void setSignInForTest(AccessToken account, String error) {
        signInAccount = account;
        signInError = error;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra(EXTRA_ERROR)) {
                    callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), data.getStringExtra(EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        finishSignIn();
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        finishSignIn();
    }

    private void finishSignIn() {
        final Intent data = new Intent();
        final int resultCode;
        synchronized (LoginManager.class) {
            if (signInError != null) {
                data.putExtra(EXTRA_ERROR, signInError);
                resultCode = Activity.RESULT_OK;
            } else if (signInAccount != null) {
                data.putExtra(EXTRA_TOKEN, signInAccount.getToken()).putExtra(EXTRA_USER_ID, signInAccount.getUserId());
                resultCode = Activity.RESULT_OK;
            } else {
                resultCode = Activity.RESULT_CANCELED;
            }
        }
        final CallbackManager target = callbackManager;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onActivityResult(REQUEST_CODE, resultCode, data);
            }
        });
    }
}

/*
 * Stand-in for the Facebook SDK's FacebookCallback under the obfuscated name the other-version code
 * uses (com.facebook.g): a(result) is onSuccess, a() onCancel, a(error) onError.
 */
package com.facebook;

public abstract class g<RESULT> implements FacebookCallback<RESULT> {
    public abstract void a(RESULT result);

    public abstract void a();

    public abstract void a(i error);

    @Override
    public void onSuccess(RESULT result) {
        a(result);
    }

    @Override
    public void onCancel() {
        a();
    }

    @Override
    public void onError(FacebookException error) {
        a(error instanceof i ? (i) error : new i(error.getMessage()));
    }
}

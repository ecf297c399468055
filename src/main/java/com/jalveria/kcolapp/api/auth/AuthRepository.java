/*
 * Keeps one AuthToken in memory, backed by an encrypted JSON copy in private preferences.
 * loadToken reads and decrypts the stored copy only while the memory copy is null. saveToken and
 * logout change both copies together. All access is synchronized on the instance, so the memory
 * copy and the stored copy change together.
 */
package com.jalveria.kcolapp.api.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.jalveria.kcolapp.AppContextKt;
import com.jalveria.kcolapp.api.LogoutHandler;
import com.jalveria.kcolapp.crypto.TokenCipher;
import com.jalveria.kcolapp.models.api.AuthToken;

/**
 * The tokens of the web sign-in. They are kept encrypted (TokenCipher) in the private "KoneAuth"
 * preferences, so the user stays signed in across restarts, and in memory once read. logout()
 * forgets them.
 */
public final class AuthRepository implements LogoutHandler {
    private static final String PREFERENCES = "KoneAuth";
    private static final String TOKEN_KEY = "AuthToken";
    /**
     * The alias is passed to TokenCipher when encrypting and when decrypting, so a stored token
     * can be read back only under this same alias.
     */
    private static final String KEY_ALIAS = "TokenKeyAlias";

    private final Gson gson = new Gson();
    private AuthToken token;

    /**
     * The stored token, or null when nobody is signed in (or it cannot be read back).
     */
    public synchronized AuthToken loadToken() {
        // After logout the memory copy is null and the stored entry is removed, so this path
        // returns null again; a token that cannot be decrypted is retried from storage on every
        // call.
        if (token == null) {
            String encrypted = preferences().getString(TOKEN_KEY, null);
            if (encrypted != null && !encrypted.isEmpty()) {
                String json = TokenCipher.INSTANCE.decrypt(encrypted, KEY_ALIAS);
                if (json != null) {
                    // The decrypted JSON is parsed into AuthToken with Gson, and the result is
                    // kept, so later calls skip both decryption and parsing.
                    token = gson.fromJson(json, AuthToken.class);
                }
            }
        }
        return token;
    }

    /** Same as loadToken. */
    public AuthToken getAuthToken() {
        return loadToken();
    }

    public synchronized void saveToken(AuthToken authToken) {
        // Memory is updated before the asynchronous apply() write, so loadToken sees the new token
        // at once, even before the write reaches disk.
        token = authToken;
        preferences().edit().putString(TOKEN_KEY, TokenCipher.INSTANCE.encrypt(gson.toJson(authToken), KEY_ALIAS)).apply();
    }

    @Override
    public synchronized void logout() {
        token = null;
        // Removes the entry rather than writing an empty one, so loadToken finds no stored string
        // and returns null.
        preferences().edit().remove(TOKEN_KEY).apply();
    }

    private static SharedPreferences preferences() {
        return AppContextKt.getAppContext().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

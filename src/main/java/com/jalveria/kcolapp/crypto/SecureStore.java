package com.jalveria.kcolapp.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.security.KeyStoreCryptoException;
import com.jalveria.kcolapp.keystore.KeyStoreCryptoUtil;
import com.jalveria.kcolapp.keystore.SystemKeyStore;

import f.j0.d.k;

public final class SecureStore {
    public static final SecureStore INSTANCE = new SecureStore();


    private SecureStore() {
    }

    private final String getStoredValue(Context context, String key) {
        return context.getSharedPreferences("KoneSecureStore", 0).getString(key, null);
    }

    private final void putStoredValue(Context context, String key, String value) {
        context.getSharedPreferences("KoneSecureStore", 0).edit().putString(key, value).apply();
    }
    public final boolean contains(Context context, String keyAlias) {
        k.e(context, "context");
        k.e(keyAlias, "keyAlias");
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences("KoneSecureStore", 0);
        try {
            // Never taken; it only keeps the checked catch below legal.
            if (false) {
                throw (KeyStoreCryptoException) null;
            }
            return sharedPreferences.contains(keyAlias);
        } catch (KeyStoreCryptoException e) {
            return false;
        }
    }

    public final void encryptAndStore(Context context, String keyAlias, String value) throws KeyStoreCryptoException {
        k.e(context, "context");
        k.e(keyAlias, "keyAlias");
        k.e(value, "value");
        Context applicationContext = context.getApplicationContext();
        KeyStoreCryptoUtil keyStoreCryptoUtil = KeyStoreCryptoUtil.INSTANCE;
        k.d(applicationContext, "applicationContext");
        String encryptSecretKey = keyStoreCryptoUtil.encryptSecretKey(applicationContext, value);
        if (TextUtils.isEmpty(encryptSecretKey)) {
            throw new KeyStoreCryptoException("problem while encrypting", null, KeyStoreCryptoException.CryptoErrorType.CRYPTO_EXCEPTION);
        } else {
            k.c(encryptSecretKey);
            putStoredValue(applicationContext, keyAlias, encryptSecretKey);
        }
    }

    public final String loadDecrypted(Context context, String key, String defaultValue) throws KeyStoreCryptoException {
        k.e(context, "context");
        k.e(key, "key");
        if (!SystemKeyStore.INSTANCE.keyPairExists()) {
            AppLogger.INSTANCE.logValue("KMSecurity", "KMKoneKeyStore.getDecryptedSecretKey():AndroidKeyStore keys don't exist. so notable to decrypt this Key");
            return defaultValue;
        }
        Context applicationContext = context.getApplicationContext();
        k.d(applicationContext, "applicationContext");
        String storedValue = getStoredValue(applicationContext, key);
        try {
            if (!TextUtils.isEmpty(storedValue)) {
                KeyStoreCryptoUtil keyStoreCryptoUtil = KeyStoreCryptoUtil.INSTANCE;
                k.c(storedValue);
                return keyStoreCryptoUtil.decryptSecretKey(storedValue);
            }
            return defaultValue;
        } catch (KeyStoreCryptoException e) {
            return defaultValue;
        }
    }

    public final void clear(Context context) {
        k.e(context, "context");
        context.getSharedPreferences("KoneSecureStore", 0).edit().clear().apply();
    }
}

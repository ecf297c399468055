/*
 * Keeps string values in one private SharedPreferences file, encrypting each through
 * KeyStoreCryptoUtil before it is written and decrypting it after it is read. encryptAndStore and
 * loadDecrypted are the write and read paths, contains only checks that an entry exists, and clear
 * empties the whole file. Reads return the caller's default instead of failing when the keystore
 * key pair is missing, when the entry is empty, or when decryption throws KeyStoreCryptoException.
 * TokenCipher keeps its AES keys here, so clearing the file also drops those keys.
 */
package com.jalveria.kcolapp.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jalveria.kcolapp.equipment.AppLogger;
import com.jalveria.kcolapp.security.KeyStoreCryptoException;
import com.jalveria.kcolapp.keystore.KeyStoreCryptoUtil;
import com.jalveria.kcolapp.keystore.SystemKeyStore;

import kotlin.jvm.internal.Intrinsics;

public final class SecureStore {
    public static final SecureStore INSTANCE = new SecureStore();


    private SecureStore() {
    }

    private final String getStoredValue(Context context, String key) {
        // Mode 0 is Context.MODE_PRIVATE, and a key with no entry yields null.
        return context.getSharedPreferences("KoneSecureStore", 0).getString(key, null);
    }

    private final void putStoredValue(Context context, String key, String value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read straight after this sees the new value.
        context.getSharedPreferences("KoneSecureStore", 0).edit().putString(key, value).apply();
    }
    public final boolean contains(Context context, String keyAlias) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyAlias, "keyAlias");
        // This uses the same file name as every other method here, so a true result means
        // loadDecrypted will find a stored string, although that string may still fail to decrypt.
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
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(keyAlias, "keyAlias");
        Intrinsics.checkNotNullParameter(value, "value");
        Context applicationContext = context.getApplicationContext();
        KeyStoreCryptoUtil keyStoreCryptoUtil = KeyStoreCryptoUtil.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        String encryptSecretKey = keyStoreCryptoUtil.encryptSecretKey(applicationContext, value);
        // A null or empty ciphertext counts as failure: it throws CRYPTO_EXCEPTION and leaves any
        // earlier value under keyAlias untouched.
        if (TextUtils.isEmpty(encryptSecretKey)) {
            throw new KeyStoreCryptoException("problem while encrypting", null, KeyStoreCryptoException.CryptoErrorType.CRYPTO_EXCEPTION);
        } else {
            Intrinsics.checkNotNull(encryptSecretKey);
            putStoredValue(applicationContext, keyAlias, encryptSecretKey);
        }
    }

    public final String loadDecrypted(Context context, String key, String defaultValue) throws KeyStoreCryptoException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(key, "key");
        // This is checked before the preferences are read, because without the keystore key pair
        // nothing stored can be decrypted, so the default comes back at once.
        if (!SystemKeyStore.INSTANCE.keyPairExists()) {
            AppLogger.INSTANCE.logValue("KMSecurity", "KMKoneKeyStore.getDecryptedSecretKey():AndroidKeyStore keys don't exist. so notable to decrypt this Key");
            return defaultValue;
        }
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
        String storedValue = getStoredValue(applicationContext, key);
        try {
            // TextUtils.isEmpty treats a missing entry (null) and an empty string alike, so both
            // give the default.
            if (!TextUtils.isEmpty(storedValue)) {
                KeyStoreCryptoUtil keyStoreCryptoUtil = KeyStoreCryptoUtil.INSTANCE;
                Intrinsics.checkNotNull(storedValue);
                return keyStoreCryptoUtil.decryptSecretKey(storedValue);
            }
            return defaultValue;
        } catch (KeyStoreCryptoException e) {
            return defaultValue;
        }
    }

    public final void clear(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // This removes every entry in the file, including keys stored by other callers under their
        // own aliases.
        context.getSharedPreferences("KoneSecureStore", 0).edit().clear().apply();
    }
}

/*
 * Encrypts and decrypts token strings with one AES key per alias and carries the ciphertext as
 * Base64 text. Each key is itself stored Base64-encoded through SecureStore, which wraps it with
 * the keystore-backed encryption there. encrypt may create the key, while decrypt only looks it
 * up, so a token can be decrypted only after encrypt has stored a key under the same alias.
 * encrypt lets failures escape unchecked through sneakyThrow, whereas decrypt turns every
 * exception into null.
 */
package com.jalveria.kcolapp.crypto;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.jalveria.kcolapp.AppContextKt;
import com.jalveria.kcolapp.security.KeyStoreCryptoException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public final class TokenCipher {
    public static final TokenCipher INSTANCE = new TokenCipher();
    private TokenCipher() {
    }

    @SuppressLint({"GetInstance"})
    public final String encrypt(String token, String keyAlias) {

        try {
            Intrinsics.checkNotNullParameter(token, "token");
            Intrinsics.checkNotNullParameter(keyAlias, "keyAlias");
            SecretKey key = getOrCreateKey(keyAlias, true);
            // When no key comes back, encrypt returns null instead of a ciphertext.
            if (key != null) {
                Cipher instance = Cipher.getInstance("AES");
                // Mode 1 is Cipher.ENCRYPT_MODE, and the key's raw bytes are wrapped again as an
                // "AES" SecretKeySpec.
                instance.init(1, new SecretKeySpec(key.getEncoded(), "AES"));
                byte[] bytes = token.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                // Base64.DEFAULT output contains line breaks, and decodeBase64 accepts them on the
                // way back.
                return encodeBase64(instance.doFinal(bytes));
            }
            return null;
        } catch (Throwable throwable) {
            // The throw keyword ends this branch for the compiler, and the original throwable,
            // such as KeyStoreCryptoException from SecureStore, reaches the caller unwrapped even
            // though encrypt declares no checked exception.
            throw sneakyThrow(throwable);
        }
    }

    private final SecretKey generateKey() {
        try {
            KeyGenerator instance = KeyGenerator.getInstance("AES");
            if (instance != null) {
                // 256 bits gives a 32-byte key, whose Base64 form stored by getOrCreateKey is 44
                // characters plus a line break.
                instance.init(256);
            }
            if (instance != null) {
                return instance.generateKey();
            }
            return null;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private final byte[] decodeBase64(String encodedStr) {
        byte[] decode = Base64.decode(encodedStr, 0);
        Intrinsics.checkNotNullExpressionValue(decode, "Base64.decode(encodedStr, Base64.DEFAULT)");
        return decode;
    }

    private final String encodeBase64(byte[] byteArray) {
        String encodeToString = Base64.encodeToString(byteArray, 0);
        Intrinsics.checkNotNullExpressionValue(encodeToString, "Base64.encodeToString(byteArray, Base64.DEFAULT)");
        return encodeToString;
    }

    private final SecretKey getOrCreateKey(String keyAlias, boolean createIfMissing) throws KeyStoreCryptoException {

        // A stored key that can no longer be read (null) counts as missing.
        String storedKey = SecureStore.INSTANCE.contains(AppContextKt.getAppContext().getContext(), keyAlias)
                ? SecureStore.INSTANCE.loadDecrypted(AppContextKt.getAppContext().getContext(), keyAlias, null) : null;
        // If loadDecrypted returns null because the keystore key pair is gone, encrypt takes the
        // create branch and overwrites the alias, so tokens made with the earlier key no longer
        // decrypt.
        if (storedKey != null) {
            byte[] decodeBase64 = decodeBase64(storedKey);
            // The decoded bytes become the key unchanged, and their length sets the AES key size,
            // for example 32 bytes for keys made by generateKey.
            return new SecretKeySpec(decodeBase64, 0, decodeBase64.length, "AES");
        } else if (createIfMissing) {
            SecretKey generateKey = generateKey();
            // The key is saved before it is returned, so if encryptAndStore throws, the new key is
            // never used.
            SecureStore.INSTANCE.encryptAndStore(AppContextKt.getAppContext().getContext(), keyAlias, encodeBase64(generateKey != null ? generateKey.getEncoded() : null));
            return generateKey;
        } else {
            return null;
        }

    }
    @SuppressLint({"GetInstance"})
    public final String decrypt(String encryptedToken, String keyAlias) {
        Intrinsics.checkNotNullParameter(keyAlias, "keyAlias");

        try {
            byte[] encoded;
            // Passing false means no key is created here, so with nothing stored the key stays
            // null.
            SecretKey key = getOrCreateKey(keyAlias, false);
            Cipher instance = Cipher.getInstance("AES");
            if (key != null) {
                encoded = key.getEncoded();
            } else {
                encoded = null;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and a null key makes SecretKeySpec throw
            // IllegalArgumentException, which the catch below turns into null.
            instance.init(2, new SecretKeySpec(encoded, "AES"));
            byte[] encryptedBytes = decodeBase64(encryptedToken);
            byte[] decryptedToken = instance.doFinal(encryptedBytes);
            Intrinsics.checkNotNullExpressionValue(decryptedToken, "decryptedToken");
            return new String(decryptedToken, Charsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    // Rethrows any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Encrypts a secret string with the public key of the RSA key pair held by SystemKeyStore, and
 * decrypts it again with the private key. Both directions use RSA/ECB/PKCS1Padding on the
 * AndroidKeyStoreBCWorkaround provider. encryptSecretKey UTF-8-encodes the text, streams it
 * through the cipher and returns Base64 text; decryptSecretKey Base64-decodes, decrypts and
 * UTF-8-decodes, so one undoes the other. Only encryption creates the key pair when it is missing.
 * Failures inside each try are rethrown as KeyStoreCryptoException, typed CRYPTO_EXCEPTION when
 * decrypting and KEYSTORE_EXCEPTION when encrypting.
 */
package com.jalveria.kcolapp.keystore;

import android.content.Context;
import android.util.Base64;

import com.jalveria.kcolapp.security.KeyStoreCryptoException;
import com.jalveria.kcolapp.security.KeyStoreCryptoException.CryptoErrorType;
import com.jalveria.kcolapp.equipment.AppLogger;

import kotlin.jvm.internal.Intrinsics;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public final class KeyStoreCryptoUtil {
    public static final KeyStoreCryptoUtil INSTANCE = new KeyStoreCryptoUtil();

    private KeyStoreCryptoUtil() {
    }

    public final String decryptSecretKey(String encryptedSecretKey) throws KeyStoreCryptoException {
        Intrinsics.checkNotNullParameter(encryptedSecretKey, "encryptedSecretKey");

        AppLogger.instance.logValue("KMSecurity",
                "KMKeyStoreCryptoUtil.decryptSecretKey(): decrypt the SecretKey");
        String secretKey = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
            // Mode 2 is Cipher.DECRYPT_MODE; unlike encryptSecretKey, this method does not create
            // the key pair first.
            cipher.init(2, SystemKeyStore.INSTANCE.getPrivateKey());
            // Flag 0 is Base64.DEFAULT, which also accepts the line breaks found in
            // encryptSecretKey's output.
            CipherInputStream cipherInputStream = new CipherInputStream(new ByteArrayInputStream(Base64.decode(encryptedSecretKey, 0)), cipher);
            // Bytes are read one at a time into a list of boxed values, then copied into an array
            // whose length is the decrypted size.
            List arrayList = new ArrayList();
            while (true) {
                int read = cipherInputStream.read();
                if (read == -1) {
                    break;
                }
                arrayList.add(Byte.valueOf((byte) read));
            }
            int size = arrayList.size();
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = ((Number) arrayList.get(i)).byteValue();
            }
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(charsetName)");
            secretKey = new String(bytes, 0, size, charset);
        } catch (Exception e) {
            throw new KeyStoreCryptoException(e.getMessage(), e, CryptoErrorType.CRYPTO_EXCEPTION);
        }
        return secretKey;
    }

    public final String encryptSecretKey(Context context, String secretKey) throws KeyStoreCryptoException {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(secretKey, "secretKey");
        AppLogger.instance.logValue("KMSecurity",
                "KMKeyStoreCryptoUtil.encryptSecretKey(): encrypt secretKey");
        SystemKeyStore systemKeyStore = SystemKeyStore.INSTANCE;
        // The pair must exist before getPublicKey is called; this step sits outside the try, so
        // anything it throws is not wrapped below.
        if (!systemKeyStore.keyPairExists()) {
            systemKeyStore.generateKeyPair(context);
        }
        String encryptedSecretKey = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "AndroidKeyStoreBCWorkaround");
            cipher.init(1, SystemKeyStore.INSTANCE.getPublicKey());
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            CipherOutputStream cipherOutputStream = new CipherOutputStream(byteArrayOutputStream, cipher);
            Charset charset = Charset.forName("UTF-8");
            Intrinsics.checkNotNullExpressionValue(charset, "Charset.forName(charsetName)");
            byte[] bytes = secretKey.getBytes(charset);

            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
            cipherOutputStream.write(bytes);
            // Closing runs the cipher's final step, which is where RSA produces its whole output,
            // so reading the buffer before this would give no ciphertext. PKCS#1 padding limits
            // the input to the key's modulus length minus 11 bytes, so a longer secretKey fails
            // here.
            cipherOutputStream.close();
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT wraps long lines and adds a trailing newline.
            encryptedSecretKey = Base64.encodeToString(byteArray, 0);
        } catch (Exception e) {
            throw new KeyStoreCryptoException(e.getMessage(), e, CryptoErrorType.KEYSTORE_EXCEPTION);
        }
        return encryptedSecretKey;
    }
}

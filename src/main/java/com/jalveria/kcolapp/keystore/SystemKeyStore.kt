/*
 * Keeps a single RSA key pair under one fixed alias in the Android keystore and hands out its
 * private and public keys. generateKeyPair and both getters first ask keyPairExists, so a pair is
 * created only when none is found and reads stop early when nothing was created. Every operation
 * opens the keystore anew through getKeyStore, and failures leave as KeyStoreCryptoException. Call
 * generateKeyPair before either getter.
 */
package com.jalveria.kcolapp.keystore

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.LayoutDirection
import com.jalveria.kcolapp.equipment.AppLogger
import com.jalveria.kcolapp.security.KeyStoreCryptoException
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.PrivateKey
import java.security.PublicKey
import java.security.UnrecoverableKeyException
import java.util.Locale

internal object SystemKeyStore {

    private const val TAG = "KMSecurity"
    private const val ANDROID_KSTORE_INSTANCE = "AndroidKeyStore"
    /**
     * Alias shared by generation, lookup and existence checks; changing it means a pair already
     * stored under the old alias is no longer found.
     */
    private const val KEY_NAME = "KoneAndroidKeysAlias"

    private fun getKeyStore(): KeyStore {
        return try {
            val keyStore = KeyStore.getInstance(ANDROID_KSTORE_INSTANCE)
            // The Android keystore must be loaded, with a null parameter, before any entry can be
            // read.
            keyStore.load(null)
            keyStore
        } catch (e: Exception) {
            throw KeyStoreCryptoException(
                e.message,
                e,
                KeyStoreCryptoException.CryptoErrorType.KEYSTORE_EXCEPTION
            )
        }
    }

    private fun isRightToLeft(context: Context): Boolean =
        context.resources.configuration.layoutDirection == LayoutDirection.RTL

    /*
   Generates an RSA key pair in the Android keystore unless one already exists.
    */
    fun generateKeyPair(context: Context) {
        // Returning early keeps an existing pair, so repeated calls do not overwrite it.
        if (keyPairExists()) {
            AppLogger.instance.logValue(TAG,"KMSystemKeyStore.generateKeyPair():Keypair already exists")
            return
        }
        // Captured before the try so the finally block can restore it whether generation succeeds
        // or throws.
        val defaultLocale = Locale.getDefault()
        try {
            // On right-to-left layouts the default locale is switched to US while generating keys.
            if (isRightToLeft(context)) {
                Locale.setDefault(Locale.US)
            }
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KSTORE_INSTANCE)
            // The key may both encrypt and decrypt, and PKCS#1 v1.5 is the only padding allowed
            // for it.
            val keySpec = KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_DECRYPT or
                                  KeyProperties.PURPOSE_ENCRYPT)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                .build()
            generator.initialize(keySpec)
            // The returned pair is discarded because generation stores it in the keystore under
            // the alias, where the getters read it.
            generator.generateKeyPair()
        } catch (e: Exception) {
            throw KeyStoreCryptoException(e.message, e, KeyStoreCryptoException.CryptoErrorType.KEYSTORE_EXCEPTION)
        } finally {
            Locale.setDefault(defaultLocale)
        }
    }

    fun getPrivateKey(): PrivateKey {
        try {
            if (!keyPairExists()) {
                AppLogger.instance.logValue(TAG, "KMSystemKeyStore.getPrivateKey():KeyPair/Private Key doesn't exist")
                throw KeyStoreCryptoException(
                    "keypair doesn't exist",
                    null,
                    KeyStoreCryptoException.CryptoErrorType.INTERNAL_LIBRARY_EXCEPTION
                )
            }
            val keyStore = getKeyStore()
            // The entry has no password, hence null; the cast expects the alias to hold a private
            // key.
            return keyStore.getKey(KEY_NAME,null) as PrivateKey
        } catch (e: Exception) {
            throw KeyStoreCryptoException(e.message, e, KeyStoreCryptoException.CryptoErrorType.KEYSTORE_EXCEPTION)
        }
    }

    fun getPublicKey(): PublicKey {
        try {
            if (!keyPairExists()) {
                AppLogger.instance.logValue(TAG, "KMSystemKeyStore.getPublicKey():Public key doesn't exist")
                throw KeyStoreCryptoException(
                    "Keypair/Public key doesn't exist",
                    null,
                    KeyStoreCryptoException.CryptoErrorType.INTERNAL_LIBRARY_EXCEPTION
                )
            }
            val keyStore = getKeyStore()
            // The public key is read from the certificate stored with the key entry rather than
            // from the key entry itself.
            val publicKey = keyStore.getCertificate(KEY_NAME).publicKey
            return publicKey
        } catch (e: Exception) {
            throw KeyStoreCryptoException(e.message, e, KeyStoreCryptoException.CryptoErrorType.KEYSTORE_EXCEPTION)
        }
    }

    fun keyPairExists(): Boolean {
        try {
            // A null key means no entry exists for the alias, which also reports false.
            return getKeyStore().getKey(KEY_NAME, null) != null
        } catch (e: NoSuchAlgorithmException){
            throw KeyStoreCryptoException(e.message, e, KeyStoreCryptoException.CryptoErrorType.KEYSTORE_EXCEPTION)
        } catch (e: KeyStoreException){
            // A key that can't be read counts as missing.
        } catch (e: UnrecoverableKeyException){
            // A key that can't be recovered counts as missing.
        }
        return false
    }
}

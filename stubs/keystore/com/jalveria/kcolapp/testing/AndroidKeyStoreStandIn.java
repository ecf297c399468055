// Stand-in for Android's keystore JCA providers ("AndroidKeyStore" and "AndroidKeyStoreBCWorkaround"), which Robolectric lacks: keys held in memory. Registered by the host part (tests, start command) through install(), never by app code.
package com.jalveria.kcolapp.testing;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.interfaces.RSAKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Provider "AndroidKeyStore": KeyStore.AndroidKeyStore (key pairs by alias, in memory) and
 * KeyPairGenerator.RSA (initialised with a KeyGenParameterSpec, whose alias and key size it reads;
 * the pair it makes goes into the key store). Provider "AndroidKeyStoreBCWorkaround":
 * Cipher.RSA/ECB/PKCS1Padding, done by the JDK's own RSA cipher.
 */
public final class AndroidKeyStoreStandIn {
    public static final String KEY_STORE_PROVIDER = "AndroidKeyStore";
    public static final String CIPHER_PROVIDER = "AndroidKeyStoreBCWorkaround";
    private static final String RSA_PKCS1 = "RSA/ECB/PKCS1Padding";

    private static final Map<String, Entry> ENTRIES = new ConcurrentHashMap<>();

    private AndroidKeyStoreStandIn() {
    }

    /** Registers both providers once per JVM; later calls do nothing. */
    public static synchronized void install() {
        if (Security.getProvider(KEY_STORE_PROVIDER) == null) {
            Security.addProvider(new KeyStoreProvider());
        }
        if (Security.getProvider(CIPHER_PROVIDER) == null) {
            Security.addProvider(new CipherProvider());
        }
    }

    /** Drops every key, as a fresh device would have none. */
    public static void clear() {
        ENTRIES.clear();
    }

    private static final class KeyStoreProvider extends Provider {
        private static final long serialVersionUID = 1L;

        KeyStoreProvider() {
            super(KEY_STORE_PROVIDER, "1.0", "In-memory stand-in for Android's keystore");
            putService(new Service(this, "KeyStore", KEY_STORE_PROVIDER, InMemoryKeyStore.class.getName(), null, null) {
                @Override
                public Object newInstance(Object constructorParameter) {
                    return new InMemoryKeyStore();
                }
            });
            putService(new Service(this, "KeyPairGenerator", "RSA", RsaKeyPairGenerator.class.getName(), null, null) {
                @Override
                public Object newInstance(Object constructorParameter) {
                    return new RsaKeyPairGenerator();
                }
            });
        }
    }

    private static final class CipherProvider extends Provider {
        private static final long serialVersionUID = 1L;

        CipherProvider() {
            super(CIPHER_PROVIDER, "1.0", "RSA cipher for the in-memory keystore");
            putService(new Service(this, "Cipher", RSA_PKCS1, RsaCipher.class.getName(), null, null) {
                @Override
                public Object newInstance(Object constructorParameter) throws NoSuchAlgorithmException {
                    return new RsaCipher();
                }
            });
        }
    }

    private static final class Entry {
        final KeyPair keyPair;
        final Date created = new Date();

        Entry(KeyPair keyPair) {
            this.keyPair = keyPair;
        }
    }

    /** The certificate the key store hands out with a pair; it only carries the public key. */
    private static final class PublicKeyCertificate extends Certificate {
        private static final long serialVersionUID = 1L;
        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            // Typed "X.509" but it is not an X509Certificate, so a cast to X509Certificate fails,
            // and getEncoded gives the public key's encoding rather than a certificate. Android's
            // keystore hands out a self-signed X509Certificate for a generated pair.
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        /**
         * Both verify methods accept any key and check no signature, where a real certificate
         * throws when the key does not match.
         */
        @Override
        public void verify(PublicKey key) {
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
        }

        @Override
        public String toString() {
            return "PublicKeyCertificate(" + publicKey.getAlgorithm() + ")";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    public static final class InMemoryKeyStore extends KeyStoreSpi {
        @Override
        public Key engineGetKey(String alias, char[] password) {
            // Returns the JDK's own private key, whose getEncoded gives the key bytes; private
            // keys from Android's keystore give null there.
            Entry entry = ENTRIES.get(alias);
            return entry != null ? entry.keyPair.getPrivate() : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate != null ? new Certificate[]{certificate} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null ? new PublicKeyCertificate(entry.keyPair.getPublic()) : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            Entry entry = ENTRIES.get(alias);
            return entry != null ? entry.created : null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
            // Only private keys with a certificate are kept. Android's keystore also keeps secret
            // keys (such as AES) and trusted certificates; here those throw KeyStoreException, and
            // engineIsCertificateEntry is always false.
            if (!(key instanceof PrivateKey) || chain == null || chain.length == 0) {
                throw new KeyStoreException("only private keys with a certificate are kept");
            }
            ENTRIES.put(alias, new Entry(new KeyPair(chain[0].getPublicKey(), (PrivateKey) key)));
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("encoded keys are not supported");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            throw new KeyStoreException("certificate entries are not supported");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            ENTRIES.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(ENTRIES.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return ENTRIES.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return ENTRIES.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Entry> entry : ENTRIES.entrySet()) {
                if (entry.getValue().keyPair.getPublic().equals(cert.getPublicKey())) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the in-memory key store cannot be written out");
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to load: the entries live in memory.
        }
    }

    public static final class RsaKeyPairGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;
        private SecureRandom random;

        @Override
        public void initialize(int keysize, SecureRandom random) {
            this.keySize = keysize;
            this.random = random;
        }

        /**
         * Takes Android's KeyGenParameterSpec, read through its getKeystoreAlias() and getKeySize()
         * (-1 keeps 2048), so this class needs no Android classes.
         */
        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
            try {
                // Only the alias and the key size are read. Purposes, paddings, digests, validity
                // and user-authentication settings are ignored, so a key made here permits uses
                // that Android's keystore would refuse.
                Method getAlias = params.getClass().getMethod("getKeystoreAlias");
                Method getKeySize = params.getClass().getMethod("getKeySize");
                this.alias = (String) getAlias.invoke(params);
                int size = (Integer) getKeySize.invoke(params);
                this.keySize = size > 0 ? size : 2048;
                this.random = random;
            } catch (ReflectiveOperationException | RuntimeException e) {
                throw new InvalidAlgorithmParameterException("expected a KeyGenParameterSpec", e);
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("not initialised with a KeyGenParameterSpec");
            }
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", jdkProvider("KeyPairGenerator", "RSA"));
                if (random != null) {
                    generator.initialize(keySize, random);
                } else {
                    generator.initialize(keySize);
                }
                KeyPair keyPair = generator.generateKeyPair();
                ENTRIES.put(alias, new Entry(keyPair));
                return keyPair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class RsaCipher extends CipherSpi {
        private final Cipher cipher;

        public RsaCipher() throws NoSuchAlgorithmException {
            try {
                this.cipher = Cipher.getInstance(RSA_PKCS1, jdkProvider("Cipher", "RSA"));
            } catch (NoSuchPaddingException e) {
                throw new NoSuchAlgorithmException(e);
            }
        }

        @Override
        protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
            if (!"ECB".equalsIgnoreCase(mode)) {
                throw new NoSuchAlgorithmException("only ECB");
            }
        }

        @Override
        protected void engineSetPadding(String padding) throws NoSuchPaddingException {
            if (!"PKCS1Padding".equalsIgnoreCase(padding)) {
                throw new NoSuchPaddingException("only PKCS1Padding");
            }
        }

        @Override
        protected int engineGetBlockSize() {
            return cipher.getBlockSize();
        }

        @Override
        protected int engineGetOutputSize(int inputLen) {
            return cipher.getOutputSize(inputLen);
        }

        @Override
        protected byte[] engineGetIV() {
            return cipher.getIV();
        }

        @Override
        protected AlgorithmParameters engineGetParameters() {
            return cipher.getParameters();
        }

        @Override
        protected int engineGetKeySize(Key key) throws InvalidKeyException {
            if (key instanceof RSAKey) {
                return ((RSAKey) key).getModulus().bitLength();
            }
            throw new InvalidKeyException("not an RSA key");
        }

        @Override
        protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
            if (random != null) {
                cipher.init(opmode, key, random);
            } else {
                cipher.init(opmode, key);
            }
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException {
            cipher.init(opmode, key, params, random);
        }

        @Override
        protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
            return input == null ? new byte[0] : cipher.update(input, inputOffset, inputLen);
        }

        @Override
        protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException {
            return input == null ? 0 : cipher.update(input, inputOffset, inputLen, output, outputOffset);
        }

        @Override
        protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen) throws IllegalBlockSizeException, BadPaddingException {
            // The JDK's Cipher passes no input (null) when only the final step is asked for.
            return input == null ? cipher.doFinal() : cipher.doFinal(input, inputOffset, inputLen);
        }

        @Override
        protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset) throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
            return input == null ? cipher.doFinal(output, outputOffset) : cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
        }
    }

    /**
     * The first registered provider of the service other than the two stand-ins (a cipher's
     * transformation is registered under its algorithm, e.g. Cipher.RSA).
     */
    private static Provider jdkProvider(String type, String algorithm) throws NoSuchAlgorithmException {
        for (Provider provider : Security.getProviders()) {
            String name = provider.getName();
            if (!KEY_STORE_PROVIDER.equals(name) && !CIPHER_PROVIDER.equals(name) && provider.getService(type, algorithm) != null) {
                return provider;
            }
        }
        throw new NoSuchAlgorithmException(type + "." + algorithm + " is not available");
    }
}

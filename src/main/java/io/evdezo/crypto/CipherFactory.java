package io.evdezo.crypto;

/**
 * Makes the module's cipher for a transformation such as "AES/GCM/NoPadding".
 */
public class CipherFactory {

    private final String transformation;

    private CipherFactory(String transformation) {
        this.transformation = transformation;
    }

    public static CipherFactory forTransformation(String transformation) {
        return new CipherFactory(transformation);
    }

    public CipherBuilder build() {
        return new CryptoCipher(transformation);
    }
}

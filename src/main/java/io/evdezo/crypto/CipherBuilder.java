package io.evdezo.crypto;

/**
 * A cipher as CipherFactory builds it, named by its transformation.
 */
public abstract class CipherBuilder {

    public final String transformation;

    protected CipherBuilder(String transformation) {
        this.transformation = transformation;
    }
}

package io.evdezo.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import io.evdezo.eventdb.EventEncryptionHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM over text: the result is Base64 of a fresh 12-byte IV followed by the cipher text. The
 * key is made once and kept in the app's private preferences.
 */
public class CryptoCipher extends CipherBuilder {

    private static final String PREFS = "evdezo_event_key";
    private static final int IV_LENGTH = 12;
    private SecretKey key;

    CryptoCipher(String transformation) {
        super(transformation);
    }

    /**
     * Loads the key, or makes and saves one, through EventEncryptionHelper's context.
     */
    public void initialize() {
        SharedPreferences prefs = EventEncryptionHelper.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString("key", null);
        if (saved != null) {
            key = new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
            return;
        }
        try {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            key = generator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString("key", Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP)).apply();
    }

    public String decrypt(String encoded) throws GeneralSecurityException {
        byte[] in = Base64.decode(encoded, Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
        return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), StandardCharsets.UTF_8);
    }
}

/*
 * Derives a sender identifier from the app's options and computes a short hash of an RSA public
 * key kept in shared preferences. The constructor opens the preferences and resolves appId once.
 * getPublicKeyHash reads the stored key on every call, using the preferences object as its lock.
 */
package app.installid;

import android.content.SharedPreferences;
import android.util.Base64;
import app.core.AppInstance;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class AppIdGenerator {
    public static final String[] AUTH_TYPES = {"*", "FCM", "GCM", ""};
    public final String appId;
    public final SharedPreferences preferences;

    public AppIdGenerator(AppInstance instance) {
        instance.checkNotDeleted();
        this.preferences = instance.context.getSharedPreferences("com.google.android.gms.appid", 0);
        instance.checkNotDeleted();
        String sid = instance.options.senderId;
        // An explicit senderId is used whenever it is set; the app id is consulted only when
        // senderId is null.
        if (sid == null) {
            instance.checkNotDeleted();
            // Without a sender id, take the project number from a "1:" or "2:" app id.
            String aid = instance.options.appId;
            // For example, "1:1234:android:abc" splits into four parts and yields "1234". "1:1234"
            // has two parts and yields null, and so does an empty second part. An id with any
            // other prefix is used whole.
            if (aid.startsWith("1:") || aid.startsWith("2:")) {
                String[] projectId = aid.split(":");
                if (projectId.length != 4) {
                    sid = null;
                } else {
                    sid = projectId[1];
                    if (sid.isEmpty()) {
                        sid = null;
                    }
                }
            } else {
                sid = aid;
            }
        }
        this.appId = sid;
    }

    public final String getPublicKeyHash() {
        synchronized (this.preferences) {
            String string = this.preferences.getString("|S||P|", null);
            if (string == null) {
                return null;
            }
            Key publicKey1 = null;
            try {
                // A decoding or key-parsing failure is caught and leaves the key null, so the
                // method returns null instead of throwing.
                byte[] decode = Base64.decode(string, 8);
                publicKey1 = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decode));
            } catch (IllegalArgumentException | InvalidKeySpecException | NoSuchAlgorithmException exception) {
                exception.toString();
            }
            if (publicKey1 == null) {
                return null;
            }
            byte[] data = publicKey1.getEncoded();
            // Short id from the first 8 bytes of the key's SHA-1 digest.
            try {
                byte[] digest = MessageDigest.getInstance("SHA1").digest(data);
                // This forces the first byte into the range 0x70 to 0x7F by setting its high
                // nibble to 7 and keeping its low nibble. For example, 0xA3 gives 3 + 112 = 0x73.
                digest[0] = (byte) (((digest[0] & 15) + 112) & 255);
                return Base64.encodeToString(digest, 0, 8, 11);
            } catch (NoSuchAlgorithmException unused) {
                return null;
            }
        }
    }
}

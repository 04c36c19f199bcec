/*
 * Signs text with an RSA private key and checks RSA signatures with a public key, always using
 * SHA1WithRSA. Keys arrive as Base64 text: private keys are decoded as PKCS#8 and public keys as
 * X.509. Signatures use two encodings. signWithCharset and verifyWithCharset use Base64, while
 * sign and verifyEncoded use hex through FileDownloader, so a signature must be checked by the
 * method that matches how it was made. Every method catches any exception, prints it, and returns
 * null or false.
 */
package com.solvino.module.hybrid.crypto;

import com.solvino.module.hybrid.zip.FileDownloader;
import com.galvovo.codec.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    /**
     * Shared by every sign and verify method, so changing it makes signatures made under the old
     * algorithm fail verification.
     */
    public static final String SIGN_ALGORITHM = "SHA1WithRSA";

    public static String signWithCharset(String content, String privateKey, String charset) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(priKey);
            signature.update(content.getBytes(charset));
            byte[] signed = signature.sign();
            return Base64.encode(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey));
            KeyFactory keyf = KeyFactory.getInstance("RSA");
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);
            Signature signature = Signature.getInstance(SIGN_ALGORITHM);
            signature.initSign(priKey);
            // Uses the platform default charset, so for non-ASCII text the signed bytes can differ
            // from signWithCharset and between machines with different defaults.
            signature.update(content.getBytes());
            byte[] signed = signature.sign();
            return FileDownloader.bytesToHex(signed);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean verifyWithCharset(String content, String data, String publicKey,
            String charset) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHM);

            signature.initVerify(pubKey);
            signature.update(content.getBytes(charset));

            // Decodes the signature as Base64, not hex. A hex string from sign() would decode to
            // the wrong bytes or throw, and either way this returns false.
            return signature.verify(Base64.decode(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean verifyEncoded(String content, String encodedData, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHM);

            signature.initVerify(pubKey);
            signature.update(content.getBytes());

            // Expects hex as produced by sign(). A key error, a decode error or a mismatch all end
            // in false, so callers cannot tell these failures apart.
            return signature.verify(FileDownloader.hexToBytes(encodedData));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean verifyBytes(byte[] content, byte[] data, String publicKey) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(publicKey);
            PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));

            Signature signature = Signature.getInstance(SIGN_ALGORITHM);

            signature.initVerify(pubKey);
            // Takes raw bytes, so no charset conversion applies here, and only the key is Base64
            // text.
            signature.update(content);

            return signature.verify(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}

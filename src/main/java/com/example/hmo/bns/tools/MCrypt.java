/*
 * Encrypts and decrypts text with AES in CBC mode, using the key and IV fixed in the fields, and
 * converts between byte arrays and lowercase hex strings. The cipher is created without padding,
 * so encrypt pads the text with spaces to a whole number of 16-byte blocks. decrypt takes a hex
 * string and returns raw bytes that still end in those spaces. Both methods set the mode on the
 * single shared Cipher on every call.
 */
package com.example.hmo.bns.tools;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt {

    private String iv = "xe95bmad7x5432p8";
    private String SecretKey = "AES_KEY_16_CHARS";
    private IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
    private SecretKeySpec keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");
    /**
     * Stays null if getInstance throws in the constructor; encrypt and decrypt then fail inside
     * their try and throw their prefixed Exception.
     */
    private Cipher cipher;

    public MCrypt(){
        try {
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param buf byte Array
     * @return Hexadecimal String
     */
    public static String bytesToHex(byte buf[]){
        if(buf==null)
            return null;
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;
        int bufLen = buf.length;
        for( i=0 ;i < bufLen; i++){
            // Values below 0x10 get a leading zero so every byte is two digits, e.g. byte 10 gives
            // "0a" and byte -1 gives "ff".
            if ((((int) buf[i]) & 0xff) < 0x10){
                strbuf.append("0");
                strbuf.append(Integer.toString(buf[i] & 0xff, 16));
            } else {
                strbuf.append(Integer.toString(buf[i] & 0xff, 16));
            }
        }
        return strbuf.toString();
    }
    /**
     * @param hexString Hexadecimal String
     * @return byte Array
     */
    public static byte[] hexToBytes(String hexString){
        if(hexString==null)return null;
        int len = hexString.length();
        if(len < 2) return null;
        byte[] ret = new byte[len/2];
        // Each pair of characters becomes one byte, e.g. "0aff" gives {10, -1}; with an odd length
        // the last character is dropped.
        for(int i=0;i<ret.length;i++){
            ret[i] = (byte) Integer.parseInt(hexString.substring(i*2, i*2+2), 16);
        }
        return ret;
    }

    /**
     * @param stringToPad String
     * @return String
     */
    private static String padString(String stringToPad) {
        // always appends between 1 and 16 spaces, counted in bytes as encrypt sends them
        int padChars = 16 - stringToPad.getBytes().length % 16;
        // E.g. "hello" is 5 bytes, so 11 spaces are added to reach 16; a 16-byte text gets 16
        // more, reaching 32.
        for (int i = 0; i < padChars; i++) {
            stringToPad += ' ';
        }
        return stringToPad;
    }
    /**
     * @param code String
     * @return byte[]
     * @throws Exception
     */
    public byte[] decrypt(String code) throws Exception{
        if (code == null || code.length() == 0)throw new Exception("Empty string");
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // The decoded bytes must be a multiple of 16 long or doFinal throws, which is rethrown
            // with the "[decrypt]" prefix.
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    /**
     * @param text String
     * @return byte[]
     * @throws Exception
     */
    public byte[] encrypt(String text) throws Exception{
        if (text == null || text.length() == 0)throw new Exception("Empty string");
        byte[] encrypted = null;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            encrypted = cipher.doFinal(padString(text).getBytes());
        } catch (Exception e){
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }

}

/*
 * Encrypts and decrypts strings with ThreeDES, passing the key, IV and algorithm that KeyFactory
 * looks up by name. Both directions read the same three entries, so output from encrypt can be fed
 * back through decrypt.
 */
package com.dalvevel.shuqian.utils;

public class ThreeDesUtils {

    public static String encrypt(String realpassword){

        //加密过程
        return ThreeDES.encrypt(realpassword, KeyFactory.getValue("three_des_base64_key"),
                KeyFactory.getValue("three_des_iv"), KeyFactory.getValue("three_des_algorithm"));
    }

    public static String decrypt(String secretWord){
        // 解密
        return ThreeDES.decrypt(secretWord,
                KeyFactory.getValue("three_des_base64_key"), KeyFactory.getValue("three_des_iv"), KeyFactory.getValue("three_des_algorithm"));
    }
}

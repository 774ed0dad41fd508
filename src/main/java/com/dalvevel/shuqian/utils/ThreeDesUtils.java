package com.dalvevel.shuqian.utils;

public class ThreeDesUtils {

    public static String desValue(String realpassword){

        //加密过程
        String secretWord = ThreeDES.encrypt(realpassword, KeyFactory.getValue("three_des_base64_key"),
                KeyFactory.getValue("three_des_iv"), KeyFactory.getValue("three_des_algorithm"));
        return secretWord;
    }

    public static String enDes(String secretWord){
        // 解密
        String srcStr = ThreeDES.decrypt(secretWord,
                KeyFactory.getValue("three_des_base64_key"), KeyFactory.getValue("three_des_iv"), KeyFactory.getValue("three_des_algorithm"));
        return srcStr;
    }
}

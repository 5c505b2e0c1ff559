/*
 * Accepts passwords of 6 to 16 characters inclusive; a null password throws NullPointerException.
 */
package com.welvalix.ggame.util;

public class PasswordUtil {

    public static Boolean isPasswordLengthValid(String password){

        int strlen = password.length();

        //判断长度：检查规则6-16位
        if(strlen < 6){
            return false;
        }else{
            if(strlen > 16){
                return false;
            }
        }
        return true;

    }



}

package com.selnevio.lib.utils.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** The password as it goes into a request URL. */
public final class PasswordUtil {

    public static String encode(String password) {
        try {
            return URLEncoder.encode(password, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

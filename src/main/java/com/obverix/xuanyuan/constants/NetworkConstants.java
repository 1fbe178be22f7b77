/*
 * Holds one compile-time constant: the base address for REST API calls.
 */
package com.obverix.xuanyuan.constants;

public class NetworkConstants {
    public static final String BASE_URL = "http://192.168.31.15:8888/api";
}

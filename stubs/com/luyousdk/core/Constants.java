/*
 * Stand-in for the SDK core's constants (com.luyousdk.core). The web host is a setting, the system
 * property luyou.wap.host, and points at this machine unless it is set.
 */
package com.luyousdk.core;

public class Constants {

    public static final String WAP_HOST = System.getProperty("luyou.wap.host", "http://localhost:8080");
}

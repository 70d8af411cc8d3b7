/*
 * Exposes the app's JPush message permission name as a constant under permission.
 */
package com.rentato.guanjia.easyloan;

/**
 * 权限设定
 *
 * Manifest
 */
public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.rentato.guanjia.easyloan.permission.JPUSH_MESSAGE";
    }
}

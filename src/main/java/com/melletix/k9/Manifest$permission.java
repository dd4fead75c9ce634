package com.melletix.k9;

/**
 * Permission name strings; each value is the package prefix plus the constant's name.
 */
public final class Manifest$permission {

        public static final String READ_MESSAGES = "com.melletix.k9.permission.READ_MESSAGES";

        public static final String DELETE_MESSAGES = "com.melletix.k9.permission.DELETE_MESSAGES";

        public static final String READ_ATTACHMENT = "com.melletix.k9.permission.READ_ATTACHMENT";

        public static final String REMOTE_CONTROL = "com.melletix.k9.permission.REMOTE_CONTROL";
    
}

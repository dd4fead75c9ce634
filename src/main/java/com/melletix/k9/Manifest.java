package com.melletix.k9;

/**
 * Holds no members of its own; the permission names sit in its nested class permission.
 */
public final class Manifest {

    /**
     * Permission name strings; each value is the package prefix plus the constant's name.
     */
    public static final class permission {

        public static final String READ_MESSAGES = "com.melletix.k9.permission.READ_MESSAGES";

        public static final String DELETE_MESSAGES = "com.melletix.k9.permission.DELETE_MESSAGES";

        public static final String READ_ATTACHMENT = "com.melletix.k9.permission.READ_ATTACHMENT";

        public static final String REMOTE_CONTROL = "com.melletix.k9.permission.REMOTE_CONTROL";
    
    }
}

package com.melletix.k9;

/**
 * Holds no members; the permission names sit in Manifest$permission.
 */
public final class Manifest {
}

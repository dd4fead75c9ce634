/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.valmetra.sdk.common;

class Marker {
}

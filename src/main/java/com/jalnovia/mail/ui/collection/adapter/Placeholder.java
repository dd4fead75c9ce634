/*
 * Empty package-private class with no fields or methods.
 */
package com.jalnovia.mail.ui.collection.adapter;

 class Placeholder {
}

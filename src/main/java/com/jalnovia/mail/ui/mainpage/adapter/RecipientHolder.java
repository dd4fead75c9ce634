/*
 * Empty package-private class with no fields or methods.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

class RecipientHolder {
}

/*
 * Adds no members; it reuses everything PhoneNumEntity defines under a request-specific type.
 */
package com.jalnovia.mail.entity;

public class GetVerifyCodeRequestEntity extends PhoneNumEntity {

}

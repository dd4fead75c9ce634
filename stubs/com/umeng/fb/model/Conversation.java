// Stand-in for Umeng feedback's Conversation under its readable name; the same class as com.umeng.fb.f.a_2.
package com.umeng.fb.model;

public class Conversation extends com.umeng.fb.f.a_2 {
}

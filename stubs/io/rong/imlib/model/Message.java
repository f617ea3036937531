/*
 * Stand-in for RongCloud IMLib's io.rong.imlib.model.Message; the app only names the type.
 */
package io.rong.imlib.model;

public class Message {
}

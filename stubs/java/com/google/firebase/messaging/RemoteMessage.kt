/*
 * Stand-in for Firebase Cloud Messaging's received message (com.google.firebase.messaging, not served here):
 * the message's data, keys to values.
 */
package com.google.firebase.messaging

/**
 * Google's constructor takes a Bundle; this one takes the data map itself.
 */
class RemoteMessage(val data: Map<String, String>)

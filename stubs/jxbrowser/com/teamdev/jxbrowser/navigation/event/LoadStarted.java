/*
 * Stand-in for com.teamdev.jxbrowser.navigation.event.LoadStarted of the commercial embedded
 * browser (not served): a browser has begun loading an address.
 */
package com.teamdev.jxbrowser.navigation.event;

public record LoadStarted() {
}

/*
 * Stand-in for com.teamdev.jxbrowser.navigation.event.LoadFinished of the commercial embedded
 * browser (not served): a browser has finished loading an address.
 */
package com.teamdev.jxbrowser.navigation.event;

public record LoadFinished() {
}

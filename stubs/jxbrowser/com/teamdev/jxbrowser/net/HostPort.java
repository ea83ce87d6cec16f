/*
 * Stand-in for the host and port of a request in the commercial embedded browser (not served), as
 * an authentication request names them.
 */
package com.teamdev.jxbrowser.net;

public record HostPort(Host host, Port port) {

    public record Host(String value) {
    }

    public record Port(int value) {
    }
}

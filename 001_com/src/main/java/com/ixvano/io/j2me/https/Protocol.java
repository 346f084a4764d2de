package com.ixvano.io.j2me.https;

/**
 * The https: handler: the http: one with its https flag set, so the request goes over TLS, to port
 * 443 unless the URL names another.
 */
public class Protocol extends com.ixvano.io.j2me.http.Protocol {
    public Protocol() {
        this.https = true;
    }
}

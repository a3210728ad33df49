package com.amazonaws.clientmanager;

/**
 * The answer of one token vending machine request: its HTTP status (0 when none came) and body.
 */
public class j {

    /** A successful answer with nothing in it. */
    public static final j a = new j(200, "");

    final int code;
    final String body;

    j(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * True when the request succeeded.
     */
    public boolean e() {
        return code == 200;
    }
}

/*
 * Carries one token vending machine request's outcome from TokenVendingMachineClient to its
 * callers; only status 200 counts as success.
 */
package com.amazonaws.clientmanager;

/**
 * The answer of one token vending machine request: its HTTP status (0 when none came) and body.
 */
public class Response {

    /** A successful answer with nothing in it. */
    public static final Response SUCCESSFUL = new Response(200, "");

    /**
     * Status 0 marks a failure before any HTTP answer, and the body then holds the exception text.
     */
    final int code;
    final String body;

    Response(int code, String body) {
        this.code = code;
        this.body = body;
    }

    /**
     * True when the request succeeded.
     */
    public boolean isSuccessful() {
        return code == 200;
    }
}

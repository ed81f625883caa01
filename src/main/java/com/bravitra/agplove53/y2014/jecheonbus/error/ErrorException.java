/*
 * Checked exception that carries only a message string, with no cause.
 */
package com.bravitra.agplove53.y2014.jecheonbus.error;

public class ErrorException extends Exception {
    private static final long serialVersionUID = 1L;

    public ErrorException(String msg) {
        super(msg);
    }
}

/* Stand-in for the Millennial Media ad SDK, which cannot be had here: it serves no ad. */
package com.millennialmedia;

public class MMException extends Exception {
    public MMException(String message) {
        super(message);
    }
}

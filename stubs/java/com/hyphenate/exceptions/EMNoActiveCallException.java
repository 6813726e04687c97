// Stand-in for the Hyphenate chat SDK's EMNoActiveCallException: no call to answer or end.
package com.hyphenate.exceptions;

public class EMNoActiveCallException extends Exception {

    public EMNoActiveCallException(String message) {
        super(message);
    }
}

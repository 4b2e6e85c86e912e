/*
 * Receives the result code of a finished request; Failure.SUCCESS means it worked.
 */
package com.lanberix.mirrorpaint.mirrorapplication.http;

public interface FailtureCallback
{
    void doException(int code);
}

package com.helpshift.delegate;

/** Helpshift stand-in: the type of an authentication failure reason, as the delegate receives it. */
public class AuthenticationFailureReason {
}

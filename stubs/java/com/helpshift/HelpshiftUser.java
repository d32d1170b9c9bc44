package com.helpshift;

/** Helpshift stand-in: the type of a Helpshift user, as the project's delegate receives it. */
public class HelpshiftUser {
}

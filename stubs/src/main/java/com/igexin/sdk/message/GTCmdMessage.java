package com.igexin.sdk.message;

/**
 * Stand-in for the phone's push SDK (com.igexin) result of a command such as an alias binding.
 * The stand-in has no push server, so none is ever reported.
 */
public class GTCmdMessage {
}

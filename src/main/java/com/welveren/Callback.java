package com.welveren;

/**
 * empty interface for marking.
 */
public interface Callback {

}

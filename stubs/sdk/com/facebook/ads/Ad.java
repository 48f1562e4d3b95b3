// Stand-in for Facebook Audience Network (audience-network-sdk): an ad, as passed to the listeners.
package com.facebook.ads;

/**
 * Declares none of the real interface's methods, such as destroy.
 */
public interface Ad {
}

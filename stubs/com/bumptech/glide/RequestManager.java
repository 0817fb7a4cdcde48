// Stand-in for Glide's RequestManager; GlideSupportFragment only passes it on.
package com.bumptech.glide;

/**
 * Empty here, while Glide's RequestManager starts, pauses and clears image loads.
 */
public class RequestManager {
}

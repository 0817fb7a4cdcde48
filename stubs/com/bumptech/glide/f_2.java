// Stand-in for Glide's RequestManager, which R8 renamed f_2; GlideSupportFragment only passes it on.
package com.bumptech.glide;

public class f_2 {
}

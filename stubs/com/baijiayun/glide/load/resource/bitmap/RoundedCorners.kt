// Stand-in for the live SDK's own (repackaged) Glide rounded corners, over the served Glide's.
package com.baijiayun.glide.load.resource.bitmap

class RoundedCorners(radius: Int) {
    val transformation = com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)
}

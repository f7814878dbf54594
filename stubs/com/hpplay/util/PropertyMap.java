// Stand-in for the screen projection SDK's (com.hpplay) property map; only its type is used.
package com.hpplay.util;

public class PropertyMap {
}

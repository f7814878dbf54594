// Stand-in for the screen projection SDK's (com.hpplay) XML node; only its type is used.
package com.hpplay.xml;

public class Node {
}

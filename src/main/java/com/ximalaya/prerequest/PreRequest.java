/*
 * Declares an empty PreRequest class with no fields or methods.
 */
package com.ximalaya.prerequest;

public class PreRequest {
}

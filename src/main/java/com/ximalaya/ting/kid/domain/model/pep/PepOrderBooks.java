/*
 * Empty class that declares no fields or methods of its own.
 */
package com.ximalaya.ting.kid.domain.model.pep;

public class PepOrderBooks {
}

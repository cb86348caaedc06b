/*
 * A public class with no fields or methods, so it holds no state or behaviour of its own.
 */
package com.norvinex.adUnitJAR.display;

public class AdDisplayParams 
{ 
}

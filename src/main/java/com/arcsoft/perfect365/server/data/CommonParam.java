/*
 * Empty base type for request parameters, declaring no methods.
 */
package com.arcsoft.perfect365.server.data;

public class CommonParam {
}

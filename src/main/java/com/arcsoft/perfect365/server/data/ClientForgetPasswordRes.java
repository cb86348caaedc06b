/*
 * Forgot-password response with no fields beyond the CommonRes result code.
 */
package com.arcsoft.perfect365.server.data;

public class ClientForgetPasswordRes extends CommonRes {

}

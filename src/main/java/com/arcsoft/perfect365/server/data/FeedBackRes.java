/*
 * Feedback response with only the inherited CommonRes result code.
 */
package com.arcsoft.perfect365.server.data;

public class FeedBackRes extends CommonRes
{
}

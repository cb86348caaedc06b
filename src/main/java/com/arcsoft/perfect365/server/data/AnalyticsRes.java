/*
 * Analytics response carrying only the result code inherited from CommonRes.
 */
package com.arcsoft.perfect365.server.data;

public class AnalyticsRes extends CommonRes{
}

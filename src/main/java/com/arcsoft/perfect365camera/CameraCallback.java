/*
 * Declares no methods, so implementing it adds no behaviour or contract.
 */
package com.arcsoft.perfect365camera;

public interface CameraCallback
{
}

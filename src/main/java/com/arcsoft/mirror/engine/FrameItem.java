/*
 * One camera frame as passed between stages, with its bytes, size, rotation, timestamp and faces.
 */
package com.arcsoft.mirror.engine;

final class FrameItem {
    byte[] data;
    int width, height, rotation;
    long timestamp;
    FaceInfo faceInfo;
}

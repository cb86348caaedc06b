package com.arcsoft.videochatting.data;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core folders "cpu0", "cpu1", ... of /sys/devices/system/cpu.
 */
final class CpuDirFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}

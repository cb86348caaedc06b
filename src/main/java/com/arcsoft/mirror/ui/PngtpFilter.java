package com.arcsoft.mirror.ui;

import java.io.File;
import java.io.FilenameFilter;

/** Filters .pngtp files, ignoring case. */
final class PngtpFilter implements FilenameFilter {
    /** Holds an instance of the effect bar. */
    final EffectBar bar;
    
    /**
     * A PngtpFilter object.
     * @param bar the effect bar
     */
    PngtpFilter(final EffectBar bar) {
        this.bar = bar;
    }
    
    /**
     * {@inheritDoc}
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    @Override
    public boolean accept(final File dir, final String fname) {
        // Lower-casing first makes "A.PNGTP" match too; dir and bar are never consulted.
        return fname.toLowerCase().endsWith(".pngtp");
    }
}

package com.arcsoft.mirror.ui;

/**
 * For listening for transition events.
 *
 */
public interface TransitionListener {
    /**
     * Called when hiding starts.
     */
    void onHideStart();
    
    /**
     * Called when hiding has ended.
     */
    void onHideEnd();
    
    /**
     * Called when showing starts.
     */
    void onShowStart();
    
    /**
     * Called when showing has ended.
     */
    void onShowEnd();
}

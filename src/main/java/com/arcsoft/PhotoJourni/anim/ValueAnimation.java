/*
 * Abstract animation that adds a required frame count to the timing logic of Animation2.
 */
package com.arcsoft.PhotoJourni.anim;

public abstract class ValueAnimation extends Animation2 {

    public abstract int getFrameCount();

    public ValueAnimation() {
    }
}

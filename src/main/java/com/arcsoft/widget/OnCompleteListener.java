package com.arcsoft.widget;

/**
 * Callback with no arguments, run when an operation finishes.
 */
public abstract interface OnCompleteListener {
	public abstract void onComplete();
}

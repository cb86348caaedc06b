/*
 * Keeps a BaseActivity reference and gives both a overloads of interface b empty bodies, so
 * neither call does anything.
 */
package com.arcsoft.perfect365;

import me.lorlato.sdk.b;

final class EmptyKiipCallback implements b {
    final BaseActivity activity;

    EmptyKiipCallback(BaseActivity act) {
        activity = act;
    }

    @Override
    public final void a() {
    }

    @Override
    public final void a(me.lorlato.sdk.n reward) {
    }
}

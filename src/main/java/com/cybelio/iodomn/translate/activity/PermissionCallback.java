package com.cybelio.iodomn.translate.activity;

import f.f.a.i.b.a;

/**
 * Callback passed along with the permission request. A grant forwards to the interface's default
 * handling, and a denial does nothing.
 */
public final class PermissionCallback implements a.a_2 {
    PermissionCallback() {
    }

    @Override
    public void a() {
        a.a_2.a_3.a(this);
    }

    @Override
    public void b() {
    }
}

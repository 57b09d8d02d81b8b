package com.flurry.android;

final class m implements Runnable {
    private al b;
    private String a;

    m(al holder, String url) {
        this.b = holder;
        this.a = url;
    }


    @Override
    public final void run() {
        // With a URL, calls v's static with it and passes c.a a new f built from byte 8; otherwise
        // it logs the failure message and passes it to b.d.e.
        if (a != null) {
            v.access$2900(b.d, b.b, a);
            b.c.a(new f((byte) 8, b.d.j()));
            return;
        }
        
        String message = "Unable to launch in app market: " + b.a;
        ai.d(v.a, message);
        b.d.e(message);
    }
}

// Stand-in for Play services' Api (the fused location provider lives in the Play services app of a device): names an API a client is built with.
package com.google.android.gms.common.api;

public class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}

/*
 * Stand-in for the Gson library repackaged as com.google.myjson: GsonBuilder, limited to the
 * naming policy the callers set.
 */
package com.google.myjson;

/**
 * Builds a Gson with a field naming policy.
 */
public final class GsonBuilder {
    private FieldNamingPolicy policy = FieldNamingPolicy.IDENTITY;

    public GsonBuilder setFieldNamingPolicy(FieldNamingPolicy policy) {
        this.policy = policy;
        return this;
    }

    public Gson create() {
        return new Gson(policy);
    }
}

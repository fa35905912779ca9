package com.calvalio.cobbler.patch;

/**
 * The answer of {@link PatchProxy#proxy}: when isSupported, the caller returns result instead of
 * running its own body.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}

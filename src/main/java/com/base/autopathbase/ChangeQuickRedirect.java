package com.base.autopathbase;

/**
 * A hot patch installed on a class. Every guarded method asks it first; nothing in this tree
 * installs one, so the original bodies run.
 */
public interface ChangeQuickRedirect {

    boolean isSupport(int methodNumber, Object[] args);

    Object accessDispatch(int methodNumber, Object[] args);
}

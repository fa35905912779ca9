/*
 * Exercises PatchProxy.proxy with and without a ChangeQuickRedirect. With no redirect the result
 * is not supported, so the caller would run its own body. With a redirect whose isSupport accepts
 * method number 607, accessDispatch produces the result. Any other method number stays
 * unsupported.
 */
package com.calvalio.cobbler.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.base.autopathbase.ChangeQuickRedirect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PatchProxyTest {

    @Test
    public void withoutRedirectTheOriginalBodyRunsAndWithOneThePatchAnswers() {
        PatchProxyResult none = PatchProxy.proxy(new Object[]{1}, this, null, false, 607,
                new Class[]{Integer.TYPE}, Integer.TYPE);
        assertFalse(none.isSupported);

        ChangeQuickRedirect redirect = new ChangeQuickRedirect() {
            @Override
            public boolean isSupport(int methodNumber, Object[] args) {
                return methodNumber == 607;
            }

            @Override
            public Object accessDispatch(int methodNumber, Object[] args) {
                // With args {1} the patched result is 1 + 1 = 2, which is what the assertion below
                // checks.
                return (Integer) args[0] + 1;
            }
        };
        PatchProxyResult patched = PatchProxy.proxy(new Object[]{1}, null, redirect, true, 607,
                new Class[]{Integer.TYPE}, Integer.TYPE);
        assertTrue(patched.isSupported);
        assertEquals(2, (int) patched.result);
        // isSupport answers false for 608, so the redirect is not used even though it is present.
        assertFalse(PatchProxy.proxy(new Object[0], this, redirect, false, 608, new Class[0], Void.TYPE).isSupported);
    }
}

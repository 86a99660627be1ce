/*
 * Swaps the main service's Now service for a proxy that forwards every call to the original and
 * copies the arguments of each sendMessage call into the returned list. Only sends made after
 * record are recorded, and record fails unless the Now service is already connected.
 */
package com.dradania.cwd.swpartner.Service;

import com.dradania.cwd.swpartner.ISmartPlusNowService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records the tide times that the main service sends the Now service ({highs, lows, time, zone}, as
 * ISmartPlusNowService.sendMessage takes them) and passes them on, for tests outside this package.
 */
public final class NowTideRecorder {

    private NowTideRecorder() {
    }

    /** Starts recording on the running phone; the list fills as the main service sends. */
    public static List<Object[]> record(WatchFixture phone) {
        // Copy-on-write, so the test can read the list while sends are being added to it, possibly
        // from another thread.
        final List<Object[]> sent = new CopyOnWriteArrayList<>();
        SmartPlusMainService main = phone.main.get();
        final ISmartPlusNowService now = main.nowService;
        if (now == null) {
            throw new AssertionError("the main service has no Now service");
        }
        main.nowService = (ISmartPlusNowService) Proxy.newProxyInstance(NowTideRecorder.class.getClassLoader(),
                new Class<?>[] {ISmartPlusNowService.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("sendMessage")) {
                            sent.add(args);
                        }
                        // Every method, the Object ones included, reaches the original Now service
                        // with the same arguments, so the main service works as before.
                        return method.invoke(now, args);
                    }
                });
        return sent;
    }
}

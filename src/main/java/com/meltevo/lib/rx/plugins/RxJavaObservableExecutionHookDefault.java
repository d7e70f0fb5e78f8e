/*
 * Supplies one shared default execution hook through a static accessor and adds no behaviour of
 * its own.
 */
package com.meltevo.lib.rx.plugins;

import rx.plugins.RxJavaObservableExecutionHook;

/* package */class RxJavaObservableExecutionHookDefault extends RxJavaObservableExecutionHook {
    /**
     * Created when the class loads, and nothing in this class reassigns it.
     */
    private static RxJavaObservableExecutionHookDefault INSTANCE = new RxJavaObservableExecutionHookDefault();

    public static RxJavaObservableExecutionHook getInstance() {
        return INSTANCE;
    }

}

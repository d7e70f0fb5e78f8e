/*
 * Declares a callback that takes three arguments and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 三个参数的方法。
 */
public interface Action3<T1, T2, T3> extends Action {
    public void call(T1 t1, T2 t2, T3 t3);
}

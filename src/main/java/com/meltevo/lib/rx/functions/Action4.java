/*
 * Declares a callback that takes four arguments and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 *四个参数的方法。
 */
public interface Action4<T1, T2, T3, T4> extends Action {
    public void call(T1 t1, T2 t2, T3 t3, T4 t4);
}

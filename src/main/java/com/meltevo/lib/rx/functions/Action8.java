/*
 * Declares a callback that takes eight arguments and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 八个参数的方法。
 */
public interface Action8<T1, T2, T3, T4, T5, T6, T7, T8> extends Action {
    public void call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
}

/*
 * Declares a callback that takes five arguments and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 五个参数的方法。
 */
public interface Action5<T1, T2, T3, T4, T5> extends Action {
    public void call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
}

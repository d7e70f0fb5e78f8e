/*
 * Declares a callback that takes two arguments and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 两个参数的方法。
 */
public interface Action2<T1, T2> extends Action {
    public void call(T1 t1, T2 t2);
}

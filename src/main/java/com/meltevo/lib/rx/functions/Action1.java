/*
 * Declares a callback that takes one argument and returns nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 一个参数的方法。
 */
public interface Action1<T> extends Action {
    public void call(T t);
}

/*
 * Declares a callback that takes any number of arguments as an Object varargs array and returns
 * nothing.
 */
package com.meltevo.lib.rx.functions;

/**
 * 零个或多个参数的方法。
 */
public interface ActionN extends Action {
    public void call(Object... args);
}

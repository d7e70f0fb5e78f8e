package com.meltevo.lib.rx.functions;

import java.util.concurrent.Callable;

/**
 * 一个零输入的函数。
 * <p>
 * 实际上，任何使用这个函数的 {@link Observable} 或者 {@link Subscriber} 的
 * * back pressure 将表现为父 back pressure 策略的行为。
 * 
 * @param <R>
 *          结果值的类型。
 */
public interface Func0<R> extends Function, Callable<R> {
    /**
     * Overrides Callable.call without declaring checked exceptions, so Func0 fits executors
     * directly.
     */
    @Override
    public R call();
}

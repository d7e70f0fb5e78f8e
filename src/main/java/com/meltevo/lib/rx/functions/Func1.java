package com.meltevo.lib.rx.functions;

/**
 * 具有一个输入的函数。
 * 
 * @param <T>
 *          参数的类型
 * @param <R>
 *          结果值的类型
 */
public interface Func1<T, R> extends Function {
    /**
     * Maps one input of type T to a result of type R.
     */
    public R call(T t);
}

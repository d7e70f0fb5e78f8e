package com.meltevo.lib.rx.functions;

/**
 * 具有两个输入的函数。
 * 
 * @param <T1>
 *          第一个参数的类型
 * @param <T2>
 *          第二个参数的类型
 * @param <R>
 *          结果值的类型
 */
public interface Func2<T1, T2, R> extends Function {
    /**
     * Maps inputs t1 and t2, in that order, to one R.
     */
    public R call(T1 t1, T2 t2);
}

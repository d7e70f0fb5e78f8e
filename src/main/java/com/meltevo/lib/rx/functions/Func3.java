package com.meltevo.lib.rx.functions;

/**
 * 具有三个输入的函数。
 * 
 * @param <T1>
 *          第一个参数的类型
 * @param <T2>
 *          第二个参数的类型
 * @param <T3>
 *          第三个参数的类型
 * @param <R>
 *          结果值的类型
 */
public interface Func3<T1, T2, T3, R> extends Function {
    /**
     * Maps inputs t1, t2, t3, in that order, to one R.
     */
    public R call(T1 t1, T2 t2, T3 t3);
}

package com.meltevo.lib.rx.functions;

/**
 * 具有五个输入的函数。
 * 
 * @param <T1>
 *          第一个参数的类型
 * @param <T2>
 *          第二个参数的类型
 * @param <T3>
 *          第三个参数的类型
 * @param <T4>
 *          第四个参数的类型
 * @param <T5>
 *          第五个参数的类型
 * @param <R>
 *          结果值的类型
 */
public interface Func5<T1, T2, T3, T4, T5, R> extends Function {
    /**
     * Maps inputs t1 to t5, in that order, to one result of type R.
     */
    public R call(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
}

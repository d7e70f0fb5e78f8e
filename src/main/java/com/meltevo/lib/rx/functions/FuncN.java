package com.meltevo.lib.rx.functions;

/**
 * 具有零个或多个输入的函数。
 * 
 * @param <R>
 *          结果值的类型
 */
public interface FuncN<R> extends Function {
    /**
     * Inputs come as an Object array, so arity and types are unchecked by the compiler.
     */
    public R call(Object... args);
}

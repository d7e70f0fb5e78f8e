package com.meltevo.lib.rx.functions;

/**
 * 一个无返回值的方法的所有版本。（注意：这并不表示返回void 的方法，而是无返回值的方法）
 * <p>
 * 这个子接口允许<code>Observable（T）</ code>与<code> Observable（T，R）</ code>区分，
 * 也允许不同参数的<code> Action </ code>区分。
 * * <p>
 * <strong> BackPressure </ strong>
 * * <p>
 *实际上，任何使用这个函数的 {@link Observable} 或者 {@link Subscriber} 的
 *背压将根据父背压策略行为工作。
 */
public interface Action extends Function { }

package com.meltevo.lib.rx.functions;

/**
 *零参数的方法。
 * <p> <strong> BackPressure </ strong>
 * <p> 
 *实际上，任何使用这个函数的 {@link Observable} 或者 {@link Subscriber} 的
 *背压将根据父背压策略行为工作。
 */
public interface Action0 extends Action {
    /**
     * Runs with no input and returns nothing, so any effect is a side effect.
     */
    public void call();
}

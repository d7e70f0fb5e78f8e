package com.meltevo.lib.rx;

/**
 * Provides a mechanism for receiving producing sequential items and backpressure from an operator.
 */
public interface Producer {

    /**
     * 通知一个 {@link Producer} 它应该产生 n 项或者较少。
     */
    public void request(long n);
}

package com.meltevo.lib.rx;

/**
 * 代表任何连续的关系，像一个 {@link Observable} 和一个 {@link Observer}
 * 或一个 {@link Subject} 和一个 {@link Observable}，其中这个对象是可以取消的。
 */
public interface Subscription {
	
    public void unsubscribe();

    /**
     * Reports whether unsubscribe has already taken effect for this subscription.
     */
    public boolean isUnsubscribed();
}

/*
 * Declares a small queue contract with offer, poll, peek, size and empty check.
 */
package com.meltevo.lib.rx.internal.util.unsafe;

interface MessagePassingQueue<M> {
    boolean offer(M e);

    M poll();

    M peek();

    int size();

    boolean isEmpty();
}

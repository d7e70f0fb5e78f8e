package com.meltevo.lib.rx;

/**
 * 定义一个对Observable的onNext, onCompleted, 和 onError消息做出回应的抽象。
 *
 * @param <T>
 *   the type item the Observer observes.
 */
public interface Observer<T> {

    /**
     * Signals normal end of the sequence; onError is the other terminal call.
     */
    public void onCompleted();

    /**
     * Receives the Throwable that ends the sequence instead of onCompleted.
     */
    public void onError(Throwable e);

    /**
     * Called for each observed item of type T.
     */
    public void onNext(T t);

}

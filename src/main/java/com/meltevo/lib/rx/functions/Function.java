package com.meltevo.lib.rx.functions;

/**
 *一个函数符号，用于跨语言边界获取消息系统中类型的元功能。
 * <p>
 *实际上，任何使用这个函数的 {@link Observable} 或者 {@link Subscriber} 的
 * * back pressure 将表现为父 back pressure 策略的行为。
 */
public interface Function { }

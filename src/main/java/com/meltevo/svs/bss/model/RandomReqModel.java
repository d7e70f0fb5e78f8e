/*
 * Request holder for random bytes: a mode and a byte length, both 0 until set. The model does not
 * check that mode is 1 or 2 or that the length is positive.
 */
package com.meltevo.svs.bss.model;

/**
 * 随机数请求参数
 */
public class RandomReqModel extends BaseReqModel {
    /**
     * 随机数模式：1 或 2
     */
    private int mode;
    /**
     * 随机数长度（字节）
     */
    private int randomLength;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getRandomLength() {
        return randomLength;
    }

    public void setRandomLength(int randomLength) {
        this.randomLength = randomLength;
    }
}

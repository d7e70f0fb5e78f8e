package com.meltevo.lib.rx.internal.util;

import java.io.Serializable;

/**
 * Pads the front of the queue adding longs prior to the head 
 */
abstract class FrontPadding implements Serializable { 
private static final long serialVersionUID = -596356687591714352L;

/**
 * Fourteen padding longs, 14 × 8 = 112 bytes; transient, so never serialized.
 */
public transient long p1, p2, p3, p4, p5, p6, p8, p9, p10, p11, p12, p13, p14, p15;
}

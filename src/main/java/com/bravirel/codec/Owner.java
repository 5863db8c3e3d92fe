package com.bravirel.codec;

/** Who a sign-on is written for. */
interface Owner {
}

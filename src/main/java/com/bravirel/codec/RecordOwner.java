package com.bravirel.codec;

/** The lock a name registry and its records share. */
class RecordOwner {
}

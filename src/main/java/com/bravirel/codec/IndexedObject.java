package com.bravirel.codec;

/** Something a visitor is handed with its index. */
interface IndexedObject {
}

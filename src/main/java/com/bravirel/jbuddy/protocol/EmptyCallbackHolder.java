package com.bravirel.jbuddy.protocol;

class EmptyCallbackHolder {
    // used only as an extra constructor parameter type
}

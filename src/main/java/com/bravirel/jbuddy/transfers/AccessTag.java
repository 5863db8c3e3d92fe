/*
 * Empty package-private class that declares no fields, constructors or methods.
 */
package com.bravirel.jbuddy.transfers;

class AccessTag {
}

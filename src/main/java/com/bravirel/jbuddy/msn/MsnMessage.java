/*
 * Subtype of IMessage that declares no members of its own.
 */
package com.bravirel.jbuddy.msn;

import com.bravirel.jbuddy.IMessage;

public interface
MsnMessage
extends IMessage
{
}

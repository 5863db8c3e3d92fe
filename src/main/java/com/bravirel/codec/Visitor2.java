/*
 * A base visitor with seven callbacks, all with empty bodies, so a subclass overrides only the
 * ones it needs and the rest do nothing.
 */
package com.bravirel.codec;

class Visitor2
{
    void visitString(int service, String address, int port, byte[] cookie)
    {
    }

    void visitObject(int id, IndexedObject value)
    {
    }

    void visitItem(RecordInfo info)
    {
    }

    void visitIds(int[] values)
    {
    }

    void visitHeader(int id, FileHeader header)
    {
    }

    void visitItems(RouteEntry[] entries)
    {
    }

    void visitItemAt(int index, RecordInfo info)
    {
    }
}

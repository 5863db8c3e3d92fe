/*
 * Reads a fixed-layout header from a ByteReader in its only constructor and then exposes each
 * field through a getter, with no setters, so an instance never changes after parsing. The stream
 * order of the fields differs from their declaration order. The TYPE_ and FLAG_ constants are not
 * referenced by this class's own code.
 */
package com.bravirel.codec;

import java.io.IOException;

public class FileHeader
{
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int FLAG_ONE = 1;
    public static final int FLAG_TWO = 2;
    public static final int FLAG_THREE = 3;
    private int width;
    private int height;
    private int depth;
    private int xOffset;
    private int yOffset;
    private int rowBytes;
    private int pixelBytes;
    private int paletteSize;
    private int colorType;
    private int compression;

    /**
     * The stream layout is one unsigned 16-bit value, eight 32-bit ints and one unsigned byte;
     * moving any read changes which bytes land in which field.
     */
    public FileHeader(ByteReader reader) throws IOException
    {
        // Read as unsigned, so yOffset lies in 0 to 65535, while the int fields below may come out
        // negative.
        this.yOffset = reader.readUnsignedShort();
        this.colorType = reader.readInt();
        this.height = reader.readInt();
        this.width = reader.readInt();
        this.rowBytes = reader.readInt();
        this.xOffset = reader.readInt();
        this.depth = reader.readInt();
        this.pixelBytes = reader.readInt();
        this.paletteSize = reader.readInt();
        // compression lies in 0 to 255.
        this.compression = reader.readUnsignedByte();
    }

    public int getWidth()
    {
        return this.width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public int getDepth()
    {
        return this.depth;
    }

    public int getXOffset()
    {
        return this.xOffset;
    }

    public int getYOffset()
    {
        return this.yOffset;
    }

    public int getRowBytes()
    {
        return this.rowBytes;
    }

    public int getPixelBytes()
    {
        return this.pixelBytes;
    }

    public int getPaletteSize()
    {
        return this.paletteSize;
    }

    public int getColorType()
    {
        return this.colorType;
    }

    public int getCompression()
    {
        return this.compression;
    }
}

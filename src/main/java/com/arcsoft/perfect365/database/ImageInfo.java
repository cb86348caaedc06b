/*
 * Holds per-image data as byte arrays ready for BLOB columns and converts it to and from int
 * arrays. One shared ByteBuffer, with an IntBuffer view over it, does each conversion: ints
 * written through the view are read back as bytes in the buffer's byte order, and the reverse
 * happens on export. Both buffers are cleared after each array, so the next conversion starts at
 * offset zero.
 */
package com.arcsoft.perfect365.database;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public final class ImageInfo {
    private int num = 0;
    private String name = null;
    /**
     * The three arrays are 80, 320 and 760 bytes, i.e. 20, 80 and 190 ints.
     */
    private byte[] orient = new byte[4 * 20];
    private byte[] rect = new byte[4 * 4 * 20];
    private byte[] outlineInfo = new byte[4 * 190];

    /**
     * 760 bytes, the size of the largest array, so the view holds 190 ints; a longer int array
     * overflows it.
     */
    public final ByteBuffer byteBuffer = ByteBuffer.allocate(Math.max(
            orient.length, Math.max(rect.length, outlineInfo.length)));
    public final IntBuffer intBuffer = byteBuffer.asIntBuffer();

    public ImageInfo() {

    }

    /**
     * Only the first element of pNum is read; a null array leaves its field at the default.
     */
    public ImageInfo(final String strName, final int[] pNum, final int[] pOrient, final int[] pRect,
            final int[] pOutline) {
        this.name = strName;
        if (null != pNum) {
            num = pNum[0];
        }
        if (null != pOrient) {
            intBuffer.put(pOrient, 0, pOrient.length);
            // Copies the first 80 bytes of the buffer, i.e. the first 20 ints in big-endian order,
            // ByteBuffer's default.
            byteBuffer.get(orient, 0, orient.length);

            ((Buffer) byteBuffer).clear();
            ((Buffer) intBuffer).clear();
        }
        if (null != pRect) {
            intBuffer.put(pRect, 0, pRect.length);
            byteBuffer.get(rect, 0, rect.length);

            ((Buffer) byteBuffer).clear();
            ((Buffer) intBuffer).clear();
        }
        if (null != pOutline) {
            intBuffer.put(pOutline, 0, pOutline.length);
            byteBuffer.get(outlineInfo, 0, outlineInfo.length);

            ((Buffer) byteBuffer).clear();
            ((Buffer) intBuffer).clear();
        }
    }

    public String getName() {
        return name;
    }

    public void setNum(final int num) {
        this.num = num;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setOrient(final byte[] orient) {
        this.orient = orient;
    }

    /**
     * pNum needs at least one element; each int array is filled with as many ints as it has room
     * for, read from the bytes just put into the shared buffer.
     */
    public void exportArrays(final int[] pNum, final int[] pOrient, final int[] pRect, final int[] pOutline) {
        pNum[0] = this.num;

        byteBuffer.put(this.orient, 0, this.orient.length);
        intBuffer.get(pOrient, 0, pOrient.length);

        ((Buffer) byteBuffer).clear();
        ((Buffer) intBuffer).clear();

        byteBuffer.put(rect, 0, rect.length);
        intBuffer.get(pRect, 0, pRect.length);

        ((Buffer) byteBuffer).clear();
        ((Buffer) intBuffer).clear();

        byteBuffer.put(outlineInfo, 0, outlineInfo.length);
        intBuffer.get(pOutline, 0, pOutline.length);

        ((Buffer) byteBuffer).clear();
        ((Buffer) intBuffer).clear();
    }

    public int getNum() {
        return num;
    }

    public void setRect(final byte[] rect) {
        this.rect = rect;
    }

    public void setOutlineInfo(final byte[] outlineInfo) {
        this.outlineInfo = outlineInfo;
    }

    public byte[] getOrient() {
        return orient;
    }

    public byte[] getRect() {
        return rect;
    }

    public byte[] getOutlineInfo() {
        return outlineInfo;
    }

}

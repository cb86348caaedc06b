package com.arcsoft.perfect365;

import android.opengl.ETC1;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * For the tests and the start (robolectric.properties names it): Robolectric has no native side
 * for android.opengl.ETC1, so its calls did nothing and the photo browser's thumbnails, which its
 * loaders keep as ETC1, held no picture. Here the codec is ETC1 itself: a 4x4 block is encoded in
 * individual mode (its left and right halves get a colour each, with the intensity table and
 * per-pixel modifiers that fit them best), and any block is decoded as the format lays it out.
 * Pixels are RGB565 (pixelSize 2, low byte first) or RGB888 (pixelSize 3).
 */
@Implements(ETC1.class)
public class ShadowETC1Codec {
	private static final int[][] TABLES = { { 2, 8, -2, -8 }, { 5, 17, -5, -17 }, { 9, 29, -9, -29 }, { 13, 42, -13, -42 },
			{ 18, 60, -18, -60 }, { 24, 80, -24, -80 }, { 33, 106, -33, -106 }, { 47, 183, -47, -183 } };
	private static final int[] DIFFERENCES = { 0, 1, 2, 3, -4, -3, -2, -1 };

	@Implementation
	protected static int getEncodedDataSize(int width, int height) {
		return (((width + 3) & ~3) * ((height + 3) & ~3)) >> 1;
	}

	@Implementation
	protected static void encodeImage(Buffer in, int width, int height, int pixelSize, int stride, Buffer out) {
		ByteBuffer pixels = (ByteBuffer) in;
		ByteBuffer blocks = (ByteBuffer) out;
		int at = blocks.position();
		int[][] block = new int[16][3];
		for (int top = 0; top < height; top += 4) {
			for (int left = 0; left < width; left += 4) {
				for (int i = 0; i < 16; i++) {
					int x = Math.min(left + i % 4, width - 1);
					int y = Math.min(top + i / 4, height - 1);
					read(pixels, pixels.position() + y * stride + x * pixelSize, pixelSize, block[i]);
				}
				long bits = encodeBlock(block);
				for (int b = 0; b < 8; b++) {
					blocks.put(at++, (byte) (bits >>> (56 - 8 * b)));
				}
			}
		}
	}

	@Implementation
	protected static void decodeImage(Buffer in, Buffer out, int width, int height, int pixelSize, int stride) {
		ByteBuffer blocks = (ByteBuffer) in;
		ByteBuffer pixels = (ByteBuffer) out;
		int at = blocks.position();
		int[] rgb = new int[3];
		for (int top = 0; top < height; top += 4) {
			for (int left = 0; left < width; left += 4) {
				long bits = 0;
				for (int b = 0; b < 8; b++) {
					bits = bits << 8 | (blocks.get(at++) & 0xff);
				}
				long high = bits >>> 32;
				long low = bits & 0xffffffffL;
				for (int i = 0; i < 16; i++) {
					int x = i % 4;
					int y = i / 4;
					if (left + x < width && top + y < height) {
						decodePixel(high, low, x, y, rgb);
						write(pixels, pixels.position() + (top + y) * stride + (left + x) * pixelSize, pixelSize, rgb);
					}
				}
			}
		}
	}

	/** The 64 bits of a block in individual mode, halves side by side (no flip). */
	private static long encodeBlock(int[][] block) {
		long high = 0;
		long low = 0;
		for (int half = 0; half < 2; half++) {
			int[] base = new int[3];
			for (int c = 0; c < 3; c++) {
				int sum = 0;
				for (int i = 0; i < 16; i++) {
					sum += i % 4 / 2 == half ? block[i][c] : 0;
				}
				base[c] = (sum * 15 + 8 * 255 / 2) / (8 * 255);
			}
			int bestTable = 0;
			long bestError = Long.MAX_VALUE;
			int[] bestIndices = new int[16];
			for (int table = 0; table < 8; table++) {
				long error = 0;
				int[] indices = new int[16];
				for (int i = 0; i < 16; i++) {
					if (i % 4 / 2 != half) {
						continue;
					}
					long least = Long.MAX_VALUE;
					for (int m = 0; m < 4; m++) {
						long e = 0;
						for (int c = 0; c < 3; c++) {
							int d = clamp(base[c] * 17 + TABLES[table][m]) - block[i][c];
							e += d * d;
						}
						if (e < least) {
							least = e;
							indices[i] = m;
						}
					}
					error += least;
				}
				if (error < bestError) {
					bestError = error;
					bestTable = table;
					bestIndices = indices;
				}
			}
			high |= (long) base[0] << (28 - 4 * half) | (long) base[1] << (20 - 4 * half) | (long) base[2] << (12 - 4 * half)
					| (long) bestTable << (5 - 3 * half);
			for (int i = 0; i < 16; i++) {
				if (i % 4 / 2 == half) {
					int k = i % 4 * 4 + i / 4;
					low |= (long) (bestIndices[i] & 1) << k | (long) (bestIndices[i] >> 1) << (k + 16);
				}
			}
		}
		return high << 32 | low;
	}

	/** The colour of pixel (x, y) of a block, in either mode and either split. */
	private static void decodePixel(long high, long low, int x, int y, int[] rgb) {
		boolean second = (high & 1) != 0 ? y >= 2 : x >= 2;
		for (int c = 0; c < 3; c++) {
			int shift = 27 - 8 * c;
			int base;
			if ((high & 2) == 0) {
				base = (int) (high >> (shift + 1 - (second ? 4 : 0))) & 15;
				base = base << 4 | base;
			} else {
				base = (int) (high >> shift) & 31;
				if (second) {
					base = (base + DIFFERENCES[(int) (high >> (shift - 3)) & 7]) & 31;
				}
				base = base << 3 | base >> 2;
			}
			int k = x * 4 + y;
			int index = (int) ((low >> k) & 1 | (low >> (k + 15)) & 2);
			rgb[c] = clamp(base + TABLES[(int) (high >> (second ? 2 : 5)) & 7][index]);
		}
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : value > 255 ? 255 : value;
	}

	private static void read(ByteBuffer pixels, int at, int pixelSize, int[] rgb) {
		if (pixelSize == 2) {
			int p = (pixels.get(at) & 0xff) | (pixels.get(at + 1) & 0xff) << 8;
			rgb[0] = (p >> 11 & 31) << 3 | (p >> 11 & 31) >> 2;
			rgb[1] = (p >> 5 & 63) << 2 | (p >> 5 & 63) >> 4;
			rgb[2] = (p & 31) << 3 | (p & 31) >> 2;
		} else {
			for (int c = 0; c < 3; c++) {
				rgb[c] = pixels.get(at + c) & 0xff;
			}
		}
	}

	private static void write(ByteBuffer pixels, int at, int pixelSize, int[] rgb) {
		if (pixelSize == 2) {
			int p = (rgb[0] >> 3) << 11 | (rgb[1] >> 2) << 5 | rgb[2] >> 3;
			pixels.put(at, (byte) p);
			pixels.put(at + 1, (byte) (p >> 8));
		} else {
			for (int c = 0; c < 3; c++) {
				pixels.put(at + c, (byte) rgb[c]);
			}
		}
	}
}

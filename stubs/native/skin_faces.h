/* Face finding that the engine stand-ins share (DorriRelFlawlessFace-v7 on bitmaps,
 * ati_framework_v2.0.2 on camera frames): each separate region of skin-toned pixels of face size is
 * a face, and the region's box is the face's box. */
#include <stdlib.h>

/* skin by its chroma: Cb 77..127 and Cr 133..173 */
static int skin_tone(int cb, int cr)
{
	return cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
}

/* looks at every step-th pixel of a w x h picture, skin(pic, w, h, x, y) telling skin; writes up to
 * max boxes (left, top, right, bottom) into rects and returns how many. A face's region is at least
 * an eighth of the short side across, less than nine tenths of the picture's width and height,
 * between half and three times as tall as wide, and fills half its box. */
static int skin_faces(const void *pic, int w, int h, int (*skin)(const void *, int, int, int, int),
		int *rects, int max)
{
	int step = 1 + (w > h ? w : h) / 200, gw = w / step, gh = h / step, s = gw < gh ? gw : gh, found = 0;
	if (gw <= 0 || gh <= 0)
		return 0;
	unsigned char *mask = malloc(gw * gh);
	int *stack = malloc(sizeof(int) * gw * gh);
	for (int i = 0; i < gw * gh; i++)
		mask[i] = skin(pic, w, h, i % gw * step, i / gw * step);
	for (int i = 0; i < gw * gh && found < max; i++) {
		if (mask[i] != 1)
			continue;
		int x0 = i % gw, x1 = x0, y0 = i / gw, y1 = y0, n = 0, top = 0;
		stack[top++] = i;
		mask[i] = 2;
		while (top > 0) {
			int j = stack[--top], x = j % gw, y = j / gw;
			int next[4] = { x > 0 ? j - 1 : -1, x < gw - 1 ? j + 1 : -1, y > 0 ? j - gw : -1, y < gh - 1 ? j + gw : -1 };
			n++;
			if (x < x0) x0 = x;
			if (x > x1) x1 = x;
			if (y > y1) y1 = y;
			for (int k = 0; k < 4; k++)
				if (next[k] >= 0 && mask[next[k]] == 1) {
					mask[next[k]] = 2;
					stack[top++] = next[k];
				}
		}
		int bw = x1 - x0 + 1, bh = y1 - y0 + 1;
		if (bw * 8 < s || bh * 8 < s || bw * 10 >= gw * 9 || bh * 10 >= gh * 9 || bh * 2 < bw || bh > bw * 3 || n * 2 < bw * bh)
			continue;
		int *r = rects + 4 * found++;
		r[0] = x0 * step;
		r[1] = y0 * step;
		r[2] = (x1 + 1) * step < w ? (x1 + 1) * step : w;
		r[3] = (y1 + 1) * step < h ? (y1 + 1) * step : h;
	}
	free(mask);
	free(stack);
	return found;
}

package evmetia.utils;

/**
 * A bitmap handed to a DisplayContext; the engine fills it.
 */
public class MBitmap {
}

package evmetia.utils;

/**
 * A region of a DisplayContext.
 */
public class MRect {
}

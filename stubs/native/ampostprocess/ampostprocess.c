/* Stand-in for the maker's support library libampostprocess, which can't be had. The oil painting screen and
 * the mirror engine load it before their engines; the work is done in the stand-ins that hold their JNI
 * functions, so this library holds no functions. */

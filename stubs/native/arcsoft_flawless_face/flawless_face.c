/* Stand-in for the maker's face beautifying core library, which can't be had. FlawlessFaceLib (and
 * the mirror's engine) load it first; the work it stands for is done in the stand-ins that hold the
 * JNI functions (DorriRelFlawlessFace-v7 for FlawlessFaceLib), so this library holds no functions. */

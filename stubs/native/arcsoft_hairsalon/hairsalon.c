/* Stand-in for the maker's hair salon engine library, which can't be had. FlawlessFaceLib loads it
 * before its own library; the hair drawing it stands for lives in the FlawlessFace stand-in
 * (DorriRelFlawlessFace-v7), so this library holds no functions. */

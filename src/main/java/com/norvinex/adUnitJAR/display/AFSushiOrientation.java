/*
 * The four screen orientations: portrait, landscape and the reversed form of each.
 */
package com.norvinex.adUnitJAR.display;

enum AFSushiOrientation
{
    SUSHI_PORTRAIT, SUSHI_LANDSCAPE, SUSHI_REVERSE_PORTRAIT, SUSHI_REVERSE_LANDSCAPE;

    private AFSushiOrientation()
    {
    }
}

/*
 * Three alignment choices for an element: left or top, centre, right or bottom.
 */
package com.norvinex.adUnitJAR.display;

enum AFSushiElemAlignment
{
    SUSHI_ELEM_LEFT_TOP, SUSHI_ELEM_CENTER, SUSHI_ELEM_RIGHT_BOTTOM;

    private AFSushiElemAlignment()
    {
    }
}

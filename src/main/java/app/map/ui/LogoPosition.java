/*
 * Six logo placements, each combining left, center or right with top or bottom.
 */
package app.map.ui;

public enum LogoPosition {
    logoPostionleftBottom,
    logoPostionleftTop,
    logoPostionCenterBottom,
    logoPostionCenterTop,
    logoPostionRightBottom,
    logoPostionRightTop;


}

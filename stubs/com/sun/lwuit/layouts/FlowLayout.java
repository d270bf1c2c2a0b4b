/*
 * Stand-in for the LWUIT UI toolkit's FlowLayout, written for this project from its callers.
 */
package com.sun.lwuit.layouts;

public class FlowLayout extends Layout {
}

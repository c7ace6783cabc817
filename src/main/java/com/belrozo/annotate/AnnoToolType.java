/*
 * The annotation tool in use: none, the pen or the highlighter.
 */
package com.belrozo.annotate;

public enum AnnoToolType {
	ANNO_TOOL_TYPE_NONE,
	ANNO_TOOL_TYPE_PEN,
	ANNO_TOOL_TYPE_HIGHLIGHTER
}

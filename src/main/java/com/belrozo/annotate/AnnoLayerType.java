/*
 * Two annotation layers: the content layer and the feedback layer.
 */
package com.belrozo.annotate;

public enum AnnoLayerType {
	ANNO_LAYER_TYPE_CONTENT,
	ANNO_LAYER_TYPE_FEEDBACK
}

/*
 * An empty type: it declares no fields, constructors or methods.
 */
package com.belrozo.annotate.render;

public class AnnoPath {
}
